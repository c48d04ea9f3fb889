/*
 * Gives JavaScript a promise-based key-value store backed by encrypted shared preferences, with
 * one preferences file per namespace. Each bridge method validates its inputs and runs inside
 * execute, which turns any thrown error into a rejection with a per-operation code. getPreferences
 * creates each namespace's store at most once and caches it, and all stores share one keystore
 * master key.
 */
package com.torvotec.crypto

import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.util.concurrent.ConcurrentHashMap

class SecureLocalStorageModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
  /**
   * Keyed by the namespace exactly as passed in, and only filled inside the synchronized
   * getPreferences.
   */
  private val preferencesCache = ConcurrentHashMap<String, SharedPreferences>()
  /**
   * Resolved on the first getPreferences call, and getOrCreate reuses the AES-256-GCM keystore key
   * if it already exists.
   */
  private val masterKeyAlias: String by lazy { MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC) }

  override fun getName(): String = NAME

  @ReactMethod
  fun setItem(namespace: String, key: String, value: String, promise: Promise) {
    execute(promise, WRITE_ERROR) {
      validateToken(namespace, "namespace")
      validateToken(key, "key")
      // commit writes synchronously and returns false on failure, which check turns into a
      // rejected promise.
      check(getPreferences(namespace).edit().putString(key, value).commit()) {
        "Failed to commit secure local write."
      }
      null
    }
  }

  @ReactMethod
  fun getItem(namespace: String, key: String, promise: Promise) {
    execute(promise, READ_ERROR) {
      validateToken(namespace, "namespace")
      validateToken(key, "key")
      // Resolves with null when the key was never stored or has been removed.
      getPreferences(namespace).getString(key, null)
    }
  }

  @ReactMethod
  fun removeItem(namespace: String, key: String, promise: Promise) {
    execute(promise, DELETE_ERROR) {
      validateToken(namespace, "namespace")
      validateToken(key, "key")
      check(getPreferences(namespace).edit().remove(key).commit()) {
        "Failed to remove secure local value."
      }
      null
    }
  }

  @ReactMethod
  fun clear(namespace: String, promise: Promise) {
    execute(promise, CLEAR_ERROR) {
      validateToken(namespace, "namespace")
      check(getPreferences(namespace).edit().clear().commit()) {
        "Failed to clear secure local namespace."
      }
      null
    }
  }

  /**
   * Synchronized so two calls for a new namespace cannot each build a store: the second waits and
   * then finds the cached one.
   */
  @Synchronized
  private fun getPreferences(namespace: String): SharedPreferences {
    preferencesCache[namespace]?.let { return it }
    // The file name uses the sanitized namespace, so "auth:v1" becomes
    // "secure_local_storage_auth:v1", while the cache stays keyed by the raw namespace.
    val preferences = EncryptedSharedPreferences.create(
      "${PREFERENCES_PREFIX}_${sanitizeNamespace(namespace)}",
      masterKeyAlias,
      reactApplicationContext,
      EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
      EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
    )
    preferencesCache[namespace] = preferences
    return preferences
  }

  private fun sanitizeNamespace(namespace: String): String =
    namespace.replace(Regex("[^A-Za-z0-9._:-]"), "_")

  private fun validateToken(value: String, label: String) {
    // Blank values fail first with the empty message, and otherwise the trimmed value may hold
    // only letters, digits, dot, underscore, colon or hyphen.
    require(value.isNotBlank()) { "Secure local storage $label cannot be empty." }
    require(TOKEN_PATTERN.matches(value.trim())) {
      "Secure local storage $label contains unsupported characters."
    }
  }

  private fun execute(promise: Promise, errorCode: String, block: () -> Any?) {
    try {
      // Write methods return null, so they resolve with null, while require and check failures
      // land in the catch with their own messages.
      promise.resolve(block())
    } catch (error: Throwable) {
      promise.reject(errorCode, error.message, error)
    }
  }

  companion object {
    private const val NAME = "SecureLocalStorage"
    private const val PREFERENCES_PREFIX = "secure_local_storage"
    private const val WRITE_ERROR = "SECURE_LOCAL_STORAGE_WRITE_FAILED"
    private const val READ_ERROR = "SECURE_LOCAL_STORAGE_READ_FAILED"
    private const val DELETE_ERROR = "SECURE_LOCAL_STORAGE_DELETE_FAILED"
    private const val CLEAR_ERROR = "SECURE_LOCAL_STORAGE_CLEAR_FAILED"
    private val TOKEN_PATTERN = Regex("^[A-Za-z0-9._:-]+$")
  }
}

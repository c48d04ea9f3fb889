/*
 * Exposes one React Native method that reads a bundled JSON asset and hands two of its string
 * fields to JavaScript through a promise. Missing fields resolve as empty strings, and any read or
 * parse failure rejects the promise with a fixed error code instead of throwing.
 */
package com.torvotec.crypto

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import org.json.JSONObject

class HyperliquidConfigModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
  override fun getName(): String = NAME

  @ReactMethod
  fun getConfig(promise: Promise) {
    try {
      val assetFile = reactApplicationContext.assets.open(CONFIG_FILE_NAME)
      // use closes the reader even if reading fails, and the whole file is read into memory before
      // parsing.
      val content = assetFile.bufferedReader().use { it.readText() }
      val json = JSONObject(content)

      val baseUrl = json.optString("base_url", "")
      val agentCode = json.optString("agent_code", "")

      val result = Arguments.createMap().apply {
        putString("base_url", baseUrl)
        putString("agent_code", agentCode)
      }

      promise.resolve(result)
    } catch (error: Throwable) {
      promise.reject(
        READ_ERROR,
        "Failed to read hyperliquid_config.json from Android assets.",
        error,
      )
    }
  }

  companion object {
    private const val CONFIG_FILE_NAME = "hyperliquid_config.json"
    private const val NAME = "HyperliquidConfig"
    private const val READ_ERROR = "HYPERLIQUID_CONFIG_READ_FAILED"
  }
}

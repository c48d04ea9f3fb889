/*
 * Robolectric tests that launch MainActivity, whose delegate starts the React host, then fetch
 * both native modules by their registered names and drive them through promises. The call helper
 * turns each promise-based method into a plain return value, so the tests rely on these methods
 * settling their promise before returning. The storage tests check that namespaces stay apart and
 * that plaintext never reaches a namespace's preferences file. They also cover removal and
 * clearing, and the rejection code each operation uses for a bad namespace or key.
 */
package com.torvotec.crypto

import com.facebook.react.bridge.Promise
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
  private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
  /**
   * setup() has already run onCreate, which started the host, so the current context is set by now
   * and the non-null assertion holds.
   */
  private val reactContext = (activity.application as MainApplication).reactHost.currentReactContext!!
  private val storage = reactContext.getNativeModule("SecureLocalStorage") as SecureLocalStorageModule

  /** Resolves to the value, or rejects to "rejected:" and the code. */
  private fun call(method: (Promise) -> Unit): Any? {
    // A promise left unsettled returns this marker, so an assertNull or assertEquals fails instead
    // of passing on a default null.
    var result: Any? = "unsettled"
    method(object : Promise {
      override fun resolve(value: Any?) { result = value }
      override fun reject(code: String, message: String?, throwable: Throwable?) { result = "rejected:$code" }
    })
    return result
  }

  @Test
  fun launchStartsTheHostWithBothModules() {
    assertTrue(reactContext.getNativeModule("HyperliquidConfig") is HyperliquidConfigModule)
    assertTrue(reactContext.getNativeModule("SecureLocalStorage") is SecureLocalStorageModule)
  }

  @Test
  fun getConfigResolvesTheBundledFile() {
    val config = reactContext.getNativeModule("HyperliquidConfig") as HyperliquidConfigModule
    val map = call(config::getConfig) as Map<*, *>
    assertEquals("https://api.hyperliquid.xyz", map["base_url"])
    assertEquals("torvotec", map["agent_code"])
  }

  @Test
  fun setAndGetKeepNamespacesApartAndEncrypted() {
    assertNull(call { storage.setItem("auth", "token", "secret-a", it) })
    assertNull(call { storage.setItem("wallet", "token", "secret-b", it) })
    assertEquals("secret-a", call { storage.getItem("auth", "token", it) })
    assertEquals("secret-b", call { storage.getItem("wallet", "token", it) })
    assertNull(call { storage.getItem("auth", "never", it) })
    // Each namespace gets its own preferences file, and neither the key name nor the value may
    // appear in it as plain text.
    val file = File(activity.dataDir, "shared_prefs/secure_local_storage_auth.xml").readText()
    assertFalse(file.contains("token") || file.contains("secret-a"))
  }

  @Test
  fun removeAndClear() {
    call { storage.setItem("auth", "a", "1", it) }
    call { storage.setItem("auth", "b", "2", it) }
    call { storage.setItem("wallet", "a", "3", it) }
    call { storage.removeItem("auth", "a", it) }
    assertNull(call { storage.getItem("auth", "a", it) })
    assertEquals("2", call { storage.getItem("auth", "b", it) })
    call { storage.clear("auth", it) }
    assertNull(call { storage.getItem("auth", "b", it) })
    assertEquals("3", call { storage.getItem("wallet", "a", it) })
    call { storage.setItem("auth_v1", "a", "4", it) }
    // Clearing "auth:v1" must leave the "auth_v1" namespace intact, so the two names must not land
    // on the same file.
    call { storage.clear("auth:v1", it) }
    assertEquals("4", call { storage.getItem("auth_v1", "a", it) })
  }

  @Test
  fun invalidNamespaceOrKeyRejectsWithTheOperationsCode() {
    assertEquals("rejected:SECURE_LOCAL_STORAGE_WRITE_FAILED", call { storage.setItem(" ", "k", "v", it) })
    assertEquals("rejected:SECURE_LOCAL_STORAGE_READ_FAILED", call { storage.getItem("auth", "a b", it) })
    assertEquals("rejected:SECURE_LOCAL_STORAGE_DELETE_FAILED", call { storage.removeItem("a/b", "k", it) })
    assertEquals("rejected:SECURE_LOCAL_STORAGE_CLEAR_FAILED", call { storage.clear("", it) })
  }
}

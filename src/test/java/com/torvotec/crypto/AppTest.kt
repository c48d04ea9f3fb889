package com.torvotec.crypto

import com.facebook.react.bridge.Promise
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
  private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
  private val host = (activity.application as MainApplication).reactHost

  /** Resolves to the value, or rejects to "rejected:" and the code. */
  private fun call(method: (Promise) -> Unit): Any? {
    var result: Any? = "unsettled"
    method(object : Promise {
      override fun resolve(value: Any?) { result = value }
      override fun reject(code: String, message: String?, throwable: Throwable?) { result = "rejected:$code" }
    })
    return result
  }

  @Test
  fun launchStartsTheHostWithBothModules() {
    val context = host.currentReactContext!!
    assertTrue(context.getNativeModule("HyperliquidConfig") is HyperliquidConfigModule)
    assertTrue(context.getNativeModule("SecureLocalStorage") is SecureLocalStorageModule)
  }

  @Test
  fun getConfigResolvesTheBundledFile() {
    val config = host.currentReactContext!!.getNativeModule("HyperliquidConfig") as HyperliquidConfigModule
    val map = call(config::getConfig) as Map<*, *>
    assertEquals("https://api.hyperliquid.xyz", map["base_url"])
    assertEquals("torvotec", map["agent_code"])
  }
}

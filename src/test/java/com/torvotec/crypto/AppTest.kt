package com.torvotec.crypto

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
  private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
  private val host = (activity.application as MainApplication).reactHost

  @Test
  fun launchStartsTheHostWithBothModules() {
    val context = host.currentReactContext!!
    assertTrue(context.getNativeModule("HyperliquidConfig") is HyperliquidConfigModule)
    assertTrue(context.getNativeModule("SecureLocalStorage") is SecureLocalStorageModule)
  }
}

/*
 * Hands the React host this app's two native modules, secure local storage and the Hyperliquid
 * config reader, both built on the given context.
 */
package com.torvotec.crypto

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class SecureLocalStoragePackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(SecureLocalStorageModule(reactContext), HyperliquidConfigModule(reactContext))
}

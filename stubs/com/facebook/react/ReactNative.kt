// Stand-in for React Native's host and the files its Gradle plugin generates: it builds the
// packages' native modules and hands them out by name. No JavaScript engine, no renderer.
package com.facebook.react

import android.app.Activity
import android.app.Application
import android.content.Context
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

interface ReactApplication {
  val reactHost: ReactHost
}

interface ReactPackage {
  fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>
}

class ReactHost(private val context: Context, private val packages: List<ReactPackage>) {
  var currentReactContext: ReactApplicationContext? = null
    private set

  fun start() {
    if (currentReactContext != null) return
    val reactContext = ReactApplicationContext(context)
    packages.flatMap { it.createNativeModules(reactContext) }.forEach { reactContext.modules[it.getName()] = it }
    currentReactContext = reactContext
  }
}

open class ReactActivityDelegate(val activity: Activity, val mainComponentName: String?) {
  fun onCreate() = (activity.application as ReactApplication).reactHost.start()
}

/** Autolinked packages: none in this project. */
class PackageList(application: Application) {
  val packages: MutableList<ReactPackage> = ArrayList()
}

object ReactNativeApplicationEntryPoint {
  /** Loads React Native's native libraries; the stand-in has none. */
  fun loadReactNative(context: Context) {}
}

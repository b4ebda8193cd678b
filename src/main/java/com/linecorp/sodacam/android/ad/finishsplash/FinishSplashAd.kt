package com.linecorp.sodacam.android.ad.finishsplash

import android.app.Activity
import android.view.ViewGroup

/**
 * An interface for showing a full-screen ad when user finishes using the app.
 */
interface FinishSplashAd {
  fun show(activity: Activity, listener: FinishSplashAdListener)
  fun dismiss()
  val isReady: Boolean
  fun release()
  fun attachToContainer(activity: Activity, container: ViewGroup)

  interface FinishSplashAdListener {
    fun onAdLoaded()
    fun onAdShown()
    fun onAdImpression()
    fun onAdClosed(completed: Boolean)
    // With the defaults, a failure reports no message and leaves the host open.
    fun onFail(message: String? = null, closed: Boolean = false)
  }

  companion object {
    /**
     * Checks an instance, not a class: true for any FinishSplashAd object.
     */
    fun matches(clazz: Any): Boolean = clazz is FinishSplashAd
  }
}

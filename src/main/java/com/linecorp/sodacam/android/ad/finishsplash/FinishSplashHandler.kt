/*
 * Ties a FinishSplashAd to a lifecycle and a host. Construction registers the handler as an
 * observer, and ON_DESTROY releases the ad. loadAd starts the ad with a listener whose close and
 * failure callbacks either finish the host or drop the splash dialog. showSplash shows a
 * FinishSplashFragment carrying the ad, but only when the ad reports that it is ready. create
 * returns null when the object it is given is not a FinishSplashAd.
 */
package com.linecorp.sodacam.android.ad.finishsplash

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import unnamed.FinishSplashHost

/**
 * A convenience handler for showing and releasing full-screen ad.
 */
class FinishSplashHandler(
  private val lifecycleOwner: Lifecycle,
  private val loader: FinishSplashAd,
  val listener: FinishSplashHost
) : LifecycleEventObserver {

  /**
   * Registers during construction, so releasing on destroy needs no further call.
   */
  init {
    lifecycleOwner.addObserver(this)
  }

  private val tag = "FinishSplashHandler"

  private var splashFragment: FinishSplashFragment? = null

  /**
   * Returns false, and shows nothing, when the ad is not ready.
   */
  fun showSplash(): Boolean =
    if (loader.isReady) {
      splashFragment = FinishSplashFragment.newInstance().apply {
        this.ad = this@FinishSplashHandler.loader
      }
      splashFragment?.show(listener.provideFragmentManager(), "FinishSplashFragment")
      true
    } else false

  fun loadAd(activity: Activity) {
    loader.show(activity, object : FinishSplashAd.FinishSplashAdListener {
      override fun onAdLoaded() {
      }

      override fun onAdShown() {
      }

      override fun onAdImpression() {
      }

      // A completed close finishes the host; otherwise only the splash dialog is closed and
      // forgotten, and the host stays open.
      override fun onAdClosed(completed: Boolean) {
        if (completed) {
          listener.finish()
        } else {
          splashFragment?.dismissAllowingStateLoss()
          splashFragment = null
        }
      }

      override fun onFail(message: String?, closed: Boolean) {
        // A failure finishes the host only when the ad reports it is already closed; other
        // failures are ignored.
        if (closed) {
          listener.finish()
        }
      }
    })
  }

  fun release() {
    loader.release()
    // Drops the fragment reference without dismissing the fragment.
    splashFragment = null
  }

  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    when (event) {
      Lifecycle.Event.ON_DESTROY -> release()
      else -> {
      }
    }
  }

  companion object {
    fun create(
      lifecycleOwner: Lifecycle,
      loader: Any,
      listener: FinishSplashHost
    ): FinishSplashHandler? {
      return if (FinishSplashAd.matches(loader)) {
        FinishSplashHandler(lifecycleOwner, (loader as FinishSplashAd), listener)
      } else {
        null
      }
    }
  }
}

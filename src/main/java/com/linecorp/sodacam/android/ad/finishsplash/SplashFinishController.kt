package com.linecorp.sodacam.android.ad.finishsplash

import android.app.Activity
import android.view.ViewGroup

/**
 * The finish splash ad as the screens drive it: load one (its events go to the [Listener]), show it
 * in a container once it can show, cancel or clear it.
 */
interface SplashFinishController {
    fun loadFinishSplashAd(activity: Activity, callback: Listener)

    fun showFinishSplashAd(activity: Activity, container: ViewGroup)

    fun canShowFinishSplashAd(): Boolean

    fun cancelFinishSplashAd()

    fun clearFinishSplashAd()

    interface Listener {
        fun onAdPresent()

        fun onAdClick()

        fun onAdExposure()

        /** [fromSdk] is true for an error the ad SDK reported, false for "no ad". */
        fun onAdError(message: String?, fromSdk: Boolean = false)

        /** [withCreativeType] is true when the dismissed ad had a creative type set. */
        fun onAdDismissed(withCreativeType: Boolean)
    }
}

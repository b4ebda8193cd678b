package com.linecorp.sodacam.android.ad.gallery

import android.app.Activity
import android.view.ViewGroup

/**
 * The gallery banner ad as the gallery drives it: load and show one in a container (its events go
 * to the [Listener]) and close it.
 */
interface AdapterAdController {
    fun loadGalleryBannerAd(activity: Activity, container: ViewGroup, callback: Listener)

    fun closeGalleryBannerAd()

    interface Listener {
        fun onAdPresent()

        fun onAdMuted()

        fun onAdClick()

        fun onAdError(message: String?)

        fun onAdExposure()
    }
}

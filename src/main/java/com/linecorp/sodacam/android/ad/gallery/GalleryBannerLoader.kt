/*
 * Declares the banner loader contract: load reports its results to an AdListener, refresh resets
 * the loader, and Matcher tests whether any object implements this interface.
 */
package com.linecorp.sodacam.android.ad.gallery

import android.app.Activity
import android.view.ViewGroup

interface GalleryBannerLoader {

    companion object {
        val matcher = Matcher
    }

    object Matcher {
        fun isLoader(clazz: Any): Boolean = clazz is GalleryBannerLoader
    }

    interface AdListener {
        fun onAdImpression()
        fun onAdReady()
        fun onAdError(error: String)
        fun onAdClosed()
        fun onAdMuted()
    }

    fun load(activity: Activity, container: ViewGroup, listener: AdListener)

    fun refresh()
}

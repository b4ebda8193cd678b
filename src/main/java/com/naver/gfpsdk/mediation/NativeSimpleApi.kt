package com.naver.gfpsdk.mediation

import com.naver.gfpsdk.GfpNativeSimpleAdView

/**
 * What a mediated network gives a [com.naver.gfpsdk.GfpNativeSimpleAd]: the media's alt text and the
 * one [GfpNativeSimpleAdView] it tracks at a time.
 */
abstract class NativeSimpleApi {

    /** The ad view this api tracks now, or null. */
    var trackedAdView: GfpNativeSimpleAdView? = null
        private set

    /** The media's alt text, or null when the network gave none. */
    open val mediaAltText: String? = null

    fun trackView(adView: GfpNativeSimpleAdView) {
        trackedAdView = adView
    }

    fun untrackView(adView: GfpNativeSimpleAdView) {
        if (trackedAdView == adView) {
            trackedAdView = null
        }
    }
}

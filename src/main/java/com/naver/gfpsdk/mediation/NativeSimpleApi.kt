package com.naver.gfpsdk.mediation

import android.view.View
import com.naver.gfpsdk.GfpMediaData
import com.naver.gfpsdk.GfpNativeSimpleAdView
import com.naver.gfpsdk.Image
import com.naver.gfpsdk.LabelOption

/**
 * What a mediated network gives a [com.naver.gfpsdk.GfpNativeSimpleAd]: the media's alt text and the
 * one [GfpNativeSimpleAdView] it tracks at a time.
 */
abstract class NativeSimpleApi {

    abstract val isAdInvalidated: Boolean

    abstract fun getMediaData(): GfpMediaData

    abstract fun getImage(): Image?

    abstract fun registerFriendlyObstructionView(view: View?)

    abstract fun getVisualKey(): String?

    abstract fun getExtraText(key: String): String?

    abstract fun getExtraTextWithOption(key: String): LabelOption?

    abstract fun getExtraImage(key: String): Image?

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

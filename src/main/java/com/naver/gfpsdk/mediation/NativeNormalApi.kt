package com.naver.gfpsdk.mediation

import android.view.View
import android.view.ViewGroup
import com.naver.gfpsdk.GfpError
import com.naver.gfpsdk.GfpMediaData
import com.naver.gfpsdk.GfpNativeAdOptions
import com.naver.gfpsdk.GfpNativeAdView
import com.naver.gfpsdk.Image
import com.naver.gfpsdk.internal.services.adcall.RenderType

/**
 * What a mediated network gives a [com.naver.gfpsdk.GfpNativeAd]: its assets, render type and media
 * data, and the tracker that attaches the network's own ad layout to a [GfpNativeAdView]. It tracks
 * one ad view at a time; the network reports the prepared api, or an error, through [Callback].
 */
abstract class NativeNormalApi(
    protected val nativeAdOptions: GfpNativeAdOptions,
    protected val callback: Callback,
) : NativeAssetProvider {

    /** The ad view this api tracks now, or null. */
    var trackedAdView: GfpNativeAdView? = null
        private set

    private val friendlyObstructionViews = mutableSetOf<View?>()

    abstract fun isAdInvalidated(): Boolean

    abstract fun getRenderType(): RenderType

    abstract fun getMediaData(): GfpMediaData

    internal abstract fun getTracker(): NativeNormalAdTracker<out ViewGroup>

    /** Networks without a notice, extra texts or extra images keep these. */
    override fun getNotice(): String? = null

    override fun getExtraText(key: String): String? = null

    override fun getExtraImage(key: String): Image? = null

    fun registerFriendlyObstructionView(view: View?) {
        friendlyObstructionViews += view
    }

    /** Attaches the network's layout to [adView], with the asset views it holds as the clickable views. */
    fun trackView(adView: GfpNativeAdView) {
        trackedAdView = adView
        getTracker().trackView(adView, adView.clickableViews, friendlyObstructionViews)
    }

    fun untrackView(adView: GfpNativeAdView) {
        getTracker().untrackView(adView, true)
        if (trackedAdView == adView) {
            trackedAdView = null
        }
    }

    interface Callback {
        fun onPrepared(api: NativeNormalApi)

        fun onApiError(error: GfpError)
    }
}

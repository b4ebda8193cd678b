package com.naver.gfpsdk.mediation

import android.widget.FrameLayout
import com.facebook.ads.AdOptionsView
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdLayout
import com.naver.gfpsdk.GfpNativeAdOptions
import com.naver.gfpsdk.GfpNativeAdView

/**
 * The part the FAN native trackers share: the assets are wrapped in FAN's NativeAdLayout, FAN's
 * AdChoices icon (AdOptionsView) goes into the ad view's AdChoices view at the placement the
 * options ask for, and untracking unregisters the ad's views.
 */
internal abstract class FanNativeAdCommonTracker(
    nativeAdOptions: GfpNativeAdOptions,
    open val nativeAd: NativeAdBase,
) : NativeNormalAdTracker<NativeAdLayout>(nativeAdOptions) {

    override val innerAdViewClass: Class<NativeAdLayout> = NativeAdLayout::class.java

    protected fun setAdChoicesView(adView: GfpNativeAdView, innerAdView: NativeAdLayout) {
        adView.adChoicesView?.apply {
            removeAllViews()
            addView(
                AdOptionsView(adView.context, nativeAd, innerAdView),
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FanUtils.convertAdChoicePlacementToGravity(nativeAdOptions.adChoicesPlacement)
                )
            )
        }
    }

    override fun internalUntrackView(adView: GfpNativeAdView) {
        nativeAd.unregisterView()
    }
}

package com.naver.gfpsdk.mediation

import android.view.View
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeBannerAd
import com.naver.gfpsdk.GfpNativeAdOptions
import com.naver.gfpsdk.GfpNativeAdView

internal class FanNativeBannerAdTracker(
    nativeAdOptions: GfpNativeAdOptions,
    override val nativeAd: NativeBannerAd
) :
    FanNativeAdCommonTracker(nativeAdOptions, nativeAd) {
    override fun internalTrackView(
        adView: GfpNativeAdView,
        innerAdView: NativeAdLayout,
        clickableViews: Map<String, View?>,
        friendlyObstructionViews: Set<View?>
    ) {
        // The ad choices view is set before the ad is registered for interaction.
        setAdChoicesView(adView, innerAdView)

        // Registers the whole ad view and its icon view. The views from clickableViews are passed to
        // the registration.
        nativeAd.registerViewForInteraction(
            adView,
            adView.iconView,
            clickableViews.values.filterNotNull()
        )
    }
}

/*
 * Loads a Facebook Audience Network banner for the mediation layer. preRequestAd reads the
 * placement ID and bid payload from the ad's SDK request info and turns the first requested size
 * into a FAN size; doRequestAd then builds and loads the AdView with those values. The inner
 * listener turns FAN callbacks into adLoaded, adClicked, adError and adRenderedImpression calls.
 * It sets gfpAdSize only on load, so getAdSize returns null until then. destroy releases the view
 * and clears both the view and the size.
 */
package com.naver.gfpsdk.provider

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.VisibleForTesting
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.naver.ads.util.Validate
import com.naver.gfpsdk.AdParam
import com.naver.gfpsdk.GfpBannerAdSize
import com.naver.gfpsdk.GfpError
import com.naver.gfpsdk.GfpErrorType
import com.naver.gfpsdk.internal.EventReporter
import com.naver.gfpsdk.internal.services.adcall.Ad
import com.naver.gfpsdk.internal.services.adcall.CreativeType
import com.naver.gfpsdk.internal.services.adcall.RenderType
import com.naver.gfpsdk.mediation.FanUtils

@Provider(creativeType = [CreativeType.BANNER], renderType = [RenderType.FAN])
internal class FanBannerAdapter(
    context: Context,
    adParam: AdParam,
    ad: Ad,
    eventReporter: EventReporter,
    extraParameter: Bundle
) : GfpBannerAdAdapter(context, adParam, ad, eventReporter, extraParameter) {
    /**
     * Set in preRequestAd and read in doRequestAd, so preRequestAd must run first or reading this
     * lateinit field throws.
     */
    @VisibleForTesting
    internal lateinit var placementId: String

    @VisibleForTesting
    internal lateinit var bidPayload: String

    /**
     * Always a supported FAN size once preRequestAd has run; the listener reads it when the ad
     * loads.
     */
    @VisibleForTesting
    internal lateinit var fanAdSize: AdSize

    @VisibleForTesting
    internal var gfpAdSize: GfpBannerAdSize? = null

    @VisibleForTesting
    internal var adView: AdView? = null

    override fun getAdSize(): GfpBannerAdSize? {
        return gfpAdSize
    }

    override fun getAdView(): View? {
        return adView
    }

    /**
     * Impressions are reported by FAN's onLoggingImpression callback.
     */
    override fun hasImpressionCallback(): Boolean {
        return true
    }

    override fun preRequestAd() {
        super.preRequestAd()
        placementId = FanUtils.getPlacementId(adInfo.sdkRequestInfo)
        bidPayload = FanUtils.getBidPayload(adInfo.sdkRequestInfo)
        // convertAdSize returns null for an empty list or an unsupported height; the check stops
        // the request here with the given message rather than leaving fanAdSize unset.
        fanAdSize = Validate.checkNotNull(
            convertAdSize(adInfo.requestSizes),
            "Invalid request sizes."
        )
        FanUtils.setGlobalPrivacyPolicy()
    }

    override fun doRequestAd() {
        // A constructor failure becomes a LOAD_ERROR through adError instead of a thrown
        // exception, and adRequested is then not called.
        runCatching {
            AdView(context, placementId, bidPayload)
        }.onSuccess {
            it.loadAd(
                it.buildLoadAdConfig()
                    .withAdListener(FanBannerAdListener())
                    .withBid(bidPayload)
                    .build()
            )
            // Stored so getAdView and destroy can reach the view; loading results arrive later
            // through FanBannerAdListener.
            this@FanBannerAdapter.adView = it
            adRequested()
        }.onFailure {
            adError(
                GfpError.invoke(
                    GfpErrorType.LOAD_ERROR,
                    "GFP_THIRD_PARTY_INIT_ERROR",
                    "Failed to construct AdView [MSG] " + it.message
                )
            )
        }
    }

    override fun destroy() {
        super.destroy()
        adView?.destroy()
        adView = null
        gfpAdSize = null
    }

    @VisibleForTesting
    internal fun convertAdSize(
        requestSizes: List<com.naver.gfpsdk.internal.services.adcall.AdSize?>
    ): AdSize? {
        // Only the first requested size is used, matched by height alone with the width ignored:
        // 320x50 maps to BANNER_HEIGHT_50, while a height of 100 maps to null.
        return requestSizes
            .takeIf { it.isNotEmpty() }
            ?.first()
            ?.let {
                when (it.height) {
                    AdSize.BANNER_HEIGHT_50.height -> AdSize.BANNER_HEIGHT_50
                    AdSize.BANNER_HEIGHT_90.height -> AdSize.BANNER_HEIGHT_90
                    AdSize.RECTANGLE_HEIGHT_250.height -> AdSize.RECTANGLE_HEIGHT_250
                    else -> null
                }
            }
    }

    @VisibleForTesting
    internal inner class FanBannerAdListener : AdListener {
        override fun onAdLoaded(ad: com.facebook.ads.Ad?) {
            // The reported size comes from the FAN size's own width and height, not from the
            // requested width.
            gfpAdSize = GfpBannerAdSize(
                fanAdSize.width, fanAdSize.height
            )
            adLoaded()
        }

        override fun onAdClicked(ad: com.facebook.ads.Ad?) {
            adClicked()
        }

        /**
         * Every FAN error is reported as no-fill; with a null adError the code string becomes
         * "null".
         */
        override fun onError(ad: com.facebook.ads.Ad?, adError: AdError?) {
            adError(
                GfpError.invoke(
                    GfpErrorType.LOAD_NO_FILL_ERROR,
                    adError?.errorCode.toString(),
                    adError?.errorMessage,
                    FanUtils.getStatType(adError)
                )
            )
        }

        override fun onLoggingImpression(ad: com.facebook.ads.Ad?) {
            adRenderedImpression()
        }
    }
}

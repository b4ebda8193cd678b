/*
 * Adapts a Google Ad Manager banner to the GFP banner lifecycle. preRequestAd resolves the ad unit
 * ID and allowed sizes. doRequestAd builds an AdManagerAdView, attaches the listener, starts the
 * load and keeps the view. The listener forwards load, failure, impression and click events to the
 * base adapter. getAdView and getAdSize read the stored view, and destroy tears it down.
 */
package com.naver.gfpsdk.mediation

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.annotation.VisibleForTesting

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.naver.gfpsdk.AdParam
import com.naver.gfpsdk.GfpBannerAdSize
import com.naver.gfpsdk.GfpError
import com.naver.gfpsdk.GfpErrorType
import com.naver.gfpsdk.internal.EventReporter
import com.naver.gfpsdk.internal.services.adcall.Ad
import com.naver.gfpsdk.internal.services.adcall.CreativeType
import com.naver.gfpsdk.internal.services.adcall.RenderType

import unnamed.PairFactory

@Provider(
    renderType = RenderType.DFP, creativeType = [CreativeType.BANNER]
)
internal class DfpBannerAdapter(
    context: Context,
    adParam: AdParam,
    ad: Ad,
    eventReporter: EventReporter,
    extraParameter: Bundle
) : GfpBannerAdAdapter(context, adParam, ad, eventReporter, extraParameter) {
    /**
     * Both lateinit fields are set in preRequestAd and must exist before doRequestAd runs.
     */
    private lateinit var adUnitId: String
    private lateinit var adSizes: Array<AdSize>

    @VisibleForTesting
    internal var adManagerAdView: AdManagerAdView? = null

    override fun destroy() {
        super.destroy()
        // Destroys the Ad Manager view before dropping the reference, so later getAdView calls
        // return null.
        adManagerAdView?.destroy()
        adManagerAdView = null
    }

    override fun doRequestAd() {
        val view = AdManagerAdView(context)
        view.setAdSizes(*adSizes)
        view.adUnitId = adUnitId
        // The listener is attached before loadAd, so the load result reaches it.
        view.adListener = DfpBannerAdListener()
        view.loadAd(
            DfpUtils.getAdManagerAdRequest(
                view.context,
                adParam,
                adInfo.bidPrice,
                extraParameters.getInt("gfp_no", -1)
            )
        )
        // The view is stored and adRequested is reported right after the load starts, not when it
        // finishes.
        adManagerAdView = view
        adRequested()
    }

    override fun getAdSize(): GfpBannerAdSize? {
        // Before doRequestAd, or after destroy, the view passed here is null.
        return DfpUtils.getBannerAdSize(adManagerAdView)
    }

    override fun getAdView(): View? {
        return adManagerAdView
    }

    /**
     * True because the listener forwards onAdImpression as a rendered impression.
     */
    override fun hasImpressionCallback() = true

    override fun preRequestAd() {
        super.preRequestAd()
        // The two values are paired and then destructured into local names.
        val (sdkRequestInfo, requestSizes) = PairFactory.create(
            adInfo.sdkRequestInfo, adInfo.requestSizes
        )
        adUnitId = DfpUtils.getAdUnitId(sdkRequestInfo)
        adSizes = DfpUtils.getAdSizes(requestSizes)
    }

    @VisibleForTesting
    internal inner class DfpBannerAdListener : AdListener() {
        override fun onAdLoaded() {
            // Scroll bars are removed before adLoaded, so the view is adjusted before it is
            // reported.
            DfpUtils.removeScrollBarInWebView(adManagerAdView)
            adLoaded()
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            // Qualified, because the parameter named adError shadows the adapter method. Every
            // failure is reported as LOAD_NO_FILL_ERROR with the SDK code and message.
            this@DfpBannerAdapter.adError(
                GfpError(
                    GfpErrorType.LOAD_NO_FILL_ERROR,
                    adError.code.toString(),
                    adError.message,
                    DfpUtils.getStatType(adError)
                )
            )
        }

        override fun onAdImpression() {
            adRenderedImpression()
        }

        override fun onAdClicked() {
            adClicked()
        }
    }
}

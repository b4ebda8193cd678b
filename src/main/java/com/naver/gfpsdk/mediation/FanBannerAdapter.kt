/*
 * Connects an Audience Network banner to the GFP banner adapter lifecycle. preRequestAd reads the
 * placement id and bid payload from the ad's SDK request info, maps the first requested size to an
 * Audience Network size, and applies the privacy policy. doRequestAd relies on those lateinit
 * fields being set: it builds an AdView and loads it with the bid. The inner listener forwards
 * load, error, click and impression callbacks to the base adapter and fills gfpAdSize on load.
 * destroy releases the view and clears the size, so getAdView and getAdSize return null
 * afterwards.
 */
package com.naver.gfpsdk.mediation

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

@Provider(creativeType = [CreativeType.BANNER], renderType = RenderType.FAN)
internal class FanBannerAdapter(
    context: Context,
    adParam: AdParam,
    ad: Ad,
    eventReporter: EventReporter,
    extraParameter: Bundle
) : GfpBannerAdAdapter(context, adParam, ad, eventReporter, extraParameter) {

    @VisibleForTesting
    internal lateinit var placementId: String

    @VisibleForTesting
    internal lateinit var bidPayload: String

    @VisibleForTesting
    internal lateinit var fanAdSize: AdSize

    @VisibleForTesting
    internal var adView: AdView? = null

    @VisibleForTesting
    internal var gfpAdSize: GfpBannerAdSize? = null

    @VisibleForTesting
    internal fun convertAdSize(requestSizes: List<com.naver.gfpsdk.internal.services.adcall.AdSize>): AdSize? {
        // An empty list yields null, which preRequestAd turns into a failure through
        // Validate.checkNotNull.
        if (requestSizes.isEmpty()) {
            return null
        }
        // Only the first requested size is considered, and only its height is compared. For
        // example, a first size with height 90 selects BANNER_HEIGHT_90 whatever its width is,
        // while a height of 100 falls through to null.
        val firstRequestSize = requestSizes[0]
        return when {
            firstRequestSize.height == AdSize.BANNER_HEIGHT_50.height -> AdSize.BANNER_HEIGHT_50
            firstRequestSize.height == AdSize.BANNER_HEIGHT_90.height -> AdSize.BANNER_HEIGHT_90
            firstRequestSize.height == AdSize.RECTANGLE_HEIGHT_250.height -> AdSize.RECTANGLE_HEIGHT_250
            else -> {
                null
            }
        }
    }

    override fun destroy() {
        super.destroy()
        // The Audience Network view is destroyed before the reference is dropped, so the view is
        // released as well as the field.
        adView?.destroy()
        adView = null
        gfpAdSize = null
    }

    override fun doRequestAd() {
        // runCatching turns an exception from the AdView constructor into a LOAD_ERROR reported
        // through adError. Without it, the exception would propagate out of doRequestAd.
        runCatching {
            AdView(context, placementId, bidPayload)
        }.onSuccess { adView ->
            val adViewLoadConfig =
                adView.buildLoadAdConfig().withAdListener(FanBannerAdListener())
                    .withBid(bidPayload)
                    .build()
            adView.loadAd(adViewLoadConfig)
            // The view is stored and adRequested is reported only after loadAd has been issued. If
            // construction fails, adView stays null.
            this.adView = adView
            adRequested()
        }.onFailure { throwable ->
            adError(
                GfpError(
                    GfpErrorType.LOAD_ERROR,
                    "GFP_THIRD_PARTY_INIT_ERROR",
                    "Failed to construct AdView [MSG] ${throwable.message}"
                )
            )
        }
    }

    override fun getAdSize(): GfpBannerAdSize? {
        return gfpAdSize
    }

    override fun getAdView(): View? {
        return adView
    }

    override fun hasImpressionCallback(): Boolean {
        // Declares that this adapter supplies its own impression callback, which the listener's
        // onLoggingImpression provides.
        return true
    }

    override fun preRequestAd() {
        super.preRequestAd()
        placementId = FanUtils.getPlacementId(adInfo.sdkRequestInfo)
        bidPayload = FanUtils.getBidPayload(adInfo.sdkRequestInfo)
        // If the first request size has no matching height, or there are no sizes, this check
        // fails with "Invalid request sizes." and fanAdSize stays uninitialised.
        fanAdSize = Validate.checkNotNull(
            convertAdSize(adInfo.requestSizes),
            "Invalid request sizes."
        )
        FanUtils.setGlobalPrivacyPolicy()
    }

    @VisibleForTesting
    inner class FanBannerAdListener : AdListener {
        override fun onError(ad: com.facebook.ads.Ad?, adError: AdError?) {
            // Every Audience Network error is reported as LOAD_NO_FILL_ERROR. When adError is
            // null, the code becomes the string "null" because Kotlin's toString on a null Int?
            // returns "null".
            this@FanBannerAdapter.adError(
                GfpError(
                    GfpErrorType.LOAD_NO_FILL_ERROR,
                    adError?.errorCode.toString(),
                    adError?.errorMessage,
                    FanUtils.getStatType(adError)
                )
            )
        }

        override fun onAdLoaded(ad: com.facebook.ads.Ad?) {
            // The reported size comes from the requested fanAdSize, not from the loaded ad. It is
            // set before adLoaded, so getAdSize already has a value when listeners hear of the
            // load.
            gfpAdSize =
                GfpBannerAdSize(fanAdSize.width, fanAdSize.height)
            this@FanBannerAdapter.adLoaded()
        }

        override fun onAdClicked(ad: com.facebook.ads.Ad?) {
            this@FanBannerAdapter.adClicked()
        }

        override fun onLoggingImpression(ad: com.facebook.ads.Ad?) {
            this@FanBannerAdapter.adRenderedImpression()
        }
    }
}

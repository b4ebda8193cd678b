/*
 * Connects an Audience Network interstitial to the GFP interstitial adapter, with the adapter
 * acting as its own extended listener. preRequestAd reads the placement id and bid payload and
 * applies the privacy policy. doRequestAd creates and loads the ad, and showAd first asks the base
 * adapter before showing it. Audience Network callbacks map onto base events: load, click, start,
 * viewable impression, error and close. didAdClosed makes sure adClosed fires only once, even
 * though two different callbacks can signal a close.
 */
package com.naver.gfpsdk.mediation

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdExtendedListener
import com.naver.ads.NasLogger
import com.naver.gfpsdk.AdParam
import com.naver.gfpsdk.GfpError
import com.naver.gfpsdk.GfpErrorType
import com.naver.gfpsdk.internal.EventReporter
import com.naver.gfpsdk.internal.services.adcall.Ad
import com.naver.gfpsdk.internal.services.adcall.CreativeType
import com.naver.gfpsdk.internal.services.adcall.ProductType
import com.naver.gfpsdk.internal.services.adcall.RenderType
import java.util.concurrent.atomic.AtomicBoolean

@Provider(
    creativeType = [
        CreativeType.BANNER,
        CreativeType.VIDEO,
        CreativeType.NATIVE,
    ],
    productType = ProductType.INTERSTITIAL,
    renderType = RenderType.FAN
)
internal class FanInterstitialAdapter(
    context: Context,
    adParam: AdParam,
    ad: Ad,
    eventReporter: EventReporter,
    extraParameter: Bundle
) :
    GfpInterstitialAdAdapter(context, adParam, ad, eventReporter, extraParameter),
    InterstitialAdExtendedListener {

    companion object {
        /**
         * getExpirationDelay returns this value instead of a real delay.
         */
        private const val INVALID_EXPIRATION_DELAY = -1L
        val LOG_TAG: String = FanInterstitialAdapter::class.java.simpleName
    }

    @VisibleForTesting
    internal var interstitialAd: InterstitialAd? = null

    @VisibleForTesting
    internal lateinit var placementId: String

    @VisibleForTesting
    internal lateinit var bidPayload: String

    @VisibleForTesting
    internal val didAdClosed = AtomicBoolean(false)

    override fun getExpirationDelay(): Long {
        return INVALID_EXPIRATION_DELAY
    }

    @VisibleForTesting
    internal fun createAndLoadInterstitialAd(): InterstitialAd {
        // The placement id goes to the constructor, and the bid payload is attached through the
        // load config. The listener is this adapter, so every load and display callback comes back
        // to the overrides below.
        val interstitialAd = InterstitialAd(context, placementId)
        val interstitialLoadConfig =
            interstitialAd.buildLoadAdConfig().withAdListener(this).withBid(bidPayload).build()
        interstitialAd.loadAd(interstitialLoadConfig)
        return interstitialAd
    }

    override fun destroy() {
        super.destroy()
        interstitialAd?.destroy()
        interstitialAd = null
    }

    override fun doRequestAd() {
        val interstitialAd = createAndLoadInterstitialAd()
        this.interstitialAd = interstitialAd
        adRequested()
    }

    override fun isAdInvalidated(): Boolean {
        // With no ad created yet, or after destroy, both state checks report false.
        return interstitialAd?.isAdInvalidated ?: false
    }

    override fun isLoaded(): Boolean {
        return interstitialAd?.isAdLoaded ?: false
    }

    override fun onAdClicked(ad: com.facebook.ads.Ad?) {
        adClicked()
    }

    override fun onAdLoaded(ad: com.facebook.ads.Ad?) {
        adLoaded()
    }

    override fun onError(ad: com.facebook.ads.Ad?, adError: AdError?) {
        adError(
            GfpError(
                if (showAdCalled.get()) GfpErrorType.INTERSTITIAL_RENDERING_ERROR else GfpErrorType.LOAD_NO_FILL_ERROR,
                adError?.errorCode.toString(),
                adError?.errorMessage.toString(),
                FanUtils.getStatType(adError)
            )
        )
    }

    override fun onInterstitialActivityDestroyed() {
        NasLogger.i(LOG_TAG, "onInterstitialActivityDestroyed")
        // getAndSet is atomic, so only one close is ever reported. For example, if the ad is
        // dismissed and then its activity is destroyed, the dismissal reports adClosed and the
        // destroy sees true and does nothing.
        if (!didAdClosed.getAndSet(true)) {
            adClosed()
        }
    }

    override fun onInterstitialDismissed(ad: com.facebook.ads.Ad?) {
        NasLogger.i(LOG_TAG, "onInterstitialDismissed")
        if (!didAdClosed.getAndSet(true)) {
            adClosed()
        }
    }

    override fun onInterstitialDisplayed(ad: com.facebook.ads.Ad?) {
        adStarted()
    }

    override fun onLoggingImpression(ad: com.facebook.ads.Ad?) {
        // Audience Network's impression log is reported as a viewable impression here, whereas the
        // banner adapter reports a rendered impression.
        adViewableImpression()
    }

    /**
     * The rewarded callbacks of the extended listener are only logged and trigger no adapter
     * event.
     */
    override fun onRewardedAdCompleted() {
        NasLogger.i(LOG_TAG, "onRewardedAdCompleted")
    }

    override fun onRewardedAdServerFailed() {
        NasLogger.i(LOG_TAG, "onRewardedAdServerFailed")
    }

    override fun onRewardedAdServerSucceeded() {
        NasLogger.i(LOG_TAG, "onRewardedAdServerSucceeded")
    }

    override fun preRequestAd() {
        super.preRequestAd()
        placementId = FanUtils.getPlacementId(adInfo.sdkRequestInfo)
        bidPayload = FanUtils.getBidPayload(adInfo.sdkRequestInfo)
        FanUtils.setGlobalPrivacyPolicy()
    }

    override fun showAd(activity: Activity): Boolean {
        // If the base adapter refuses to show, the ad is left untouched and false is returned.
        if (!super.showAd(activity)) {
            return false
        }
        val interstitialAd = this.interstitialAd
        // A missing ad counts as not shown. When show returns false, the ad is destroyed and false
        // is passed back to the caller.
        val canShow = interstitialAd?.show() ?: false
        if (!canShow) {
            interstitialAd?.destroy()
        }
        return canShow
    }
}

/*
 * Loads and shows a Facebook Audience Network interstitial for banner, video and native creatives.
 * preRequestAd reads the placement ID and bid payload. doRequestAd creates and loads an
 * InterstitialAd with this adapter as its listener, and showAd displays it after the base class
 * check passes. FAN callbacks map to adLoaded, adStarted, adViewableImpression, adClicked,
 * adClosed and adError. didAdClosed keeps adClosed to a single call whether dismissal or activity
 * destruction arrives first, and destroy releases the FAN ad.
 */
package com.naver.gfpsdk.provider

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
import com.naver.gfpsdk.mediation.FanUtils

@Provider(
    creativeType = [CreativeType.BANNER, CreativeType.VIDEO, CreativeType.NATIVE],
    productType = [ProductType.INTERSTITIAL],
    renderType = [RenderType.FAN]
)
internal class FanInterstitialAdapter(
    context: Context,
    adParam: AdParam,
    ad: Ad,
    eventReporter: EventReporter,
    extraParameter: Bundle
) : GfpInterstitialAdAdapter(context, adParam, ad, eventReporter, extraParameter), InterstitialAdExtendedListener {
    @VisibleForTesting
    internal lateinit var placementId: String

    @VisibleForTesting
    internal lateinit var bidPayload: String

    @VisibleForTesting
    internal var interstitialAd: InterstitialAd? = null

    /**
     * Shared by onInterstitialDismissed and onInterstitialActivityDestroyed; getAndSet lets only
     * the first of them pass.
     */
    @VisibleForTesting
    internal val didAdClosed = AtomicBoolean(false)

    /**
     * Returns the -1 constant from the companion object.
     */
    override fun getExpirationDelay(): Long {
        return INVALID_EXPIRATION_DELAY
    }

    override fun preRequestAd() {
        super.preRequestAd()
        placementId = FanUtils.getPlacementId(adInfo.sdkRequestInfo)
        bidPayload = FanUtils.getBidPayload(adInfo.sdkRequestInfo)
        FanUtils.setGlobalPrivacyPolicy()
    }

    /**
     * adRequested follows straight after loadAd is issued; the load result arrives later through
     * onAdLoaded or onError.
     */
    override fun doRequestAd() {
        interstitialAd = createAndLoadInterstitialAd()
        adRequested()
    }

    @VisibleForTesting
    internal fun createAndLoadInterstitialAd(): InterstitialAd {
        // The placement ID goes to the constructor and the bid payload to the load config, both
        // taken from preRequestAd.
        val ad = InterstitialAd(context, placementId)
        ad.loadAd(
            ad.buildLoadAdConfig()
                .withAdListener(this)
                .withBid(bidPayload)
                .build()
        )
        return ad
    }

    /**
     * False while no ad has been created or after destroy has cleared it.
     */
    override fun isLoaded(): Boolean {
        return interstitialAd?.isAdLoaded ?: false
    }

    override fun isAdInvalidated(): Boolean {
        return interstitialAd?.isAdInvalidated ?: false
    }

    /**
     * A false result from the base check stops here before FAN is touched.
     */
    override fun showAd(activity: Activity): Boolean {
        val showAdResult = super.showAd(activity)
        if (!showAdResult) {
            return false
        }
        // If FAN's show returns false, that ad is destroyed and false is returned; a null ad also
        // gives false.
        return interstitialAd?.let {
            if (it.show()) {
                true
            } else {
                it.destroy()
                false
            }
        } ?: false
    }

    override fun destroy() {
        super.destroy()
        interstitialAd?.destroy()
        interstitialAd = null
    }

    override fun onLoggingImpression(ad: com.facebook.ads.Ad?) {
        adViewableImpression()
    }

    override fun onInterstitialDisplayed(ad: com.facebook.ads.Ad?) {
        adStarted()
    }

    override fun onInterstitialDismissed(ad: com.facebook.ads.Ad?) {
        NasLogger.i(LOG_TAG, "onInterstitialDismissed")
        // If the dismissal comes first, it sets the flag and calls adClosed; a later
        // activity-destroyed callback sees true and skips the call.
        if (!didAdClosed.getAndSet(true)) {
            adClosed()
        }
    }

    override fun onAdLoaded(ad: com.facebook.ads.Ad?) {
        adLoaded()
    }

    override fun onAdClicked(ad: com.facebook.ads.Ad?) {
        adClicked()
    }

    /**
     * The base class's showAdCalled flag picks the type: an error after showAd is a rendering
     * error, and one before it is no-fill. A null adError yields "null" strings.
     */
    override fun onError(ad: com.facebook.ads.Ad?, adError: AdError?) {
        adError(
            GfpError(
                if (showAdCalled.get()) {
                    GfpErrorType.INTERSTITIAL_RENDERING_ERROR
                } else {
                    GfpErrorType.LOAD_NO_FILL_ERROR
                },
                adError?.errorCode.toString(),
                adError?.errorMessage.toString(),
                FanUtils.getStatType(adError)
            )
        )
    }

    /**
     * The rewarded callbacks from the extended listener are only logged.
     */
    override fun onRewardedAdCompleted() {
        NasLogger.i(LOG_TAG, "onRewardedAdCompleted")
    }

    override fun onRewardedAdServerSucceeded() {
        NasLogger.i(LOG_TAG, "onRewardedAdServerSucceeded")
    }

    override fun onRewardedAdServerFailed() {
        NasLogger.i(LOG_TAG, "onRewardedAdServerFailed")
    }

    override fun onInterstitialActivityDestroyed() {
        NasLogger.i(LOG_TAG, "onInterstitialActivityDestroyed")
        if (!didAdClosed.getAndSet(true)) {
            adClosed()
        }
    }

    companion object {
        private const val INVALID_EXPIRATION_DELAY = -1L
        val LOG_TAG: String = FanInterstitialAdapter::class.java.simpleName
    }
}

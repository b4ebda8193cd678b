/*
 * Loads and shows an IronSource demand-only interstitial for one instance ID and reports its
 * lifecycle to the GFP adapter base. preRequestAd reads the instance ID and app key. doRequestAd
 * initializes the SDK and, on success, registers an inner listener with IronSourceAdRequestManager
 * and loads on the current activity. The listener turns SDK callbacks into the base's adLoaded,
 * adStarted, adClicked, adClosed and adError calls.
 */
package com.naver.gfpsdk.mediation

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.annotation.VisibleForTesting

import com.ironsource.mediationsdk.IronSource
import com.naver.ads.Nas
import com.naver.ads.NasLogger
import com.naver.gfpsdk.AdParam
import com.naver.gfpsdk.GfpError
import com.naver.gfpsdk.GfpErrorType
import com.naver.gfpsdk.GfpRewardItem
import com.naver.gfpsdk.internal.EventReporter
import com.naver.gfpsdk.internal.services.adcall.Ad
import com.naver.gfpsdk.internal.services.adcall.CreativeType
import com.naver.gfpsdk.internal.services.adcall.ProductType
import com.naver.gfpsdk.internal.services.adcall.RenderType

@Provider(
    productType = ProductType.INTERSTITIAL,
    renderType = RenderType.IS,
    creativeType = [CreativeType.BANNER, CreativeType.VIDEO, CreativeType.NATIVE]
)
class IronSourceInterstitialAdapter internal constructor(
    context: Context,
    adParam: AdParam,
    ad: Ad,
    eventReporter: EventReporter,
    extraParameter: Bundle
) : GfpInterstitialAdAdapter(context, adParam, ad, eventReporter, extraParameter) {

    /**
     * Returns the base class's invalid-expiry constant rather than a delay in milliseconds.
     */
    override fun getExpirationDelay(): Long = GfpInterstitialAdAdapter.INVALID_EXPIRE_TIME

    /**
     * Created only after a successful initialization, and cleared again on destroy or on error.
     */
    private var listener: GfpISInterstitialListener? = null

    /**
     * Set in preRequestAd. Reading it before then throws UninitializedPropertyAccessException, and
     * the same holds for instanceId.
     */
    @VisibleForTesting
    internal lateinit var appKey: String

    @VisibleForTesting
    internal lateinit var instanceId: String

    override fun destroy() {
        super.destroy()
        listener = null
    }

    override fun doRequestAd() {
        // Initialization runs on every request, using the product types from the request info as
        // the unit list.
        IronSourceInitializer.initialize(context, appKey, object : ProviderConfiguration.InitializationListener {
            override fun onInitializationFailed(error: String) {
                adError(GfpError.invoke(GfpErrorType.LOAD_ERROR, "GFP_THIRD_PARTY_INIT_ERROR", error))
            }

            override fun onInitializationSucceeded() {
                // The callback can arrive after the adapter is no longer active. In that case it
                // only logs a warning and loads nothing.
                if (!isActive()) {
                    NasLogger.w(LOG_TAG, "Not activated but calling request is success")
                    return
                }
                listener = GfpISInterstitialListener()
                adRequested()
                // The load only starts when the manager returns a non-null value for this
                // instance. Otherwise the request ends here and no error is reported.
                IronSourceAdRequestManager.updateInterstitialAdListener(listener, instanceId)?.let {
                    // If there is no current activity, the load is not attempted and a LOAD_ERROR
                    // is reported instead.
                    Nas.getCurrentActivity()?.let { activity ->
                        IronSource.loadISDemandOnlyInterstitial(activity, instanceId)
                    } ?: adError(
                        GfpError.invoke(
                            GfpErrorType.LOAD_ERROR,
                            "GFP_NOT_FOUND_ACTIVITY",
                            "No activity found"
                        )
                    )
                }
            }
        }, IronSourceUtils.getProductTypes(adInfo.sdkRequestInfo))
    }

    override fun isLoaded(): Boolean {
        return IronSource.isISDemandOnlyInterstitialReady(instanceId)
    }

    override fun preRequestAd() {
        super.preRequestAd()
        instanceId = IronSourceUtils.getInstanceID(adInfo.sdkRequestInfo)
        appKey = IronSourceUtils.getAppKey(adInfo.sdkRequestInfo)
    }

    override fun showAd(activity: Activity): Boolean {
        // Shows the ad only when the base class accepts the show request. Otherwise it returns
        // false without calling IronSource.
        if (!super.showAd(activity)) return false
        IronSource.showISDemandOnlyInterstitial(instanceId)
        return true
    }

    inner class GfpISInterstitialListener : IronSourceAdRequestManager.IronSourceAdListener {

        override fun onAdReady() {
            adLoaded()
        }

        /**
         * Nothing is passed on to the base class for a reward. The event is only logged.
         */
        override fun onAdRewarded(rewardItem: GfpRewardItem) {
            NasLogger.i(LOG_TAG, "onAdRewarded")
        }

        /**
         * Opening the ad is reported both as the start and as a viewable impression.
         */
        override fun onAdOpened() {
            adStarted()
            adViewableImpression()
        }

        override fun onAdClicked() {
            adClicked()
        }

        override fun onAdClosed() {
            adClosed()
        }

        /**
         * After an error, the adapter stops holding its listener.
         */
        override fun onError(error: GfpError) {
            adError(error)
            listener = null
        }
    }

    companion object {

        private const val LOG_TAG = "IronSourceInterstitialAdapter"
    }
}

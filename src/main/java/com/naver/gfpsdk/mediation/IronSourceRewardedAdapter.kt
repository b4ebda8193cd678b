/*
 * Connects IronSource demand-only rewarded video to the GFP rewarded adapter lifecycle.
 * preRequestAd reads the instance ID and app key from the ad's sdkRequestInfo, so it must run
 * before doRequestAd, isLoaded or showAd touch those lateinit fields. doRequestAd initializes
 * IronSource, registers an inner listener with IronSourceAdRequestManager for the instance, and
 * loads using the current activity. The listener turns IronSource callbacks into base-class
 * events. The listener field is the shared state, cleared on destroy and on error.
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
    creativeType = [CreativeType.BANNER, CreativeType.VIDEO, CreativeType.NATIVE],
    productType = ProductType.REWARDED,
    renderType = RenderType.IS
)
class IronSourceRewardedAdapter(
    context: Context,
    adParam: AdParam,
    ad: Ad,
    eventReporter: EventReporter,
    extraParameter: Bundle
) : GfpRewardedAdAdapter(context, adParam, ad, eventReporter, extraParameter) {
    /**
     * Set in preRequestAd. Reading it earlier throws UninitializedPropertyAccessException.
     */
    @VisibleForTesting
    internal lateinit var instanceId: String
    @VisibleForTesting
    internal lateinit var appKey: String
    /**
     * Holds the listener registered for this instance. It is created after a successful init and
     * cleared by destroy or onError.
     */
    private var listener: GfpISRewardedListener? = null

    override fun getExpirationDelay(): Long =
        INVALID_EXPIRE_TIME.toLong()

    override fun destroy() {
        super.destroy()
        listener = null
    }

    override fun doRequestAd() {
        // The last argument is the productTypes list from sdkRequestInfo, or null when that entry
        // is absent or blank.
        IronSourceInitializer.initialize(context, appKey, object : ProviderConfiguration.InitializationListener {
            override fun onInitializationSucceeded() {
                // Initialization can finish after the adapter is no longer active. In that case
                // nothing is requested or loaded.
                if (!isActive) {
                    NasLogger.w(LOG_TAG, "Not activated but calling request is success")
                    return
                }

                // A new listener is made on each successful init, so a repeated request replaces
                // the earlier registration.
                listener = GfpISRewardedListener()
                adRequested()

                // When the manager returns null for this listener and instance, the method stops
                // without loading or reporting an error.
                IronSourceAdRequestManager.updateRewardedAdListener(listener, instanceId) ?: return

                // Loading needs an activity. Without one the request fails as a LOAD_ERROR instead
                // of calling IronSource.
                val activity = Nas.getCurrentActivity()
                if (activity == null) {
                    adError(GfpError(GfpErrorType.LOAD_ERROR, "GFP_NOT_FOUND_ACTIVITY", "No activity found"))
                    return
                }
                IronSource.loadISDemandOnlyRewardedVideo(activity, instanceId)
            }

            // The IronSource failure message is passed through unchanged as the error text.
            override fun onInitializationFailed(error: String) {
                adError(GfpError(GfpErrorType.LOAD_ERROR, "GFP_THIRD_PARTY_INIT_ERROR", error))
            }
        }, IronSourceUtils.getProductTypes(adInfo.sdkRequestInfo))
    }

    /**
     * Asks IronSource directly for this instance rather than tracking load state locally.
     */
    override fun isLoaded(): Boolean =
        IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId)

    @Throws(Exception::class)
    override fun preRequestAd() {
        super.preRequestAd()
        instanceId = IronSourceUtils.getInstanceID(adInfo.sdkRequestInfo)
        appKey = IronSourceUtils.getAppKey(adInfo.sdkRequestInfo)
    }

    /**
     * The base class decides whether showing is allowed. IronSource is only asked to show when it
     * agrees.
     */
    override fun showAd(activity: Activity?): Boolean {
        if (!super.showAd(activity)) {
            return false
        }
        IronSource.showISDemandOnlyRewardedVideo(instanceId)
        return true
    }

    inner class GfpISRewardedListener : IronSourceAdRequestManager.IronSourceAdListener {
        override fun onAdReady() {
            adLoaded()
        }

        /**
         * Clearing the listener after reporting the error drops this adapter's reference to it.
         */
        override fun onError(error: GfpError) {
            adError(error)
            listener = null
        }

        /**
         * Opening the ad counts as both the start and a viewable impression.
         */
        override fun onAdOpened() {
            adStarted()
            adViewableImpression()
        }

        override fun onAdClosed() {
            // IronSource 콜백에서 광고 노출시간을 얻을 수 없으므로 INVALID_ELAPSED_TIME을 전달한다.
            adClosed(INVALID_ELAPSED_TIME)
        }

        override fun onAdRewarded(rewardItem: GfpRewardItem) {
            adCompleted(rewardItem)
        }

        override fun onAdClicked() {
            adClicked()
        }
    }

    companion object {
        private val LOG_TAG = IronSourceRewardedAdapter::class.java.simpleName
    }
}

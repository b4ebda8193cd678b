/*
 * Adapts an AppLovin incentivized interstitial to the GFP rewarded ad lifecycle. preRequestAd must
 * run first, because it fills the lateinit zoneId and appKey from adInfo.sdkRequestInfo.
 * doRequestAd then initializes the AppLovin SDK asynchronously. On success it creates the
 * interstitial and preloads it with one inner listener. That listener stores the received ad and
 * turns load, display, click and hide callbacks into the base adapter's event methods. showAd
 * later hands the stored ad and the same listener back to AppLovin for every callback role.
 */
package com.naver.gfpsdk.mediation

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.annotation.VisibleForTesting

import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.applovin.sdk.AppLovinSdk
import com.naver.ads.NasLogger
import com.naver.gfpsdk.AdParam
import com.naver.gfpsdk.GfpError
import com.naver.gfpsdk.GfpErrorType
import com.naver.gfpsdk.GfpRewardItem
import com.naver.gfpsdk.internal.EventReporter
import com.naver.gfpsdk.internal.mediation.ProviderInitListener
import com.naver.gfpsdk.internal.services.adcall.Ad
import com.naver.gfpsdk.internal.services.adcall.CreativeType
import com.naver.gfpsdk.internal.services.adcall.ProductType
import com.naver.gfpsdk.internal.services.adcall.RenderType

@Provider(
    renderType = RenderType.APPLOVIN,
    creativeType = [CreativeType.BANNER, CreativeType.VIDEO, CreativeType.NATIVE],
    productType = ProductType.REWARDED
)
internal class AppLovinRewardedAdapter(
    context: Context,
    adParam: AdParam,
    ad: Ad,
    eventReporter: EventReporter,
    extraParameter: Bundle
) : GfpRewardedAdAdapter(
    context, adParam, ad, eventReporter, extraParameter
) {
    companion object {
        private val LOG_TAG = AppLovinRewardedAdapter::class.java.simpleName
        /**
         * Fixed reward item passed to adCompleted on every hide. It does not depend on the
         * reward-verification callbacks, which only log.
         */
        private val DEF_REWARD = GfpRewardItem("APPLOVIN", 1)
    }

    @VisibleForTesting
    internal lateinit var appKey: String
    @VisibleForTesting
    internal lateinit var zoneId: String
    @VisibleForTesting
    internal var rewardedAd: AppLovinIncentivizedInterstitial? = null
    @VisibleForTesting
    internal var loadedAd: AppLovinAd? = null
    @VisibleForTesting
    internal var listener: AppLovinRewardedListener? = null

    override fun getExpirationDelay(): Long = INVALID_EXPIRE_TIME

    /**
     * Drops both AppLovin references after the base cleanup, so isLoaded turns false.
     */
    override fun destroy() {
        super.destroy()
        loadedAd = null
        rewardedAd = null
    }

    override fun doRequestAd() {
        AppLovinInitializer.initialize(context, appKey, object : ProviderInitListener {
            override fun onError(error: Throwable) {
                val errorMessage = AppLovinInitializer.getErrorMessage(error)
                // Any init failure becomes a LOAD_ERROR with code GFP_THIRD_PARTY_INIT_ERROR and
                // the initializer's message.
                adError(
                    GfpError(
                        GfpErrorType.LOAD_ERROR, "GFP_THIRD_PARTY_INIT_ERROR", errorMessage
                    )
                )
            }

            override fun onSuccess() {
                // Init can finish after the adapter is no longer active. Returning here skips the
                // preload and the adRequested report.
                if (isActive.not()) {
                    NasLogger.w(
                        LOG_TAG, "Not activated but calling request is success"
                    )
                    return
                }
                // Mute state is applied before the ad object is created and preloaded.
                AppLovinConfigManager.setVideoMuted(context)
                listener = AppLovinRewardedListener()
                // The load outcome arrives later through the listener's adReceived or
                // failedToReceiveAd.
                rewardedAd = AppLovinIncentivizedInterstitial(zoneId, AppLovinSdk.getInstance(context)).also {
                    it.preload(listener)
                }
                // Reported as soon as the preload starts, before any load result.
                adRequested()
            }
        })
    }

    override fun isAdInvalidated(): Boolean {
        return false
    }

    override fun isLoaded(): Boolean {
        return loadedAd != null
    }

    override fun preRequestAd() {
        super.preRequestAd()
        zoneId = AppLovinUtils.getZoneID(adInfo.sdkRequestInfo)
        appKey = AppLovinUtils.getSdkKey(adInfo.sdkRequestInfo)
        AppLovinConfigManager.setGlobalPrivacyPolicy()
    }

    /**
     * The base check runs first. The stored loadedAd is passed as-is, and the same listener fills
     * all four callback slots.
     */
    override fun showAd(activity: Activity?): Boolean {
        if (super.showAd(activity).not()) return false
        rewardedAd?.let {
            it.show(loadedAd, activity, listener, listener, listener, listener)
            return true
        }
        return false
    }

    @VisibleForTesting
    inner class AppLovinRewardedListener :
        AppLovinAdDisplayListener,
        AppLovinAdLoadListener,
        AppLovinAdClickListener,
        AppLovinAdVideoPlaybackListener,
        AppLovinAdRewardListener {

        override fun adReceived(ad: AppLovinAd?) {
            // Stored before adLoaded so that isLoaded is already true when the base adapter
            // reacts.
            loadedAd = ad
            adLoaded()
        }

        override fun failedToReceiveAd(statusCode: Int) {
            // Every failure is reported as LOAD_NO_FILL_ERROR with the numeric status as text.
            // Only the stat type separates no fill, timeout and other errors.
            adError(
                GfpError(
                    GfpErrorType.LOAD_NO_FILL_ERROR,
                    statusCode.toString(),
                    eventTrackingStatType = AppLovinUtils.getEventTrackingStatType(statusCode)
                )
            )
        }

        override fun adDisplayed(ad: AppLovinAd?) {
            // A single display callback counts both as start and as viewable impression.
            adStarted()
            adViewableImpression()
        }

        override fun adHidden(ad: AppLovinAd?) {
            // The reward is granted before closing, whether or not the video was fully watched.
            // Playback progress is only logged.
            adCompleted(DEF_REWARD)
            adClosed(INVALID_ELAPSED_TIME)
        }

        override fun adClicked(ad: AppLovinAd?) {
            // Qualified call, because this listener's own adClicked shadows the adapter method.
            this@AppLovinRewardedAdapter.adClicked()
        }

        override fun videoPlaybackBegan(ad: AppLovinAd?) {
            NasLogger.i(LOG_TAG, "videoPlaybackBegan [ZoneId] ${ad?.zoneId}")
        }

        override fun videoPlaybackEnded(
            ad: AppLovinAd?, percentViewed: Double, fullyWatched: Boolean
        ) {
            NasLogger.i(
                LOG_TAG,
                "videoPlaybackEnded [ZoneId] ${ad?.zoneId} (p1: $percentViewed, p2: $fullyWatched"
            )
        }

        override fun userOverQuota(ad: AppLovinAd?, response: MutableMap<String, String>?) {
            NasLogger.i(LOG_TAG, "userOverQuota [ZoneId] ${ad?.zoneId} (p1: $response)")
        }

        override fun userRewardRejected(ad: AppLovinAd?, response: MutableMap<String, String>?) {
            NasLogger.i(LOG_TAG, "userRewardRejected [ZoneId] ${ad?.zoneId} (p1: $response)")
        }

        /**
         * Verification results are logged only and do not affect the reward.
         */
        override fun userRewardVerified(ad: AppLovinAd?, response: MutableMap<String, String>?) {
            NasLogger.i(LOG_TAG, "userRewardVerified [ZoneId] ${ad?.zoneId} (p1: $response)")
        }

        override fun validationRequestFailed(ad: AppLovinAd?, errorCode: Int) {
            NasLogger.i(LOG_TAG, "validationRequestFailed [ZoneId] ${ad?.zoneId} (p1: $errorCode)")
        }
    }
}

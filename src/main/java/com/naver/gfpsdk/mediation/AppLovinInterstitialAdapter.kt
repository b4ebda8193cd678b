/*
 * Serves AppLovin interstitial ads for the GFP mediation layer. preRequestAd reads the zone ID and
 * SDK key from the ad's request info and applies the privacy policy. doRequestAd then initializes
 * the SDK with that key. On success it creates the interstitial dialog, wires one inner listener
 * to display, click and playback events, and loads the next ad for the zone with that same
 * listener. The received ad is kept in loadedAd, and showAd renders it. Listener callbacks turn
 * SDK events into the base adapter's adLoaded, adStarted, adClicked, adClosed and adError calls.
 */
package com.naver.gfpsdk.mediation

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.adview.AppLovinInterstitialAdDialog
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.applovin.sdk.AppLovinSdk
import com.naver.ads.NasLogger
import com.naver.gfpsdk.AdParam
import com.naver.gfpsdk.GfpError
import com.naver.gfpsdk.GfpErrorType
import com.naver.gfpsdk.internal.EventReporter
import com.naver.gfpsdk.internal.mediation.ProviderInitListener
import com.naver.gfpsdk.internal.services.adcall.Ad
import com.naver.gfpsdk.internal.services.adcall.CreativeType
import com.naver.gfpsdk.internal.services.adcall.ProductType
import com.naver.gfpsdk.internal.services.adcall.RenderType

@Provider(
    creativeType = [CreativeType.BANNER, CreativeType.VIDEO, CreativeType.NATIVE],
    productType = ProductType.INTERSTITIAL,
    renderType = RenderType.APPLOVIN,
)
internal class AppLovinInterstitialAdapter(
    context: Context,
    adParam: AdParam,
    ad: Ad,
    eventReporter: EventReporter,
    extraParameter: Bundle
) : GfpInterstitialAdAdapter(context, adParam, ad, eventReporter, extraParameter) {

    companion object {
        private val LOG_TAG = AppLovinInterstitialAdapter::class.java.simpleName
    }

    /**
     * Set by adReceived. isLoaded and showAd both depend on it being non-null.
     */
    @VisibleForTesting
    internal var loadedAd: AppLovinAd? = null

    @VisibleForTesting
    internal var interstitialAd: AppLovinInterstitialAdDialog? = null

    /**
     * Both lateinit fields are assigned in preRequestAd and read in doRequestAd, so preRequestAd
     * must run first; otherwise reading them throws UninitializedPropertyAccessException.
     */
    @VisibleForTesting
    internal lateinit var zoneId: String

    @VisibleForTesting
    internal lateinit var sdkKey: String

    override fun getExpirationDelay(): Long =
        GfpInterstitialAdAdapter.INVALID_EXPIRE_TIME

    /**
     * Clearing both references after the base teardown makes isLoaded report false and leaves
     * showAd with no dialog to show.
     */
    override fun destroy() {
        super.destroy()
        loadedAd = null
        interstitialAd = null
    }

    override fun doRequestAd() {
        AppLovinInitializer.initialize(
            context,
            sdkKey,
            object : ProviderInitListener {
                override fun onSuccess() {
                    // Initialization can complete after the adapter is no longer active. In that
                    // case nothing is created or loaded and no request is reported.
                    if (!isActive) {
                        NasLogger.w(
                            LOG_TAG,
                            "Not activated but calling request is success"
                        )
                        return
                    }

                    AppLovinConfigManager.setVideoMuted(context)

                    val listener = AppLovinInterstitialListener()

                    // The dialog and the zone load share one listener, so the ad that arrives
                    // through adReceived is the one this dialog later renders.
                    interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context).apply {
                        setAdDisplayListener(listener)
                        setAdClickListener(listener)
                        setAdVideoPlaybackListener(listener)
                    }
                    val sdk = AppLovinSdk.getInstance(context)
                    sdk.adService
                        .loadNextAdForZoneId(zoneId, listener)
                    // adRequested is reported once the load has been issued. The outcome comes
                    // through the listener's adReceived or failedToReceiveAd.
                    adRequested()
                }

                override fun onError(error: Throwable) {
                    // An init failure becomes a LOAD_ERROR with code GFP_THIRD_PARTY_INIT_ERROR,
                    // carrying the exception's message or, if it has none, its type name.
                    val errorMessage = AppLovinInitializer.getErrorMessage(error)
                    adError(GfpError(GfpErrorType.LOAD_ERROR, "GFP_THIRD_PARTY_INIT_ERROR", errorMessage))
                }

            }
        )
    }

    override fun isAdInvalidated(): Boolean {
        return false
    }

    override fun isLoaded(): Boolean {
        return loadedAd != null
    }

    @Throws(Exception::class)
    override fun preRequestAd() {
        super.preRequestAd()
        zoneId = AppLovinUtils.getZoneID(adInfo.sdkRequestInfo)
        sdkKey = AppLovinUtils.getSdkKey(adInfo.sdkRequestInfo)

        AppLovinConfigManager.setGlobalPrivacyPolicy()
    }

    /**
     * Returns false when the base refuses or no dialog exists. With a loaded ad the dialog renders
     * that ad. Without one it logs a warning and still calls show(). It returns true in both of
     * those cases.
     */
    override fun showAd(activity: Activity): Boolean {
        if (!super.showAd(activity)) return false
        interstitialAd?.let {
            loadedAd?.let { loadedAd ->
                it.showAndRender(loadedAd)
            } ?: run {
                NasLogger.w(LOG_TAG, "null ad. but try to show")
                it.show()
            }
            return true
        }
        return false
    }

    /**
     * One object implements all four SDK listener interfaces. As an inner class it can write
     * loadedAd and call the enclosing adapter's event methods.
     */
    @VisibleForTesting
    internal inner class AppLovinInterstitialListener(
    ) : AppLovinAdDisplayListener,
        AppLovinAdLoadListener,
        AppLovinAdClickListener,
        AppLovinAdVideoPlaybackListener {

        override fun adClicked(ad: AppLovinAd?) {
            // The qualified call targets the adapter's adClicked; an unqualified call here would
            // recurse into this listener's own adClicked.
            this@AppLovinInterstitialAdapter.adClicked()
        }

        override fun adDisplayed(ad: AppLovinAd?) {
            // A display counts as both the start and a viewable impression, reported in that
            // order.
            adStarted()
            adViewableImpression()
        }

        override fun adHidden(ad: AppLovinAd?) {
            adClosed()
        }

        override fun adReceived(ad: AppLovinAd?) {
            loadedAd = ad
            adLoaded()
        }

        /**
         * Every load failure maps to LOAD_NO_FILL_ERROR with the numeric code as text; for
         * example, code 5 becomes "5". AppLovinUtils derives the stat type from the same code.
         */
        override fun failedToReceiveAd(errorCode: Int) {
            adError(
                GfpError(
                    GfpErrorType.LOAD_NO_FILL_ERROR, errorCode.toString(),
                    eventTrackingStatType = AppLovinUtils.getEventTrackingStatType(errorCode),
                )
            )
        }

        /**
         * The playback callbacks only log the zone ID and the values passed in; they report no
         * adapter events.
         */
        override fun videoPlaybackBegan(ad: AppLovinAd?) {
            NasLogger.i(LOG_TAG, "videoPlaybackBegan [ZoneId] ${ad?.zoneId}")
        }

        override fun videoPlaybackEnded(ad: AppLovinAd?, p1: Double, p2: Boolean) {
            NasLogger.i(LOG_TAG, "videoPlaybackEnded [ZoneId] ${ad?.zoneId} (p1: $p1, p2: $p2")
        }
    }
}

/*
 * Serves banner ads from the AppLovin SDK through the GFP banner adapter base class. preRequestAd
 * reads the zone ID, SDK key and banner size from the ad info and applies the privacy setting.
 * doRequestAd then initializes AppLovin and, on success, builds an AppLovinAdView wired to one
 * inner listener and starts loading. That listener turns AppLovin callbacks into adLoaded,
 * adError, adClicked and adRenderedImpression calls and records the received creative's size for
 * getAdSize. destroy releases the view and clears that size.
 */
package com.naver.gfpsdk.mediation

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinAdViewDisplayErrorCode
import com.applovin.adview.AppLovinAdViewEventListener
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdkUtils
import com.naver.ads.NasLogger
import com.naver.gfpsdk.AdParam
import com.naver.gfpsdk.GfpBannerAdSize
import com.naver.gfpsdk.GfpError
import com.naver.gfpsdk.GfpErrorType
import com.naver.gfpsdk.internal.EventReporter
import com.naver.gfpsdk.internal.mediation.ProviderInitListener
import com.naver.gfpsdk.internal.services.adcall.Ad
import com.naver.gfpsdk.internal.services.adcall.CreativeType
import com.naver.gfpsdk.internal.services.adcall.RenderType

@Provider(
    creativeType = [CreativeType.BANNER],
    renderType = RenderType.APPLOVIN
)
internal class AppLovinBannerAdapter(
    context: Context,
    adParam: AdParam,
    ad: Ad,
    eventReporter: EventReporter,
    extraParameter: Bundle,
) :
    GfpBannerAdAdapter(context, adParam, ad, eventReporter, extraParameter) {

    /**
     * Set in preRequestAd; reading this or the other lateinit fields before then throws
     * UninitializedPropertyAccessException.
     */
    @VisibleForTesting
    internal lateinit var zoneId: String

    /**
     * Created only after a successful init while active; null before that and after destroy.
     */
    @VisibleForTesting
    internal var adView: AppLovinAdView? = null

    @VisibleForTesting
    internal lateinit var bannerSize: AppLovinAdSize

    @VisibleForTesting
    internal lateinit var sdkKey: String

    /**
     * Impressions are reported by the adapter itself, from adDisplayed.
     */
    override fun hasImpressionCallback(): Boolean {
        return true
    }

    override fun doRequestAd() {

        AppLovinInitializer.initialize(context, sdkKey, object : ProviderInitListener {
            override fun onSuccess() {
                // If the adapter became inactive while initialization ran, no view is created and
                // adRequested is not called.
                if (!isActive()) {
                    NasLogger.w(LOG_TAG, "Not activated but calling request is success")
                    return
                }
                // Syncs the AppLovin mute setting with the GfpSdk properties before each load.
                AppLovinConfigManager.setVideoMuted(context)
                val adListener = AppLovinBannerListener()
                adView = AppLovinAdView(bannerSize, zoneId, context).apply {
                    setAdLoadListener(adListener)
                    setAdDisplayListener(adListener)
                    setAdClickListener(adListener)
                    setAdViewEventListener(adListener)
                }.also {
                    // Sizes the view from the first requested size, converting dp to pixels; with
                    // no requested sizes the layout params are left unset.
                    adInfo.requestSizes.firstOrNull()?.let { size ->
                        it.layoutParams = ViewGroup.LayoutParams(
                            AppLovinSdkUtils.dpToPx(it.context, size.width),
                            AppLovinSdkUtils.dpToPx(it.context, size.height)
                        )
                    }
                    it.loadNextAd()
                }
                // Reported right after loadNextAd is issued, not when the ad arrives.
                adRequested()
            }

            override fun onError(error: Throwable) {
                // An initialization failure is reported as a load error carrying AppLovin's init
                // error message.
                val initErrorMessage = AppLovinInitializer.getErrorMessage(error)
                adError(
                    GfpError.invoke(
                        errorType = GfpErrorType.LOAD_ERROR,
                        errorCode = "GFP_THIRD_PARTY_INIT_ERROR",
                        errorMessage = initErrorMessage
                    )
                )
            }
        })
    }

    override fun preRequestAd() {
        super.preRequestAd()
        // doRequestAd reads these values, so this must run before it.
        zoneId = AppLovinUtils.getZoneID(adInfo.sdkRequestInfo)
        sdkKey = AppLovinUtils.getSdkKey(adInfo.sdkRequestInfo)
        bannerSize = AppLovinUtils.getBannerSize(adInfo.requestSizes)
        AppLovinConfigManager.setGlobalPrivacyPolicy()
    }

    override fun destroy() {
        // The base class is torn down first, then the AppLovin view is destroyed and dropped.
        super.destroy()
        adView?.destroy()
        adView = null
        gfpAdSize = null
    }

    override fun getAdView(): View? = adView

    /**
     * Null until an ad with a size is received, and again after destroy.
     */
    override fun getAdSize(): GfpBannerAdSize? {
        return gfpAdSize
    }

    @VisibleForTesting
    internal var gfpAdSize: GfpBannerAdSize? = null

    /**
     * Maps AppLovin callbacks onto the adapter's reporting calls; hidden, fullscreen and
     * leave-application events are only logged.
     */
    @VisibleForTesting
    internal inner class AppLovinBannerListener : AppLovinAdDisplayListener, AppLovinAdLoadListener,
        AppLovinAdClickListener, AppLovinAdViewEventListener {

        override fun adDisplayed(appLovinAd: AppLovinAd?) {
            adRenderedImpression()
        }

        override fun adHidden(appLovinAd: AppLovinAd?) {
            NasLogger.i(LOG_TAG, "adHidden [ZoneId] ${appLovinAd?.zoneId}")
        }

        override fun adClicked(appLovinAd: AppLovinAd?) {
            adClicked()
        }

        override fun adReceived(appLovinAd: AppLovinAd?) {
            // The size is recorded before adLoaded, so getAdSize already reflects it when the load
            // is reported. A missing size leaves the previous value.
            appLovinAd?.size?.let {
                gfpAdSize = GfpBannerAdSize(it.width, it.height)
                NasLogger.d(LOG_TAG, "set banner size [ZoneId] ${appLovinAd.zoneId} (w: ${it.width}, " +
                        "h: ${it.height})")
            }
            adLoaded()
        }

        /**
         * No-fill: the numeric AppLovin code becomes the error code string, and AppLovinUtils
         * picks the tracking stat type for it.
         */
        override fun failedToReceiveAd(errorCode: Int) {
            adError(
                GfpError.invoke(
                    errorType = GfpErrorType.LOAD_NO_FILL_ERROR,
                    errorCode = "$errorCode",
                    stat = AppLovinUtils.getEventTrackingStatType(errorCode)
                )
            )
        }

        override fun adFailedToDisplay(
            ad: AppLovinAd?,
            adView: AppLovinAdView?,
            code: AppLovinAdViewDisplayErrorCode?
        ) {
            // Display failures are also reported as no-fill, with the zone ID and the display
            // error code name in the message.
            adError(
                GfpError.invoke(
                    errorType = GfpErrorType.LOAD_NO_FILL_ERROR,
                    errorCode = "GFP_INTERNAL_ERROR",
                    errorMessage = "[ZoneId] ${zoneId} [CD] ${code?.name}"
                )
            )
        }

        override fun adOpenedFullscreen(ad: AppLovinAd?, adView: AppLovinAdView?) {
            NasLogger.i(LOG_TAG, "adOpenedFullscreen [ZoneId] ${ad?.zoneId}")
        }

        override fun adClosedFullscreen(ad: AppLovinAd?, adView: AppLovinAdView?) {
            NasLogger.i(LOG_TAG, "adClosedFullscreen [ZoneId] ${ad?.zoneId}")
        }

        override fun adLeftApplication(ad: AppLovinAd?, adView: AppLovinAdView?) {
            NasLogger.i(LOG_TAG, "adLeftApplication [ZoneId] ${ad?.zoneId}")
        }
    }

    companion object {
        private val LOG_TAG = AppLovinBannerAdapter::class.java.simpleName
    }
}

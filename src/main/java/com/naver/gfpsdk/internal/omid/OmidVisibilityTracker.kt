/*
 * Wraps one Open Measurement (OMID) ad session so an ad's visibility and video playback can be
 * reported. The companion factories check that OmidManager is activated, build a session context
 * and configuration for an HTML display, native display or native video ad, and return null when
 * activation is missing or the library rejects the input. Each instance creates its AdSession and
 * AdEvents at construction. The calls are expected in this order: startTracking starts the session
 * and sends the load event, videoPrepared (video only) unlocks media events, impression and
 * videoEvent report activity, and finishTracking ends the session and clears the references.
 */
package com.naver.gfpsdk.internal.omid

import android.view.View
import android.webkit.WebView

import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting

import com.iab.omid.library.navercorp.adsession.AdEvents
import com.iab.omid.library.navercorp.adsession.AdSession
import com.iab.omid.library.navercorp.adsession.AdSessionConfiguration
import com.iab.omid.library.navercorp.adsession.AdSessionContext
import com.iab.omid.library.navercorp.adsession.CreativeType
import com.iab.omid.library.navercorp.adsession.FriendlyObstructionPurpose
import com.iab.omid.library.navercorp.adsession.ImpressionType
import com.iab.omid.library.navercorp.adsession.Owner
import com.iab.omid.library.navercorp.adsession.VerificationScriptResource
import com.iab.omid.library.navercorp.adsession.media.InteractionType
import com.iab.omid.library.navercorp.adsession.media.MediaEvents
import com.iab.omid.library.navercorp.adsession.media.PlayerState
import com.iab.omid.library.navercorp.adsession.media.Position
import com.iab.omid.library.navercorp.adsession.media.VastProperties
import com.naver.ads.NasLogger

/**
 * Only the companion factories can build instances; a null adView means the tracked view must be
 * supplied later through startTracking or updateAdView.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class OmidVisibilityTracker private constructor(
    adSessionConfiguration: AdSessionConfiguration,
    adSessionContext: AdSessionContext,
    adView: View?,
) {

    companion object {
        private const val TAG = "OmidVisibilityTracker"
        private const val EMPTY_STR = ""
        private const val NOT_ACTIVATED_LOG = "[OMID] OMID is not activated"

        const val SCRIPT_ERROR_NOT_SUPPORTED = 2
        const val SCRIPT_ERROR_NOT_LOADED = 3

        /**
         * Uses the WebView both as the session context and as the registered ad view. Only
         * IllegalArgumentException from the OMID library is caught and turned into null; any other
         * exception propagates to the caller.
         */
        @JvmStatic
        fun getHtmlDisplayTracker(webView: WebView): OmidVisibilityTracker? {
            if (!OmidManager.isActivated()) {
                NasLogger.w(TAG, NOT_ACTIVATED_LOG)
                return null
            }
            return try {
                val adSessionContext = AdSessionContext.createHtmlAdSessionContext(
                    OmidManager.partner,
                    webView,
                    EMPTY_STR,
                    EMPTY_STR,
                )
                // Media owner NONE together with no initMediaEvents call means this tracker never
                // has MediaEvents, so startTracking sends the plain load event.
                val adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(
                    CreativeType.HTML_DISPLAY,
                    ImpressionType.VIEWABLE,
                    Owner.NATIVE,
                    Owner.NONE,
                    false,
                )
                NasLogger.i(TAG, "[OMID] getHtmlDisplayTracker")
                OmidVisibilityTracker(adSessionConfiguration, adSessionContext, webView)
            } catch (e: IllegalArgumentException) {
                NasLogger.w(TAG, "[OMID] Fail to create HtmlDisplayTracker - ${e.message}")
                null
            }
        }

        /**
         * No view is registered here, so the caller must pass the ad view to startTracking or
         * updateAdView before the session can measure anything. The verification scripts come from
         * this single vendor.
         */
        @JvmStatic
        fun getNativeDisplayTracker(omidVendor: OmidVendor): OmidVisibilityTracker? {
            if (!OmidManager.isActivated()) {
                NasLogger.w(TAG, NOT_ACTIVATED_LOG)
                return null
            }
            return try {
                val adSessionContext = AdSessionContext.createNativeAdSessionContext(
                    OmidManager.partner,
                    OmidManager.omidJavaScriptString,
                    getVerificationScriptResources(setOf(omidVendor)),
                    EMPTY_STR,
                    EMPTY_STR,
                )
                val adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(
                    CreativeType.NATIVE_DISPLAY,
                    ImpressionType.VIEWABLE,
                    Owner.NATIVE,
                    Owner.NONE,
                    false,
                )
                NasLogger.i(TAG, "[OMID] createNativeDisplayTracker")
                OmidVisibilityTracker(adSessionConfiguration, adSessionContext, null)
            } catch (e: IllegalArgumentException) {
                NasLogger.w(TAG, "[OMID] Fail to create NativeDisplayTracker - ${e.message}")
                null
            }
        }

        /**
         * The only factory that sets a media events owner and calls initMediaEvents. That makes
         * mediaEvents non-null for video trackers only, which is what startTracking checks to pick
         * the VAST load event.
         */
        @JvmStatic
        fun getNativeVideoTracker(
            videoView: View,
            verificationScripts: List<VerificationScriptResource>,
        ): OmidVisibilityTracker? {
            if (!OmidManager.isActivated()) {
                NasLogger.w(TAG, NOT_ACTIVATED_LOG)
                return null
            }
            return try {
                val adSessionContext = AdSessionContext.createNativeAdSessionContext(
                    OmidManager.partner,
                    OmidManager.omidJavaScriptString,
                    verificationScripts,
                    EMPTY_STR,
                    EMPTY_STR,
                )
                val adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(
                    CreativeType.VIDEO,
                    ImpressionType.VIEWABLE,
                    Owner.NATIVE,
                    Owner.NATIVE,
                    false,
                )
                val omidVisibilityTracker = OmidVisibilityTracker(
                    adSessionConfiguration,
                    adSessionContext,
                    videoView,
                )
                // Runs before the tracker is returned, so MediaEvents is created while the session
                // is not yet started.
                omidVisibilityTracker.initMediaEvents()
                NasLogger.i(TAG, "[OMID] createNativeVideoTracker")
                omidVisibilityTracker
            } catch (e: IllegalArgumentException) {
                NasLogger.w(TAG, "[OMID] Fail to create NativeVideoTracker - ${e.message}")
                null
            }
        }

        /**
         * Builds one resource per vendor, in the set's iteration order. A vendor gets a resource
         * without parameters when its key is empty or its parameters are null or empty; for
         * example, key "" with non-empty parameters still takes the no-parameter branch. Otherwise
         * the key, script URL and parameters are all passed.
         */
        @JvmStatic
        fun getVerificationScriptResources(omidVendors: Set<OmidVendor>): List<VerificationScriptResource> {
            return omidVendors.mapNotNull { vendor ->
                val verificationParameters = vendor.verificationParameters
                if (vendor.vendorKey.isEmpty() || verificationParameters == null || verificationParameters.isEmpty()) {
                    VerificationScriptResource.createVerificationScriptResourceWithoutParameters(
                        vendor.javaScriptResourceUrl
                    )
                } else {
                    VerificationScriptResource.createVerificationScriptResourceWithParameters(
                        vendor.vendorKey,
                        vendor.javaScriptResourceUrl,
                        vendor.verificationParameters,
                    )
                }
            }
        }
    }

    /**
     * Set to null by finishTracking, after which every `adSession?.` call in this class does
     * nothing.
     */
    @VisibleForTesting
    internal var adSession: AdSession? = null

    @VisibleForTesting
    internal var adEvents: AdEvents? = null

    @VisibleForTesting
    internal var mediaEvents: MediaEvents? = null

    /**
     * Last volume reported or prepared; volume-change events equal to it are dropped.
     */
    @VisibleForTesting
    internal var lastVolume = 0F

    /**
     * Guards against reporting the impression twice within one session.
     */
    @VisibleForTesting
    internal var impressionOccurred = false

    /**
     * Becomes true only when videoPrepared runs after start; videoEvent ignores everything until
     * then.
     */
    @VisibleForTesting
    internal var videoPrepared = false

    /**
     * True only after startTracking has actually started a non-null session; impression,
     * videoEvent and videoPrepared depend on it.
     */
    var started = false

    /**
     * Exceptions thrown by the library here propagate out of the constructor into the factory's
     * catch block.
     */
    init {
        adSession = AdSession.createAdSession(adSessionConfiguration, adSessionContext)
        adEvents = AdEvents.createAdEvents(adSession)
        adView?.let { adSession?.registerAdView(it) }
    }

    fun registerFriendlyObstruction(
        view: View,
        purpose: FriendlyObstructionPurpose,
        detailReason: String? = null,
    ) {
        NasLogger.d(
            TAG,
            "[OMID] Register Friendly Obstruction - session hash: ${adSession?.hashCode()}, " +
                "view: $view, reason: $detailReason",
        )
        adSession?.addFriendlyObstruction(view, purpose, detailReason)
    }

    /**
     * Reports the view with purpose OTHER and a reason numbered by index, e.g. index 2 gives
     * "AddedFromService2".
     */
    fun registerFriendlyObstruction(view: View, index: Int = 0) {
        registerFriendlyObstruction(
            view = view,
            purpose = FriendlyObstructionPurpose.OTHER,
            detailReason = "AddedFromService$index",
        )
    }

    /**
     * The session is finished only if it was started. Because adSession and adEvents become null,
     * a later startTracking cannot restart it, and the reset flags make impression and video calls
     * return early.
     */
    fun finishTracking() {
        NasLogger.i(TAG, "[OMID] Finish tracking - session hash: ${adSession?.hashCode()}")
        if (started) {
            adSession?.finish()
        }
        adSession = null
        adEvents = null
        started = false
        impressionOccurred = false
        videoPrepared = false
    }

    /**
     * The duplicate check comes first, but the flag is set only after the started check passes, so
     * an impression attempted before start is not recorded and can still be sent later.
     */
    fun impression() {
        if (impressionOccurred) {
            NasLogger.i(TAG, "[OMID] Duplication Impression")
            return
        }
        if (!started) {
            NasLogger.w(TAG, "[OMID] Not Started, But Impression Occurred")
            return
        }
        adEvents?.impressionOccurred()
        impressionOccurred = true
        NasLogger.i(TAG, "[OMID] Impression - session hash: ${adSession?.hashCode()}")
    }

    @VisibleForTesting
    internal fun initMediaEvents() {
        mediaEvents = MediaEvents.createMediaEvents(adSession)
    }

    /**
     * If adSession is null, for example after finishTracking, started stays false and no load
     * event is sent because adEvents is null too.
     */
    fun startTracking(adView: View? = null) {
        adView?.let { adSession?.registerAdView(it) }
        adSession?.let {
            it.start()
            started = true
            NasLogger.i(TAG, "[OMID] Start to track - session hash: ${adSession?.hashCode()}")
        }

        // Video trackers report a non-skippable, standalone placement with the autoplay flag set
        // to true; display trackers send the load event without properties.
        if (mediaEvents != null) {
            val vastProperties = VastProperties.createVastPropertiesForNonSkippableMedia(true, Position.STANDALONE)
            adEvents?.loaded(vastProperties) ?: adEvents?.loaded()
        } else {
            adEvents?.loaded()
        }
        NasLogger.i(TAG, "[OMID] Load - session hash: ${adSession?.hashCode()}")
    }

    /**
     * Obstructions are numbered from 0 in the set's iteration order, so their reason strings
     * depend on that order.
     */
    fun updateAdView(adView: View?, obstructions: Set<View>) {
        NasLogger.i(TAG, "[OMID] Update the AdView to track - session hash: ${adSession?.hashCode()}")
        adView?.also { adSession?.registerAdView(it) }
        obstructions.forEachIndexed { index, v ->
            registerFriendlyObstruction(v, index)
        }
    }

    /**
     * Events are dropped before start and before videoPrepared, including IMPRESSION, even though
     * impression() alone would only need start.
     */
    fun videoEvent(eventType: OmidVideoEventType, volume: Float? = null) {
        if (!started) {
            return
        }

        if (!videoPrepared) {
            NasLogger.w(TAG, "[OMID] Video session is not prepared session hash: ${adSession?.hashCode()}")
            return
        }

        NasLogger.i(
            TAG,
            "[OMID] Video Event - type: ${eventType.name} | session hash: ${adSession?.hashCode()}"
        )
        when (eventType) {
            OmidVideoEventType.IMPRESSION -> {
                impression()
            }

            OmidVideoEventType.VD_PAUSE -> {
                mediaEvents?.pause()
            }

            OmidVideoEventType.VD_RESUME -> {
                mediaEvents?.resume()
            }

            // A skip and a playback error are both reported to OMID as skipped.
            OmidVideoEventType.VD_SKIP,
            OmidVideoEventType.ERROR -> {
                mediaEvents?.skipped()
            }

            OmidVideoEventType.CLICK -> {
                mediaEvents?.adUserInteraction(InteractionType.CLICK)
            }

            OmidVideoEventType.VD_BUFFER_START -> {
                mediaEvents?.bufferStart()
            }

            OmidVideoEventType.VD_BUFFER_END -> {
                mediaEvents?.bufferFinish()
            }

            OmidVideoEventType.VD_1Q -> {
                mediaEvents?.firstQuartile()
            }

            OmidVideoEventType.VD_MID -> {
                mediaEvents?.midpoint()
            }

            OmidVideoEventType.VD_3Q -> {
                mediaEvents?.thirdQuartile()
            }

            OmidVideoEventType.VD_COMPLETE -> {
                mediaEvents?.complete()
            }

            OmidVideoEventType.VD_FULLSCREEN -> {
                mediaEvents?.playerStateChange(PlayerState.FULLSCREEN)
            }
            
            OmidVideoEventType.VD_NORMAL -> {
                mediaEvents?.playerStateChange(PlayerState.NORMAL)
            }

            // Sent only when a volume is given and it differs from the last one. For example, with
            // lastVolume 0.5, a call with 0.5 does nothing, while a call with 0.0 reports 0.0 and
            // stores it.
            OmidVideoEventType.VD_VOLUME_CHANGE -> {
                if (volume != null && lastVolume != volume) {
                    mediaEvents?.volumeChange(volume)
                    lastVolume = volume
                }
            }

            else -> {
                NasLogger.w(TAG, "Empty VideoEvent - ${eventType.name}")
            }
        }
    }

    /**
     * Media start is reported only once the session is started. lastVolume is updated in every
     * case, so later volume changes are compared against the prepared volume.
     */
    fun videoPrepared(durationSeconds: Float, volume: Float) {
        if (started) {
            videoPrepared = true
            mediaEvents?.start(durationSeconds, volume)
        }
        lastVolume = volume
    }
}

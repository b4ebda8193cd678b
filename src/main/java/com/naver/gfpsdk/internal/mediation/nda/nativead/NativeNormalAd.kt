/*
 * Builds a normal native ad from an ad response and manages its OMID viewability tracking. The
 * companion's first resolve runs on a background thread. It checks the ad style, optionally parses
 * a slots type and starts resolving one template ad per slot, then awaits the main resolved ad. It
 * then picks a media renderer and wraps everything in a NativeNormalAd. The second resolve builds
 * an ad synchronously from an already resolved template with an image renderer only. On an
 * instance, the expected order is setVisibilityTracker, then startTrackingVisibility and
 * invokeOmidImpression, and finally finishTrackingVisibility or destroy to release the tracker.
 */
package com.naver.gfpsdk.internal.mediation.nda.nativead

import android.content.Context
import android.view.View
import androidx.annotation.VisibleForTesting
import com.naver.ads.NasLogger
import com.naver.gfpsdk.internal.deferred.Deferred
import com.naver.ads.deferred.Deferrer
import com.naver.ads.util.Validate
import com.naver.gfpsdk.GfpNativeAdOptions
import com.naver.gfpsdk.internal.GfpNativeVideoOptions
import com.naver.gfpsdk.internal.mediation.VideoAdCommonParam
import com.naver.gfpsdk.internal.mediation.VideoAdsRequestFactory
import com.naver.gfpsdk.internal.mediation.nda.ImageRenderer
import com.naver.gfpsdk.internal.mediation.nda.MediaRenderer
import com.naver.gfpsdk.internal.mediation.nda.NdaUtils
import com.naver.gfpsdk.internal.mediation.nda.OutStreamVideoRenderer
import com.naver.gfpsdk.internal.mediation.nda.VerticalTwoPartMediaRenderer
import com.naver.gfpsdk.internal.mediation.nda.raw.ResolvedAd
import com.naver.gfpsdk.internal.mediation.nda.raw.ResolvedAdForTemplate
import com.naver.gfpsdk.internal.provider.slots.SlotsRenderer
import com.naver.gfpsdk.internal.omid.OmidVisibilityTracker
import com.naver.gfpsdk.internal.services.adcall.AdInfo
import com.naver.gfpsdk.internal.services.adcall.AdStyleSlotsRenderingOptions
import com.naver.gfpsdk.internal.services.adcall.AdStyleSlotsType
import com.naver.gfpsdk.internal.services.adcall.AdStyleType
import com.naver.gfpsdk.internal.services.adcall.AutoPlayConfig
import com.naver.gfpsdk.internal.services.adcall.Orientation
import com.naver.gfpsdk.internal.services.adcall.Style
import com.naver.gfpsdk.mediation.NativeAdResolveResult
import com.naver.gfpsdk.mediation.nda.R
import com.naver.gfpsdk.internal.provider.nativead.NativeAdResolveException
import com.naver.gfpsdk.internal.provider.nativead.NativeNormalAdRenderingOptions

/**
 * Holds a resolved ad together with its renderer; the icon alt text and the style from the native
 * data are kept for the views that display the ad.
 */
class NativeNormalAd(
    resolvedAd: ResolvedAd,
    resolveResult: NativeAdResolveResult,
    expireTimeMillis: Long,
    mediaAltText: String?,
    val iconAltText: String?,
    override val renderer: NativeNormalAdRenderer,
    val styleInNativeData: Style?
) : NativeAd<NativeNormalAdRenderingOptions>(
    resolvedAd,
    resolveResult,
    expireTimeMillis,
    mediaAltText,
    renderer
) {
    /**
     * Stays null until setVisibilityTracker finds an OMID vendor, and is reset to null by
     * finishTrackingVisibility; every tracking method does nothing while it is null.
     */
    @VisibleForTesting
    var visibilityTracker: OmidVisibilityTracker? = null

    /**
     * A tracker is created only when none has started yet, so a running tracker is kept while an
     * unstarted one is replaced. Any error is logged rather than thrown, so the ad can still be
     * shown without tracking.
     */
    fun setVisibilityTracker() {
        try {
            if (visibilityTracker?.started != true) {
                val omidVendor = resolvedAd.omidVendor
                if (omidVendor != null) {
                    visibilityTracker = OmidVisibilityTracker.getNativeDisplayTracker(omidVendor)
                } else {
                    NasLogger.d(LOG_TAG, "Doesn't create visibility tracker(OmidVendor is null)")
                }
            }
        } catch (tr: Throwable) {
            NasLogger.w(LOG_TAG, "Failed to create visibility tracker: ${tr.message}")
        }
    }

    /**
     * OMID tracking is ended before the base class teardown runs.
     */
    override fun destroy() {
        finishTrackingVisibility()
        super.destroy()
    }

    fun finishTrackingVisibility() {
        NasLogger.d(LOG_TAG, "finishTrackingVisibility")
        // After this, setVisibilityTracker must be called again before tracking can restart; a
        // second call here finds the field null and only logs.
        visibilityTracker?.finishTracking()
        visibilityTracker = null
    }

    fun invokeOmidImpression() {
        NasLogger.d(LOG_TAG, "invokeOmidImpression")
        visibilityTracker?.impression()
        // The renderer is notified even when there is no tracker, so its impression handling does
        // not depend on OMID being available.
        renderer.onAdImpression()
    }

    fun startTrackingVisibility(
        view: View?,
        obstructionViews: Set<View>
    ) {
        NasLogger.d(LOG_TAG, "startTrackingVisibility")
        // Once tracking has started, only the ad view and the obstruction set are swapped;
        // obstructions are not registered again.
        if (visibilityTracker?.started == true) {
            visibilityTracker?.updateAdView(view, obstructionViews)
        } else {
            // Each obstruction gets an increasing index in the set's iteration order, for example
            // 0, 1 and 2 for three views, and tracking starts only after all of them are
            // registered.
            var i = 0
            visibilityTracker?.run {
                obstructionViews.forEach { obstructionView ->
                    registerFriendlyObstruction(obstructionView, i++)
                }
                startTracking(view)
            }
        }
    }

    companion object {
        private const val LOG_TAG = "NativeNormalAd"

        @JvmStatic
        fun resolve(
            context: Context,
            adInfo: AdInfo,
            nativeAdOptions: GfpNativeAdOptions,
            autoPlayConfig: AutoPlayConfig,
            videoAdCommonParam: VideoAdCommonParam
        ): Deferred<NativeNormalAd> =
            Deferrer.callInBackground {
                // A style type other than banner native or feed native fails the state check with
                // an IllegalStateException.
                val adStyleType = getAdStyleType(adInfo)

                Validate.checkState(
                    AdStyleType.BANNER_NATIVE == adStyleType ||
                            AdStyleType.FEED_NATIVE == adStyleType,
                    "Not supported ad style type. $adStyleType."
                )

                // Resolve additional ads (only when a slots type is given).
                val additionalResolvedAds = ArrayList<Deferred<ResolvedAdForTemplate>>()

                // The slots type comes from the ad style; when the style has no slots type,
                // slotsType is null and no additional ads are resolved.
                val slots = getAdStyleSlots(adInfo)
                val slotsTypeStr = slots?.type
                val slotsType = if (slotsTypeStr != null) {
                    // This is assigned before the validator runs, so the invalid-response message
                    // can name the type that failed validation.
                    var parsedSlotsType: AdStyleSlotsType? = null
                    try {
                        Validate.checkNotNull(
                            AdStyleSlotsType.parse(slotsTypeStr, adInfo.adStyle?.id)
                        ).also {
                            parsedSlotsType = it
                            Validate.checkState(it.slotsValidator.invoke(adInfo.slots))
                        }
                    } catch (e: NullPointerException) {
                        throw NativeAdResolveException(
                            "GFP_NOT_SUPPORTED_SLOTS_TYPE",
                            "Not supported slots type. $slotsTypeStr"
                        )
                    } catch (e: IllegalStateException) {
                        // A validator returning false fails checkState, and that case is reported
                        // as an invalid slots response.
                        throw NativeAdResolveException(
                            "GFP_INVALID_SLOTS_RESPONSE",
                            "Invalid slots response for $parsedSlotsType."
                        )
                    }.also { slotsType ->
                        val normalizedAdData = slotsType.slotsNormalizer.invoke(adInfo.slots)

                        // The total count is passed with each index so that every template knows
                        // its position; three normalized ads yield indexes 0, 1 and 2 with size 3.
                        val size = normalizedAdData.size
                        val resolvedAdsForTemplate = normalizedAdData.mapIndexed { index, ad ->
                            getResolvedAdTemplate(
                                ad,
                                index,
                                size,
                                NdaUtils.getTheme(nativeAdOptions),
                                slotsType
                            )
                        }

                        // These are deferred results collected here and handed to the main ad
                        // resolution below.
                        additionalResolvedAds.addAll(resolvedAdsForTemplate)
                    }
                } else {
                    null
                }

                val nativeData = adInfo.nativeData
                // Media is clickable unless it is explicitly marked unclickable, so a missing
                // nativeData or media block leaves it clickable.
                val mediaClickable = nativeData?.media?.unclickable != true

                val videoAdsRequestFactory = VideoAdsRequestFactory(
                    true,
                    true,
                    videoAdCommonParam,
                    mediaClickable
                )
                // This blocks the background thread until the main ad is resolved, and a null
                // result fails the null check.
                val resolvedAd = Validate.checkNotNull(
                    Deferrer.await(
                        resolveAdForNativeNormalAd(
                            getNativeData(adInfo),
                            nativeAdOptions,
                            DEFAULT_IMAGE_REQUEST_FACTORY,
                            videoAdsRequestFactory,
                            slotsType,
                            additionalResolvedAds.toList(),
                            adInfo.omid
                        )
                    )
                )

                val mediaRenderer: MediaRenderer? = getMediaRenderer(
                    slotsType,
                    resolvedAd,
                    nativeAdOptions,
                    adInfo,
                    autoPlayConfig
                )
                // A missing renderer is fatal only when the app asked for a media view; otherwise
                // the ad is built without media.
                if (nativeAdOptions.hasMediaView() && mediaRenderer == null) {
                    throw IllegalStateException("MediaRenderer is required.")
                }

                NativeNormalAd(
                    resolvedAd,
                    NativeAdResolveResult.NOT_PREMIUM,
                    adInfo.expireTimeMillis,
                    getMediaAltText(getNativeData(adInfo)),
                    getIconAltText(getNativeData(adInfo)).let { iconAltText ->
                        if (!iconAltText.isNullOrBlank()) {
                            iconAltText
                        } else {
                            // A null or blank icon alt text falls back to a string resource, so
                            // the icon always gets a description.
                            context.resources.getString(R.string.gfp__ad__native_image_ad_desc)
                        }
                    },
                    NativeNormalAdRenderer(
                        resolvedAd,
                        getAdChoicesData(adInfo, context),
                        NdaUtils.getTheme(nativeAdOptions),
                        mediaRenderer,
                        null
                    ),
                    getNativeData(adInfo).ext?.style
                )
            }

        /**
         * Horizontal-line slots use the vertical two-part renderer, any other slots type uses
         * SlotsRenderer, and ads without slots try an out-stream video renderer before falling
         * back to an image renderer. Each construction failure is logged and yields null. Only the
         * no-slots branch has a fallback, and the caller decides whether null is fatal.
         */
        private fun getMediaRenderer(
            slotsType: AdStyleSlotsType?,
            resolvedAd: ResolvedAd,
            nativeAdOptions: GfpNativeAdOptions,
            adInfo: AdInfo,
            autoPlayConfig: AutoPlayConfig
        ): MediaRenderer? {
            val renderingOptions = slotsType?.renderingOptions
            return when {
                // The orientation check runs before the general slots case, since the order of
                // when branches picks the first match.
                renderingOptions is AdStyleSlotsRenderingOptions && renderingOptions.orientation == Orientation.HORIZONTAL_LINE -> {
                    try {
                        VerticalTwoPartMediaRenderer(
                            adInfo,
                            resolvedAd,
                            nativeAdOptions,
                            autoPlayConfig,
                            slotsType
                        )
                    } catch (tr: Throwable) {
                        NasLogger.d(LOG_TAG, "Failed to create VerticalTwoPartMediaRenderer(${tr.message}")
                        null
                    }
                }
                slotsType != null -> {
                    try {
                        SlotsRenderer(resolvedAd, nativeAdOptions, slotsType)
                    } catch (tr: Throwable) {
                        NasLogger.d(LOG_TAG, "Failed to create SlotsRenderer(${tr.message}")
                        null
                    }
                }
                else -> {
                    var mediaRenderer: MediaRenderer? = try {
                        OutStreamVideoRenderer(
                            resolvedAd,
                            getGfpNativeVideoOptions(adInfo, nativeAdOptions),
                            autoPlayConfig
                        )
                    } catch (tr: Throwable) {
                        NasLogger.d(LOG_TAG, "Failed to create OutStreamVideoRenderer(${tr.message}")
                        null
                    }

                    // Fall back to an image renderer when the video renderer can't be created.
                    if (mediaRenderer == null) {
                        mediaRenderer = try {
                            ImageRenderer(resolvedAd, NativeNormalImageView.Factory())
                        } catch (tr: Throwable) {
                            NasLogger.d(LOG_TAG, "Failed to create ImageRenderer(${tr.message}")
                            null
                        }
                    }

                    mediaRenderer
                }
            }
        }

        /**
         * The creative id is written into the QoE tracking info of the options' own video options,
         * and that same object is returned. The change is therefore visible to anything else
         * holding these nativeAdOptions.
         */
        @VisibleForTesting
        internal fun getGfpNativeVideoOptions(adInfo: AdInfo, nativeAdOptions: GfpNativeAdOptions): GfpNativeVideoOptions {
            nativeAdOptions.videoOptions.qoeTrackingInfo?.apply {
                this.creativeId = adInfo.creativeId
            }
            return nativeAdOptions.videoOptions
        }

        /**
         * Builds an ad synchronously from an already resolved template. It passes -1 as the expire
         * time, no AdChoices data, no style and an image renderer only.
         */
        @JvmStatic
        internal fun resolve(
            resolvedAdForTemplate: ResolvedAdForTemplate,
            nativeAdOptions: GfpNativeAdOptions
        ): NativeNormalAd {
            // The alt texts come from the "main_image" and "icon" resources and are null when a
            // resource is absent. Unlike the other resolve, there is no fallback for the icon
            // text.
            val mediaAltText = resolvedAdForTemplate.getResolvedImageResource(
                "main_image"
            )?.altText
            val iconAltText = resolvedAdForTemplate.getResolvedImageResource(
                "icon"
            )?.altText

            val mediaRenderer = ImageRenderer(resolvedAdForTemplate, NativeNormalImageView.Factory())

            return NativeNormalAd(
                resolvedAdForTemplate,
                NativeAdResolveResult.NOT_PREMIUM,
                -1L,
                mediaAltText,
                iconAltText,
                NativeNormalAdRenderer(
                    resolvedAdForTemplate,
                    null,
                    NdaUtils.getTheme(nativeAdOptions),
                    mediaRenderer,
                    null
                ),
                null
            )
        }
    }
}

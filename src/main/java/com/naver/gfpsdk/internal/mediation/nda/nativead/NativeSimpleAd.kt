/*
 * Builds a NativeSimpleAd on a background thread from an ad-call response. resolve first calls
 * getResolvedAd, which turns the native data into a ResolvedAd: directly for the banner-image
 * style, or through a full NativeNormalAd otherwise. getMediaRenderer then picks an image, slots
 * or template renderer from the ad style. getMediaExtensionRenderer may add an extension renderer,
 * and its outcome sets the resolve result. These pieces, a background option and AdChoices data go
 * into a NativeSimpleAdRenderer. Any exception is rethrown as NativeAdResolveException, carrying
 * the resolve result reached so far.
 */
package com.naver.gfpsdk.internal.mediation.nda.nativead

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.naver.ads.NasLogger
import com.naver.gfpsdk.internal.deferred.Deferred
import com.naver.ads.deferred.Deferrer
import com.naver.ads.image.decode.LimitedDecoder
import com.naver.ads.util.Validate
import com.naver.gfpsdk.GfpNativeAdOptions
import com.naver.gfpsdk.GfpNativeSimpleAdOptions
import com.naver.gfpsdk.internal.mediation.ImageRequestFactory
import com.naver.gfpsdk.internal.mediation.VideoAdCommonParam
import com.naver.gfpsdk.internal.mediation.VideoAdsRequestFactory
import com.naver.gfpsdk.internal.mediation.nda.ImageRenderer
import com.naver.gfpsdk.internal.mediation.nda.MediaExtensionRenderer
import com.naver.gfpsdk.internal.mediation.nda.MediaExtensionView
import com.naver.gfpsdk.internal.mediation.nda.MediaRenderer
import com.naver.gfpsdk.internal.mediation.nda.NdaUtils
import com.naver.gfpsdk.internal.mediation.nda.nativead.template.nativesimple.NativeSimpleTemplateRenderer
import com.naver.gfpsdk.internal.mediation.nda.nativead.template.nativesimple.ReservedNativeSimpleTemplate
import com.naver.gfpsdk.internal.mediation.nda.raw.ResolvedAd
import com.naver.gfpsdk.internal.provider.slots.SlotsRenderer
import com.naver.gfpsdk.internal.mediation.nda.slots.SmartChannelSlotsView
import com.naver.gfpsdk.internal.services.adcall.AdInfo
import com.naver.gfpsdk.internal.services.adcall.AdStyleSlotsType
import com.naver.gfpsdk.internal.services.adcall.AdStyleType
import com.naver.gfpsdk.internal.services.adcall.AutoPlayConfig
import com.naver.gfpsdk.internal.services.adcall.NativeAsset
import com.naver.gfpsdk.internal.services.adcall.NativeData
import com.naver.gfpsdk.mediation.NativeAdResolveResult
import com.naver.gfpsdk.internal.provider.nativead.NativeAdResolveException
import com.naver.gfpsdk.internal.provider.nativead.NativeSimpleAdRenderingOptions

/**
 * Adds nothing to NativeAd beyond exposing visualKey as an override; all behaviour comes from the
 * renderer it is given.
 */
internal class NativeSimpleAd(
    resolvedAd: ResolvedAd,
    resolveResult: NativeAdResolveResult,
    expireTimeMillis: Long,
    mediaAltText: String?,
    renderer: NativeSimpleAdRenderer,
    override val visualKey: String?
) : NativeAd<NativeSimpleAdRenderingOptions>(
    resolvedAd,
    resolveResult,
    expireTimeMillis,
    mediaAltText,
    renderer,
    visualKey
) {
    companion object {
        private const val LOG_TAG = "NativeSimpleAd"
        /**
         * A single factory shared by every resolve call, used only on the banner-image path of
         * getResolvedAd.
         */
        private val NS_IMAGE_REQUEST_FACTORY = ImageRequestFactory(
            2.0,
            LimitedDecoder.Factory(useSampleSize = false)
        )

        /**
         * Blocks on Deferrer.await, so it must run off the main thread. The second value of the
         * pair is null on the banner-image path and holds the resolved NativeNormalAd otherwise.
         */
        @WorkerThread
        @JvmSynthetic
        @VisibleForTesting
        internal fun getResolvedAd(
            context: Context,
            adInfo: AdInfo,
            autoPlayConfig: AutoPlayConfig,
            videoAdCommonParam: VideoAdCommonParam,
            nativeData: NativeData,
            nativeAdOptions: GfpNativeAdOptions,
        ): Pair<ResolvedAd, NativeNormalAd?> {
            // Only the banner-image style resolves from the native data directly; every other
            // style goes through NativeNormalAd.
            val isNativeSimpleBannerAd = adInfo.getAdStyleType() == AdStyleType.BANNER_IMAGE

            return if (isNativeSimpleBannerAd) {
                VideoAdsRequestFactory(true, true, videoAdCommonParam)
                    .let { videoAdsRequestFactory ->
                        Deferrer.await(
                            resolveAdForNativeSimpleAd(
                                nativeData,
                                NS_IMAGE_REQUEST_FACTORY,
                                videoAdsRequestFactory
                            )
                        )
                    }.let { resolvedAd ->
                        resolvedAd to null
                    }
            } else {
                // Waits for a full NativeNormalAd resolve with the given options; the result may
                // be null.
                val nativeNormalAd = Deferrer.await(
                    NativeNormalAd.resolve(
                        context = context,
                        adInfo = adInfo,
                        options = nativeAdOptions,
                        autoPlayConfig = autoPlayConfig,
                        videoAdCommonParam = videoAdCommonParam
                    )
                )

                // A null NativeNormalAd yields a null ResolvedAd, which the checkNotNull below
                // turns into a failure.
                nativeNormalAd?.resolvedAd to nativeNormalAd
            }.let { (resolvedAd, nativeNormalAd) ->
                Validate.checkNotNull(resolvedAd) to nativeNormalAd
            }
        }

        /**
         * Checks are ordered. Banner image wins first, then the slide slots type, then a template
         * chosen by visual key. For example, a banner-image ad whose slots type is
         * SLIDE_HORIZONTAL_1 still gets an ImageRenderer.
         */
        @WorkerThread
        @JvmSynthetic
        @VisibleForTesting
        internal fun getMediaRenderer(
            adInfo: AdInfo,
            resolvedAd: ResolvedAd,
            nativeNormalAd: NativeNormalAd?,
            nativeAdOptions: GfpNativeAdOptions
        ): MediaRenderer {
            val slotsType = AdStyleSlotsType.parse(adInfo.getAdStyleSlots()?.type)
            val adStyleType = adInfo.getAdStyleType()

            return if (adStyleType == AdStyleType.BANNER_IMAGE) {
                ImageRenderer(resolvedAd, NativeSimpleImageView.Factory())
            } else if (slotsType == AdStyleSlotsType.SLIDE_HORIZONTAL_1) {
                SlotsRenderer(resolvedAd, nativeAdOptions, slotsType, SmartChannelSlotsView.Factory())
            } else {
                // The template path needs both a visual key and a template that parses from it.
                // Each check fails with its own message.
                val visualKey = Validate.checkNotNull(adInfo.getAdStyleVisual()?.key, "Visual key is null.")

                val nativeSimpleTemplate = Validate.checkNotNull(
                    ReservedNativeSimpleTemplate.parse(visualKey),
                    "Invalid visual key: $visualKey"
                )

                // On this path nativeNormalAd comes from the non-banner branch of getResolvedAd,
                // and it is still checked before the template renderer is built.
                NativeSimpleTemplateRenderer(
                    resolvedAd,
                    nativeSimpleTemplate,
                    nativeAdOptions,
                    Validate.checkNotNull(nativeNormalAd, "Can't initiate NativeSimpleTemplateRenderer due to nullable NativeAd")
                )
            }
        }

        @WorkerThread
        @JvmSynthetic
        @VisibleForTesting
        internal fun getMediaExtensionRenderer(
            mediaExtension: NativeAsset.MediaExt?,
            videoAdCommonParam: VideoAdCommonParam,
        ): MediaExtensionRenderer<out MediaExtensionView>? {
            // Returns null when there is no extension or its asset list is empty, so only an
            // extension with assets gets a renderer.
            return if (mediaExtension?.takeIf { it.assets.isNotEmpty() } != null) {
                MediaExtensionRenderer.create(
                    adAsset = mediaExtension,
                    videoAdCommonParam = videoAdCommonParam,
                )
            } else {
                null
            }
        }

        /**
         * The returned Deferred completes with the ad, or fails with NativeAdResolveException.
         */
        @JvmStatic
        fun resolve(
            context: Context,
            adInfo: AdInfo,
            nativeSimpleAdOptions: GfpNativeSimpleAdOptions,
            autoPlayConfig: AutoPlayConfig,
            videoAdCommonParam: VideoAdCommonParam
        ): Deferred<NativeSimpleAd> {
            // Runs in the background, so the blocking awaits in the helpers never run on the
            // caller's thread.
            return Deferrer.callInBackground {
                // This is a var captured by the try block, so the catch reports whatever value it
                // held when the failure happened.
                var resolveResult = NativeAdResolveResult.NOT_PREMIUM

                try {
                    val adTheme = NdaUtils.getTheme(nativeSimpleAdOptions)
                    val nativeData = adInfo.getNativeData()
                    // Fresh options carry only the resolved theme and an enabled media view.
                    // Everything else keeps the builder's defaults.
                    val nativeAdOptions = GfpNativeAdOptions.Builder()
                        .setTheme(adTheme)
                        .setHasMediaView(true)
                        .build()

                    val (resolvedAd, nativeNormalAd) = getResolvedAd(
                        context,
                        adInfo,
                        autoPlayConfig,
                        videoAdCommonParam,
                        nativeData,
                        nativeAdOptions,
                    )

                    val mediaRenderer = getMediaRenderer(
                        adInfo = adInfo,
                        resolvedAd = resolvedAd,
                        nativeNormalAd = nativeNormalAd,
                        nativeAdOptions = nativeAdOptions
                    )

                    // An extension failure is not fatal: it is logged, the result becomes
                    // PREMIUM_BUT_FAILED and no extension renderer is used. A non-null renderer
                    // sets PREMIUM, and no extension leaves NOT_PREMIUM.
                    val mediaExtensionRenderer = runCatching {
                        getMediaExtensionRenderer(
                            nativeData.media?.ext,
                            videoAdCommonParam
                        )
                    }.onFailure { e ->
                        NasLogger.w(LOG_TAG, e.message ?: "Failed to resolve MediaExtensionAd.")
                        resolveResult = NativeAdResolveResult.PREMIUM_BUT_FAILED
                    }.getOrNull()?.also {
                        resolveResult = NativeAdResolveResult.PREMIUM
                    }

                    // Built after the extension step, so it receives the final resolve result.
                    val background = NativeSimpleBackgroundOption(
                        nativeData.ext,
                        adTheme,
                        resolveResult,
                        nativeSimpleAdOptions.backgroundStyle,
                        nativeSimpleAdOptions.backgroundStyleForDarkMode
                    )

                    // Template renderers get no AdChoices data; every other renderer gets it from
                    // the ad info.
                    val adChoicesData = if (mediaRenderer !is NativeSimpleTemplateRenderer) {
                        adInfo.getAdChoicesData(context)
                    } else {
                        null
                    }

                    NativeSimpleAd(
                        resolvedAd = resolvedAd,
                        resolveResult = resolveResult,
                        expireTimeMillis = adInfo.expireTimeMillis,
                        mediaAltText = getMediaAltText(nativeData),
                        renderer = NativeSimpleAdRenderer(
                            resolvedAd,
                            adChoicesData,
                            adTheme,
                            mediaRenderer,
                            mediaExtensionRenderer,
                            background
                        ),
                        visualKey = adInfo.getAdStyleVisual()?.key
                    )
                } catch (e: Exception) {
                    // For example, if the extension failed and a later step threw, the exception
                    // carries PREMIUM_BUT_FAILED rather than NOT_PREMIUM.
                    throw NativeAdResolveException(
                        resolveResult = resolveResult,
                        cause = e
                    )
                }
            }
        }
    }
}

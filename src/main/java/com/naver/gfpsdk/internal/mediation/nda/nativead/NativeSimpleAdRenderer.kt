/*
 * Renders a simple native ad into a GfpNativeSimpleAdView. render first applies the background
 * style from NativeSimpleBackgroundOption to the view, then hands off to the base
 * NativeAdRenderer. The maybeRenderMediaView override puts a fresh media render view into the ad
 * view's media container and builds rich-media and extension options wired to the view's
 * background setters. It also builds badge image views, passes them to the media renderer and then
 * adds them to the badge container. The mediaView it stores is what getAdMuteBehindView returns,
 * and mute views go into the additional container, replacing its contents.
 */
package com.naver.gfpsdk.internal.mediation.nda.nativead

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.VisibleForTesting
import com.naver.ads.NasLogger
import com.naver.ads.util.ColorUtils
import com.naver.ads.util.DeviceUtils
import com.naver.ads.util.Validate
import com.naver.gfpsdk.GfpAdChoicesData
import com.naver.gfpsdk.GfpNativeSimpleAdOptions
import com.naver.gfpsdk.GfpNativeSimpleAdView
import com.naver.gfpsdk.GfpTheme
import com.naver.gfpsdk.R
import com.naver.gfpsdk.internal.mediation.nda.AdRenderer
import com.naver.gfpsdk.internal.mediation.nda.MediaExtensionRenderingOptions
import com.naver.gfpsdk.internal.mediation.nda.MediaRenderer
import com.naver.gfpsdk.internal.mediation.nda.MediaRenderingOptions
import com.naver.gfpsdk.internal.mediation.nda.RichMediaRenderingOptions
import com.naver.gfpsdk.provider.internal.admute.NdaAdMuteView
import com.naver.gfpsdk.internal.mediation.nda.raw.ResolvedAd
import com.naver.gfpsdk.internal.services.adcall.NativeAsset
import com.naver.gfpsdk.internal.provider.nativead.NativeSimpleAdRenderingOptions

internal class NativeSimpleAdRenderer(
    resolvedAd: ResolvedAd,
    adChoicesData: GfpAdChoicesData?,
    theme: GfpTheme,
    mediaRenderer: MediaRenderer?,
    mediaExtensionRenderer: MediaRenderer?,
    private val backgroundOption: NativeSimpleBackgroundOption
) : NativeAdRenderer<NativeSimpleAdRenderingOptions>(
    resolvedAd,
    adChoicesData,
    theme,
    mediaRenderer,
    mediaExtensionRenderer
) {
    /**
     * Returns the container stored by maybeRenderMediaView, so the result reflects the most recent
     * media render.
     */
    override fun getAdMuteBehindView(renderingOptions: NativeSimpleAdRenderingOptions): View? {
        return mediaView
    }

    override fun renderAdMuteView(
        adMuteView: NdaAdMuteView,
        renderingOptions: NativeSimpleAdRenderingOptions,
        adChoicesData: GfpAdChoicesData
    ) {
        adMuteView.initialize(
            NdaAdMuteView.Options.NativeSimpleAd(
                adChoicesData,
                theme.resolvedTheme,
                renderingOptions.nativeSimpleAdOptions.adChoicesPlacement,
                renderingOptions.nativeSimpleAdOptions.isPlaceAdChoicesInAdViewCorner
            )
        )
        // Clearing first ensures the container holds only this mute view when rendering repeats.
        renderingOptions.adView.additionalContainer.apply {
            removeAllViews()
            addView(adMuteView)
        }
    }

    override fun render(
        context: Context,
        renderingOptions: NativeSimpleAdRenderingOptions,
        callback: AdRenderer.Callback
    ) {
        // The background container is initialized from the style before the base render runs.
        // getStyle is evaluated again in getRichMediaRenderingOptions rather than reused.
        renderingOptions.adView.initializeBackgroundContainer(backgroundOption.getStyle(context))
        super.render(context, renderingOptions, callback)
    }

    override fun maybeRenderMediaView(
        context: Context,
        renderingOptions: NativeSimpleAdRenderingOptions,
        adMuteView: NdaAdMuteView?,
        callback: AdRenderer.Callback
    ) {
        val adView = renderingOptions.adView
        // Both the media renderer and the ad view's media container are required here; each goes
        // through Validate.checkNotNull.
        val mediaRenderer = Validate.checkNotNull(mediaRenderer)

        // create & add view
        val mediaView = Validate.checkNotNull(adView.mediaView).also { mediaView = it }
        // The render view is centered at its own size inside the media container, and
        // removeAllViews drops any view from a previous render.
        val mediaRenderView = mediaRenderer.createMediaView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        }
        mediaView.apply {
            removeAllViews()
            addView(mediaRenderView)
        }

        // create extension view
        val nativeSimpleAdOptions = renderingOptions.nativeSimpleAdOptions
        // The minimum height provider goes into the rich-media options, while the maximum height
        // provider goes into the extension options that wrap them.
        val richMediaRenderingOptions = getRichMediaRenderingOptions(
            adView,
            context,
            nativeSimpleAdOptions.minHeightProvider
        )

        val mediaExtensionRenderingOptions = MediaExtensionRenderingOptions(
            theme.resolvedTheme,
            richMediaRenderingOptions,
            nativeSimpleAdOptions.maxHeightProvider
        )

        // Badges are built before the media render so the same ImageView instances are handed to
        // the media renderer and then added to the badge container below.
        val badges = renderAllBadges(context, renderingOptions)
        mediaRenderer.render(
            context,
            MediaRenderingOptions(
                renderingOptions.clickHandler,
                mediaRenderView,
                mediaExtensionRenderingOptions,
                MediaRenderingOptions.MediaBackgroundType.NONE,
                false,
                theme.resolvedTheme,
                adMuteView,
                null,
                badges,
            ),
            callback,
        )

        // The badge container is rebuilt on each render. toMap keeps list order, so badges are
        // added in BadgeKey declaration order.
        adView.badgeContainer.run {
            removeAllViews()
            badges.values.forEach {
                addView(it)
            }
        }
    }

    /**
     * Color resolution: a bgColor string that parseRGBAColor accepts wins, and a null or
     * unparsable string falls back to bgColorInt. With no style at all the color is null and the
     * alpha is 0f. The three lambdas forward margin, alpha and shadow-radius updates from rich
     * media to the ad view's background.
     */
    private fun getRichMediaRenderingOptions(
        adView: GfpNativeSimpleAdView,
        context: Context,
        minHeightProvider: GfpNativeSimpleAdOptions.MinHeightProvider
    ): RichMediaRenderingOptions {
        val style = backgroundOption.getStyle(context)
        val bgColorInt = (style?.bgColor?.let {
            kotlin.runCatching { ColorUtils.parseRGBAColor(it) }
        }?.getOrNull() ?: style?.bgColorInt)

        val alpha = style?.alpha
        return RichMediaRenderingOptions(
            { top, bottom, left, right, crop ->
                adView.updateBackgroundMargins(top, bottom, left, right, crop)
            },
            { adView.updateBackgroundAlpha(it) },
            { adView.updateBackgroundShadowRadius(it) },
            bgColorInt,
            alpha ?: 0f,
            minHeightProvider
        )
    }

    @VisibleForTesting
    fun renderAllBadges(context: Context, renderingOptions: NativeSimpleAdRenderingOptions): Map<String, ImageView> {
        return NativeAsset.MediaExt.BadgeKey.values().mapNotNull<NativeAsset.MediaExt.BadgeKey, Pair<String, ImageView>> { key ->
            val imageResource = resolvedAd.getResolvedImageResource(key.nameKey) ?: return@mapNotNull null
            runCatching {
                ImageView(context).apply {
                    setImageDrawable(imageResource.image.drawable)

                    // Size comes from the image's required dp dimensions converted to pixels.
                    // Without a default style, gravity stays unspecified and all margins stay 0.
                    var width = DeviceUtils.dpToPixels(context, imageResource.image.requiredWidth)
                    var height = DeviceUtils.dpToPixels(context, imageResource.image.requiredHeight)
                    var gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
                    var topMargin = 0
                    var leftMargin = 0
                    var rightMargin = 0
                    var bottomMargin = 0

                    imageResource.style?.default?.let { style ->
                        gravity = style.gravityInt
                        topMargin = DeviceUtils.dpToPixels(context, style.topMargin)
                        leftMargin = DeviceUtils.dpToPixels(context, style.leftMargin)
                        rightMargin = DeviceUtils.dpToPixels(context, style.rightMargin)
                        bottomMargin = DeviceUtils.dpToPixels(context, style.bottomMargin)
                    }

                    layoutParams = FrameLayout.LayoutParams(width, height, gravity).apply {
                        setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
                    }

                    // Missing or blank alt text falls back to the generic native image description
                    // string.
                    contentDescription = imageResource.altText?.takeIf { it.isNotBlank() }
                        ?: context.resources.getString(R.string.gfp__ad__native_image_ad_desc)

                    // A click listener is attached only when the link has a non-blank curl, and
                    // clicks pass that URL to the rendering options' click handler.
                    imageResource.link?.curl?.takeIf {
                        it.isNotBlank()
                    }?.let { url ->
                        setOnClickListener {
                            renderingOptions.clickHandler.handleClick(
                                context,
                                url
                            )
                        }
                    }
                }
            }.getOrElse {
                // The failing badge maps to null, so mapNotNull drops it instead of aborting the
                // other badges.
                NasLogger.d(LOG_TAG, "Failed to render badge(key: $key error: ${it.message})")
                null
            }?.let { key.nameKey to it }
        }.toMap()
    }

    companion object {
        private const val LOG_TAG = "NativeSimpleAdRenderer"
    }
}

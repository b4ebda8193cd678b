/*
 * Renders a native ad into a caller-supplied ad view. It puts a fresh media content view into the
 * view's media slot and hands the media renderer options built from the native ad options and
 * theme. It also wires AdChoices into the adChoices view and places the ad mute view in the
 * additional container. A click adds a slot-click event when a slot index was given, and forwards
 * the click to an out-stream video renderer. These are overrides, so the base renderer decides
 * when they run.
 */
package com.naver.gfpsdk.internal.mediation.nda.nativead

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.naver.ads.util.Validate
import com.naver.gfpsdk.GfpAdChoicesData
import com.naver.gfpsdk.GfpTheme
import com.naver.gfpsdk.internal.mediation.nda.AdEvent
import com.naver.gfpsdk.internal.mediation.nda.AdRenderer
import com.naver.gfpsdk.internal.mediation.nda.MediaExtensionRenderingOptions
import com.naver.gfpsdk.internal.mediation.nda.MediaRenderer
import com.naver.gfpsdk.internal.mediation.nda.MediaRenderingOptions
import com.naver.gfpsdk.internal.mediation.nda.OutStreamVideoRenderer
import com.naver.gfpsdk.provider.internal.admute.NdaAdMuteView
import com.naver.gfpsdk.internal.mediation.nda.raw.ResolvedAd
import com.naver.gfpsdk.internal.provider.nativead.NativeNormalAdRenderingOptions

/**
 * The slotIndex is read only when building the slot-click event; when it is null, clicks emit no
 * slot event.
 */
internal class NativeNormalAdRenderer(
    resolvedAd: ResolvedAd,
    adChoicesData: GfpAdChoicesData?,
    theme: GfpTheme,
    mediaRenderer: MediaRenderer?,
    mediaExtensionRenderer: MediaRenderer?,
    private val slotIndex: Int? = null
) : NativeAdRenderer<NativeNormalAdRenderingOptions>(
    resolvedAd,
    adChoicesData,
    theme,
    mediaRenderer,
    mediaExtensionRenderer,
) {
    override fun isCustomAdChoicesEnabled(renderingOptions: NativeNormalAdRenderingOptions) =
        renderingOptions.nativeAdOptions.isCustomAdChoicesEnabled

    /**
     * Returns the assets container as the view the base class treats as lying behind the ad mute
     * view.
     */
    override fun getAdMuteBehindView(renderingOptions: NativeNormalAdRenderingOptions) =
        renderingOptions.adView.assetsContainer

    override fun maybeRenderMediaView(
        context: Context,
        renderingOptions: NativeNormalAdRenderingOptions,
        adMuteView: NdaAdMuteView?,
        callback: AdRenderer.Callback
    ) {
        // Nothing renders and the callback is not used here when there is no media renderer or the
        // ad view has no media view. The stored mediaView is assigned before the null check, so a
        // null media view also clears it.
        mediaRenderer?.let { mediaRenderer ->
            renderingOptions.adView.mediaView.also { this.mediaView = it }?.let { mediaView ->
                mediaRenderer.createMediaView(context)
                    .apply {
                        // The content view fills the media view frame and is centred in it.
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        ).apply {
                            gravity = Gravity.CENTER
                        }
                    }
                    .also { mediaContentView ->
                        mediaView.removeAllViews()
                        mediaView.addView(mediaContentView)
                    }
                    .let { mediaContentView ->
                        val nativeAdOptions = renderingOptions.nativeAdOptions
                        // Blur is used only when the option is enabled; otherwise the background
                        // type is NONE.
                        val mediaBackgroundType =
                            if (nativeAdOptions.isMediaBackgroundBlurEnabled) MediaRenderingOptions.MediaBackgroundType.BLUR else MediaRenderingOptions.MediaBackgroundType.NONE
                        // The additional container, which holds the ad mute view (see
                        // renderAdMuteView), is always included with any caller-given friendly
                        // obstruction views. The set drops duplicates.
                        val friendlyViews = HashSet<View>().apply {
                            renderingOptions.friendlyObstructionViews?.let { addAll(it) }
                            add(renderingOptions.adView.additionalContainer)
                        }
                        mediaRenderer.render(
                            context,
                            MediaRenderingOptions(
                                clickHandler = renderingOptions.clickHandler,
                                mediaContentView = mediaContentView,
                                mediaExtensionRenderingOptions = MediaExtensionRenderingOptions(theme.resolvedTheme),
                                mediaBackgroundType = mediaBackgroundType,
                                isMediaOverlayDimEnabled = nativeAdOptions.isMediaOverlayDimEnabled,
                                adTheme = theme.resolvedTheme,
                                adMuteView = adMuteView,
                                lazyLoadingOptions = nativeAdOptions.mediaViewLazyLoadingOptions,
                                friendlyViews = friendlyViews
                            ),
                            callback
                        )
                    }
            }
        }
    }

    override fun renderAdMuteView(
        adMuteView: NdaAdMuteView,
        renderingOptions: NativeNormalAdRenderingOptions,
        adChoicesData: GfpAdChoicesData
    ) {
        // Fails with "AdChoicesView is required." when the ad view has no adChoices view, so the
        // mute view is never initialised without one.
        Validate.checkNotNull(
            renderingOptions.adView.adChoicesView,
            "AdChoicesView is required."
        ).apply {
            // The adChoices view is emptied before the mute view initialises against it.
            removeAllViews()
        }.also { adChoicesView ->
            adMuteView.initialize(
                NdaAdMuteView.Options.NativeAd(
                    adChoicesData = adChoicesData,
                    theme = theme.resolvedTheme,
                    adChoicesView = adChoicesView,
                    renderSingleIcon = renderingOptions.renderAdChoicesSingleIcon
                )
            )
        }
        // The mute view becomes the only child of the additional container. That container is the
        // one added to the friendly views in maybeRenderMediaView.
        renderingOptions.adView.additionalContainer.also { container ->
            container.removeAllViews()
            container.addView(adMuteView)
        }
    }

    private fun onAdSlotClicked() {
        // With no callback set the event is dropped. The extra holds the index as text, so slot 2
        // is sent as "2".
        callback
            ?.onAdEvent(
                createAdEvent(
                    adEventType = AdEvent.AdEventType.AD_SLOT_CLICKED,
                    extras = mapOf("slotIndex" to slotIndex.toString())
                )
            )
    }

    /**
     * Base click handling runs first, then the slot event, then a click forwarded through
     * invokeOmidClick only when the media renderer is an out-stream video renderer.
     */
    override fun onAdClicked() {
        super.onAdClicked()
        if (slotIndex != null) {
            onAdSlotClicked()
        }
        (mediaRenderer as? OutStreamVideoRenderer)?.invokeOmidClick()
    }

    /**
     * Does not call super; the impression is only passed to the media renderer, if there is one.
     */
    override fun onAdImpression() {
        mediaRenderer?.onAdImpression()
    }
}

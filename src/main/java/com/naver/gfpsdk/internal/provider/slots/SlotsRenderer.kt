/*
 * Shows the resolved ad's slots as rich media by replacing whatever the supplied media view holds
 * with a new SlotsView. That view is set up with the slots type, the slots, the click handler, the
 * native ad options and the render callback. The last view built is kept so that unrender can
 * release it.
 */
package com.naver.gfpsdk.internal.provider.slots

import android.content.Context
import com.naver.gfpsdk.GfpMediaType
import com.naver.gfpsdk.GfpNativeAdOptions
import com.naver.gfpsdk.internal.provider.AdRenderer
import com.naver.gfpsdk.internal.provider.MediaRenderer
import com.naver.gfpsdk.internal.provider.MediaRenderingOptions
import com.naver.gfpsdk.internal.provider.raw.ResolvedAd
import com.naver.gfpsdk.internal.services.adcall.AdStyleSlotsType

class SlotsRenderer(
    resolvedAd: ResolvedAd,
    private val nativeAdOptions: GfpNativeAdOptions,
    private val slotsType: AdStyleSlotsType
) : MediaRenderer(resolvedAd) {

    private var slotsView: SlotsView? = null

    override fun getMediaType(): GfpMediaType {
        return GfpMediaType.RICH_MEDIA
    }

    override fun render(
        context: Context,
        renderingOptions: MediaRenderingOptions,
        callback: AdRenderer.Callback
    ) {
        // The base class render runs before any view work starts.
        super.render(context, renderingOptions, callback)

        val mediaView = renderingOptions.mediaView
        // Earlier content is cleared, so the media view ends up holding only this slots view.
        mediaView.removeAllViews()

        val view = SlotsView(context).also { slotsView = it }
        view.initialize(
            slotsType,
            resolvedAd.slots,
            renderingOptions.clickHandler,
            nativeAdOptions,
            callback
        )

        mediaView.addView(view)
    }

    override fun unrender() {
        super.unrender()

        // Only the most recently built view is released, and nothing happens if render never ran.
        slotsView?.release()
    }
}

/*
 * Holds the click handler and an optional media view for a full-screen ad, and turns them into
 * either markup or media rendering options. Both conversions reuse the same click handler. The
 * markup path ignores the media view, while the media path requires it.
 */
package com.naver.gfpsdk.internal.provider.fullscreen

import com.naver.ads.util.ClickHandler
import com.naver.ads.util.Validate
import com.naver.ads.webview.mraid.MraidPlacementType
import com.naver.gfpsdk.BannerViewLayoutType
import com.naver.gfpsdk.GfpBannerAdOptions
import com.naver.gfpsdk.ResolvedTheme
import com.naver.gfpsdk.internal.provider.AdRenderingOptions
import com.naver.gfpsdk.internal.provider.MediaExtensionRenderingOptions
import com.naver.gfpsdk.internal.provider.MediaRenderingOptions
import com.naver.gfpsdk.internal.provider.NdaMediaView
import com.naver.gfpsdk.internal.provider.banner.MarkupAdRenderingOptions

data class FullScreenAdRenderingOptions(
    override val clickHandler: ClickHandler,
    val mediaView: NdaMediaView?,
) : AdRenderingOptions {
    /**
     * Every other argument is fixed: inline placement, fluid layout and default banner options.
     * Nothing here depends on the full-screen ad itself.
     */
    fun toMarkupAdRenderingOptions(): MarkupAdRenderingOptions {
        return MarkupAdRenderingOptions(
            clickHandler,
            MraidPlacementType.INLINE,
            false,
            BannerViewLayoutType.FLUID,
            GfpBannerAdOptions.Builder().build(),
        )
    }

    /**
     * Uses a fixed system theme and a black media background, and passes null for the last
     * argument.
     */
    fun toMediaRenderingOptions(): MediaRenderingOptions {
        return MediaRenderingOptions(
            clickHandler,
            Validate.checkNotNull(mediaView, "MediaView is null on FullScreenAd Layout"),
            MediaExtensionRenderingOptions(ResolvedTheme.SYSTEM),
            MediaRenderingOptions.MediaBackgroundType.BLACK,
            null,
        )
    }
}

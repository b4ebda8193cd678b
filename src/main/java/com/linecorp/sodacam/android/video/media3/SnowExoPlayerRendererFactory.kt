package com.linecorp.sodacam.android.video.media3

import android.content.Context
import androidx.media3.exoplayer.DefaultRenderersFactory

/**
 * The renderers of the app's ExoPlayer for videos that the platform's own decoder can't open
 * (VideoInputManager picks it through MediaPermissionHelper.Videos.shouldUseSnowRenderer): the
 * default renderers, allowed to fall back to the next decoder when the first one fails to start,
 * and preferring extension decoders where the app has them.
 */
class SnowExoPlayerRendererFactory(context: Context) : DefaultRenderersFactory(context) {
    init {
        setEnableDecoderFallback(true)
        setExtensionRendererMode(EXTENSION_RENDERER_MODE_PREFER)
    }
}

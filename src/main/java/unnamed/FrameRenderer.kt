package unnamed

import android.graphics.SurfaceTexture
import android.view.Surface

/**
 * The decoder's output side of a transcode: it hands out the Surface the decoder draws into,
 * waits for each decoded frame, renders it with its timestamp into the encoder's input, and is
 * released at the end.
 */
interface FrameRenderer : SurfaceTexture.OnFrameAvailableListener {
    fun getSurface(): Surface?

    fun awaitFrame()

    fun renderFrame()

    fun setTimestamp(timestampUs: Long)

    fun flushEffects()

    fun release()
}

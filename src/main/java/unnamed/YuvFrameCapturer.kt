package unnamed

import android.graphics.Bitmap

/**
 * A render view that can run a taken picture through its render chain again (CameraRenderView),
 * for the confirm screen's full-resolution save.
 */
interface YuvFrameCapturer {
    /** Renders the bitmap with the current effects and hands the result to the callback. */
    fun captureFrame(bitmap: Bitmap?, callback: YuvFrameCallback)

    /** Whether the render chain changes the taken picture (so a plain save of the file is not enough). */
    fun hasRenderChanges(): Boolean
}

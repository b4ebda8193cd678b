package unnamed

import android.view.MotionEvent
import android.view.View

/**
 * Takes the touches on the video editor's preview; true when the touch was consumed.
 */
interface PreviewTouchHandler {
    fun onPreviewTouch(v: View, event: MotionEvent): Boolean
}

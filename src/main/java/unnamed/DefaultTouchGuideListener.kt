package unnamed

import android.view.MotionEvent
import android.view.View

/**
 * The listener a preview touch guide gets when its caller passes none: the guide still draws the
 * strokes, and every stroke event is ignored here.
 */
class DefaultTouchGuideListener : EditPreviewListener {
    override fun onPointerUpResumed() {}

    override fun onTouchStart(view: View, event: MotionEvent) {}

    override fun onTouchMove(view: View, event: MotionEvent) {}

    override fun onMultiTouch(view: View, event: MotionEvent, first: MotionEvent?, last: MotionEvent?) {}

    override fun onTouchEnd(view: View, event: MotionEvent) {}
}

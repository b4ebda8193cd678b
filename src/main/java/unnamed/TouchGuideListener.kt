package unnamed

import android.view.MotionEvent
import android.view.View

/**
 * A preview touch guide listener under the names the firm and proportions screens use. A stroke
 * starts (onTouchBegin / onTouchDown), moves, is cancelled by a second pointer (onMultiTouch /
 * onTouchCancel) and ends (onTouchUp). Each default hands the guide's call on to the screen's
 * name, so a screen overrides only the names it uses.
 */
interface TouchGuideListener : EditPreviewListener {
    override fun onPointerUpResumed() {}

    override fun onTouchStart(view: View, event: MotionEvent) = onTouchBegin(view, event)

    fun onTouchBegin(view: View, event: MotionEvent) = onTouchDown(view, event)

    fun onTouchDown(touchGuideView: View, downEvent: MotionEvent) {}

    override fun onMultiTouch(view: View, event: MotionEvent, first: MotionEvent?, last: MotionEvent?) =
        onTouchCancel(view, event, first, last)

    fun onTouchCancel(touchGuideView: View, downEvent: MotionEvent, upEvent: MotionEvent?, moveEvent: MotionEvent?) {}

    override fun onTouchEnd(view: View, event: MotionEvent) = onTouchUp(view, event)

    fun onTouchUp(touchGuideView: View, downEvent: MotionEvent) {}
}

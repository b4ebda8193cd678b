package unnamed

import android.view.MotionEvent
import android.view.View

/**
 * The stroke callbacks of the remove screens over the preview touch guide: down, move and up of
 * one finger, and the end of a gesture that a second finger joined (onPointerUp / onCancel, with
 * the gesture's first and last events). Each EditPreviewListener call goes to its stroke callback.
 */
interface TouchEditListener : EditPreviewListener {
    fun onDown(view: View, event: MotionEvent) {}

    fun onMove(view: View, event: MotionEvent) {}

    fun onUp(view: View, event: MotionEvent) {}

    fun onPointerUp(view: View, firstEvent: MotionEvent, secondEvent: MotionEvent?, thirdEvent: MotionEvent?) =
        onCancel(view, firstEvent, secondEvent, thirdEvent)

    fun onCancel(view: View, event: MotionEvent, lastEvent: MotionEvent?, currentEvent: MotionEvent?) {}

    override fun onPointerUpResumed() {}

    override fun onTouchStart(view: View, event: MotionEvent) = onDown(view, event)

    override fun onTouchMove(view: View, event: MotionEvent) = onMove(view, event)

    override fun onMultiTouch(view: View, event: MotionEvent, first: MotionEvent?, last: MotionEvent?) =
        onPointerUp(view, event, first, last)

    override fun onTouchEnd(view: View, event: MotionEvent) = onUp(view, event)
}

/** The preview touch guide's handler, as the remove screens name it. */
typealias EditPreviewTouchHandler = EditPreviewTouchController

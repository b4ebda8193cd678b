package unnamed

import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import com.linecorp.sodacam.android.ep.common.widget.touchguide.EditPreviewTouchGuideView

/**
 * A brush screen's callbacks for touches on the edit preview's touch guide (AI hair): [onPress]
 * when a stroke starts, [onMove] as it moves, [onTap] when it ends, and [onRelease] when a second
 * finger ends it early (with the stroke's first and last events, if any).
 */
interface PreviewGuideTouchListener {
    fun onPress(view: View, event: MotionEvent)

    fun onMove(view: View, event: MotionEvent)

    fun onTap(view: View, event: MotionEvent)

    fun onRelease(view: View, event: MotionEvent, event1: MotionEvent?, event2: MotionEvent?)

    /** The guide controller's listener that hands its strokes to this one. */
    fun asEditPreviewListener(): EditPreviewListener = object : EditPreviewListener {
        override fun onPointerUpResumed() {}

        override fun onTouchStart(view: View, event: MotionEvent) = onPress(view, event)

        override fun onTouchMove(view: View, event: MotionEvent) = onMove(view, event)

        override fun onMultiTouch(view: View, event: MotionEvent, first: MotionEvent?, last: MotionEvent?) =
            onRelease(view, event, first, last)

        override fun onTouchEnd(view: View, event: MotionEvent) = onTap(view, event)
    }
}

/** The AI hair screen's name for the preview touch-guide controller. */
typealias PreviewTouchGuideHandler = EditPreviewTouchController

/**
 * Shows the brush's size on the preview's touch guide when the size or feather changes: the
 * circle at [show]'s size (0..1 of the guide's radius range), blurred by the feather.
 */
class BrushSizeGuide(
    private val handler: EditPreviewTouchController,
    private val guideView: EditPreviewTouchGuideView,
) {
    fun show(size: Float, feather: Float) {
        handler.setBrushRadiusFactor(size)
        guideView.setBrushColorBlur(Color.WHITE, guideView.getBrushRadius(), feather)
        handler.startGuide()
    }
}

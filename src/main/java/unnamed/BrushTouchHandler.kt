/*
 * Turns touch events on an edit preview into brush strokes. onTouchEvent filters multi-touch, then
 * feeds a GestureDetector whose scroll and tap callbacks begin, continue and end strokes on both
 * the guide view and the listener. All stroke state is reset on every ACTION_DOWN, so each gesture
 * starts clean. Drag and tap stay off until setDragAllowed or setTapAllowed turns them on. The
 * other setters only forward brush and guide settings to the guide view.
 */
package unnamed

import android.view.GestureDetector
import android.view.MotionEvent
import com.linecorp.sodacam.android.ep.common.widget.touchguide.EditPreviewGuideMode
import com.linecorp.sodacam.android.ep.common.widget.touchguide.EditPreviewTouchGuideView
import com.fendezo.baobab.render.ImageRenderMode
import unnamed.GuideLifecycle as TouchHandler

class BrushTouchHandler(
    private val guideView: EditPreviewTouchGuideView,
    private val renderMode: ImageRenderMode,
    private val listener: EditPreviewListener,
) : TouchHandler {

    override fun release() {
        guideView.endTouch()
        lastDownEvent?.recycle()
        lastDownEvent = null
        lastUpEvent?.recycle()
        lastUpEvent = null
    }

    fun setGuideMode(mode: EditPreviewGuideMode, guideShow: Boolean = true) {
        guideView.setGuideMode(mode)
        if (guideShow) {
            showGuide()
        }
    }

    fun setBrushColorBlur(color: Int, blurRadius: Float, blurSpread: Float, blur: Boolean) {
        guideView.setBrushColorBlur(color, blurRadius, blurSpread, blur)
    }

    fun setBrushRadiusRange(min: Float, max: Float) {
        guideView.setBrushMinRadius(min)
        guideView.setBrushMaxRadius(max)
    }

    fun setBrushRadius(value: Float) {
        guideView.setBrushRadius(value)
    }

    fun getBrushRadius(): Float {
        return guideView.getBrushRadius()
    }

    fun setBrushRadiusFactor(value: Float) {
        guideView.setBrushRadiusFactor(value)
    }

    fun showGuide() {
        guideView.resetGuide()
    }

    fun hideGuide() {
        guideView.playGuideAnimation()
    }

    /** Shows the brush at its size for a moment, then fades it out. */
    fun previewBrush() {
        guideView.resetAndAnimate()
    }

    fun resetGuideView() {
        guideView.resetGuide()
    }

    /**
     * Never reassigned here, so every path that returns it after a pinch answers true.
     */
    private var handlesTouches = true
    fun setDragAllowed(allowed: Boolean) {
        dragAllowed = allowed
    }

    /**
     * 해당 터치 핸들러에서 드래그를 허용하는지 여부.
     */
    private var dragAllowed = false

    fun setTapAllowed(allowed: Boolean) {
        tapAllowed = allowed
    }

    /**
     * 해당 터치 핸들러에서 탭을 허용하는지 여부.
     */
    private var tapAllowed = false

    /**
     * touchDown gates all non-down events; secondPointerDown and pinchStarted record a second
     * finger; pointerUpPending marks one finger lifted during a drag.
     */
    private var touchDown = false
    private var secondPointerDown = false
    private var pinchStarted = false
    private var pointerUpPending = false

    /**
     * Set when a stroke ends, so a later ACTION_UP does not end it twice.
     */
    private var released = false
    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Copies made with MotionEvent.obtain, since the framework recycles the events it passes in;
     * lastDownEvent also marks that a stroke has begun.
     */
    private var lastDownEvent: MotionEvent? = null
    private var lastUpEvent: MotionEvent? = null

    /**
     * Gesture listener for handling touch events.
     */
    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(down: MotionEvent?, event: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // Without a down event no stroke is drawn. With a second finger down, scrolling only
            // continues when drag is allowed and no pointer lift is pending.
            down?.let { e->
                if (secondPointerDown && (!dragAllowed || pointerUpPending)) return false
                // Start the stroke from the down event if none has been recorded yet.
                if (hasNoDownEvent()) {
                    beginStroke(e)
                }
                continueStroke(event)
                return true
            }

            return false
        }

        /**
         * With taps allowed, a stroke is started at the tap point if none exists and then ended at
         * once, giving a one-point stroke.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean = run {
            touchDown = false
            if (tapAllowed) {
                if (hasNoDownEvent()) {
                    beginStroke(e)
                }
                if (hasActiveDown()) {
                    cancelStroke(e)
                }
                return true
            }
            return false
        }
    }

    private val detector = GestureDetector(guideView.context, GestureListener())

    private fun beginStroke(event: MotionEvent) {
        // Starting a stroke clears a pending lift and tells the listener, so continueStroke
        // accepts moves again.
        if (dragAllowed && pointerUpPending) {
            listener.onPointerUpResumed()
            pointerUpPending = false
        }

        lastDownEvent = MotionEvent.obtain(event)
        listener.onTouchStart(guideView, event)
        guideView.startTouch(event)
    }

    private fun continueStroke(event: MotionEvent) {
        // While a lift is pending in drag mode, moves are dropped until beginStroke clears the
        // flag.
        if (dragAllowed && pointerUpPending) { return }
        lastUpEvent?.recycle()
        lastUpEvent = MotionEvent.obtain(event)
        listener.onTouchMove(guideView, event)
        guideView.moveTouch(event)
    }

    private fun finishStroke(event: MotionEvent) {
        // The listener receives the current event together with the stroke's first and latest
        // recorded events; released stays false here.
        listener.onMultiTouch(guideView, event, lastDownEvent, lastUpEvent)
        guideView.endTouch()
    }

    private fun cancelStroke(event: MotionEvent) {
        released = true
        listener.onTouchEnd(guideView, event)
        guideView.endTouch()
    }

    private fun hasNoDownEvent(): Boolean {
        return lastDownEvent == null
    }

    private fun hasActiveDown() = run {
        lastDownEvent != null && !released
    }

    /**
     * 각 터치 이벤트가 발생할 때마다 호출된다. 원치 않는 멀티터치 이벤트를 필터링하기 위해 터치 이벤트를
     * 검사하며, 제스처 검출기를 이용하여 드래그와 탭을 인식한다.
     */
    fun onTouchEvent(event: MotionEvent): Boolean {
        // Nothing but a down is handled until a down has been seen; once a pinch started, every
        // later event gets the same answer without reaching the detector.
        if (event.action != MotionEvent.ACTION_DOWN) {
            if (!touchDown) {
                return false
            }
            if (pinchStarted) {
                // A second pointer interrupted the stroke: keep the same result until the next down.
                return handlesTouches
            }
        }

        // Track the state of multi-touch gestures.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchDown = true
                secondPointerDown = false
                pinchStarted = false
                released = false
                lastDownEvent?.recycle()
                lastDownEvent = null
                lastUpEvent?.recycle()
                lastUpEvent = null
                pointerUpPending = false
            }

            // 두번째 포인터가 눌렸을 때.
            MotionEvent.ACTION_POINTER_DOWN -> {
                secondPointerDown = true
                // 멀티 터치 제스처가 시작되었음을 알림.
                if (!dragAllowed && lastDownEvent != null) {
                    pinchStarted = true
                }
            }

            // 두번째 포인터가 떠졌을 때.
            MotionEvent.ACTION_POINTER_UP -> {
                if (dragAllowed) {
                    // 포인터가 떼졌다고 바로 드래그를 취소하지 않고, 플래그를 설정한다.
                    pointerUpPending = true
                }
            }
        }

        // 탭과 드래그 제스처 처리
        if (detector.onTouchEvent(event)) {
            return true
        }

        // 제스처 검출기가 처리하지 않은 이벤트 처리
        when (event.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Reached when the detector skipped the second-finger down: the stroke so far is
                // reported as multi-touch, and the event is consumed only if a pinch started.
                finishStroke(event)
                return if (pinchStarted) { handlesTouches } else {
                    false
                }
            }

            // 드래그 중 이동할 때.
            MotionEvent.ACTION_MOVE -> {
                return when {
                    secondPointerDown -> {
                        // 스트로크 도중 두번째 포인터가 눌렸다면 후속 이벤트를 소모함.
                        if (pinchStarted) {
                            handlesTouches
                        } else {
                            dragAllowed
                        }
                    }
                    lastDownEvent != null -> true
                    else -> false /* Wait until drag size exceeds a threshold */
                }
            }

            // 포인터 하나가 떼어졌을 때.
            MotionEvent.ACTION_POINTER_UP -> {
                cancelStroke(event)
                return true
            }

            // 모든 포인터가 떼여졌을 때.
            MotionEvent.ACTION_UP -> if (hasActiveDown()) {
                cancelStroke(event)
                return true
            }

            // With the default onDown the detector returns false for a down, so this decides the
            // answer: every render mode except LAYER_EDITOR_MODE claims it.
            MotionEvent.ACTION_DOWN -> return renderMode != ImageRenderMode.LAYER_EDITOR_MODE
        }
        return false
    }
}

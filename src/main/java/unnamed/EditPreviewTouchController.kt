package unnamed

import android.view.GestureDetector
import android.view.MotionEvent
import com.linecorp.sodacam.android.ep.common.widget.touchguide.EditPreviewTouchGuideView
import com.fendezo.baobab.render.ImageRenderMode
import unnamed.EditPreviewListener as TouchEditListener

/**
 * 편집 미리보기 터치 입력과 가이드 렌더링을 중계한다.
 */
class EditPreviewTouchController(
    private val guideView: EditPreviewTouchGuideView,
    private val renderMode: ImageRenderMode,
    private val listener: TouchEditListener,
) : GuideLifecycle {
    /** 단일 탭 입력을 처리할지 여부다. */
    private var interactive = false

    /** ACTION_DOWN 이후 현재 제스처를 처리 중인지 추적한다. */
    private var downReceived = false

    /** 한 번의 제스처에서 다중 포인터가 관여했는지 기억한다. */
    private var multiTouch = false

    /** 첫 번째 이벤트가 저장된 뒤 추가 포인터가 들어왔는지 추적한다. */
    private var secondPointerDown = false

    /** 현재 제스처가 가이드 종료 처리로 마무리되었는지 추적한다. */
    private var released = false

    /** 제스처 시작을 대표하는 첫 번째 이벤트 복사본이다. */
    private var firstEvent: MotionEvent? = null

    /** 마지막 스크롤 이벤트 복사본이다. */
    private var secondEvent: MotionEvent? = null

    /** 터치 가로채기 여부를 결정하는 공통 핸들링 플래그다. */
    private var handled = true

    /**
     * 스크롤과 탭 입력을 현재 드로잉 파이프라인에 맞게 단순 변환한다.
     */
    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            e1 ?: return false
            if (multiTouch) {
                return false
            }

            // The stroke starts at the down event e1, not where the scroll threshold was crossed.
            if (hasNoFirstEvent()) {
                beginTouch(e1)
            }
            moveTouch(e2)
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // Clearing this makes handleTouchEvent refuse further events until the next down.
            downReceived = false
            if (!interactive) {
                return false
            }

            // A tap starts and ends a stroke at the same point.
            if (hasNoFirstEvent()) {
                beginTouch(e)
            }

            if (isGestureActive()) {
                endTouch(e)
            }

            return true
        }
    }

    /** 단일/다중 포인터 입력을 감지하기 위해 사용하는 제스처 디텍터다. */
    private val gestureDetector = GestureDetector(guideView.context, gestureListener)

    /** 스크롤 이벤트를 복제 저장하고 리스너와 가이드에 전달한다. */
    private fun moveTouch(event: MotionEvent) {
        // The event is copied because the framework recycles MotionEvent objects after dispatch.
        secondEvent?.recycle()
        secondEvent = MotionEvent.obtain(event)
        listener.onTouchMove(guideView, event)
        guideView.moveTouch(event)
    }

    /** 첫 번째 이벤트를 복제 저장하고 리스너와 가이드에 시작을 알린다. */
    private fun beginTouch(event: MotionEvent) {
        firstEvent = MotionEvent.obtain(event)
        listener.onTouchStart(guideView, event)
        guideView.startTouch(event)
    }

    /** 현재 가이드 그림을 종료하고 최종 선택 이벤트를 리스너에 전달한다. */
    private fun finishGesture(event: MotionEvent) {
        listener.onMultiTouch(guideView, event, firstEvent, secondEvent)
        guideView.endTouch()
    }

    private fun hasNoFirstEvent(): Boolean = firstEvent == null

    private fun isGestureActive(): Boolean = firstEvent != null && !released

    /**
     * Only the guide is cleared. Stored events and flags are left as they are.
     */
    override fun release() {
        guideView.endTouch()
    }

    /** The same as handleTouchEvent (the AI hair screen's name). */
    fun onTouchEvent(event: MotionEvent): Boolean = handleTouchEvent(event)

    fun handleTouchEvent(event: MotionEvent): Boolean {
        // Until an ACTION_DOWN is seen, other events are refused. Once a second pointer joins a
        // started stroke, the rest of the gesture returns handled without reaching the detector.
        if (event.action != MotionEvent.ACTION_DOWN) {
            if (!downReceived) {
                return false
            }
            if (secondPointerDown) {
                return handled
            }
        }

        // Per-gesture state is reset before the detector sees the down, so the next scroll or tap
        // starts a fresh stroke.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downReceived = true
                multiTouch = false
                secondPointerDown = false
                released = false
                firstEvent?.recycle()
                firstEvent = null
                secondEvent?.recycle()
                secondEvent = null
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                multiTouch = true
                // A second pointer only counts here if a stroke had already started.
                if (firstEvent != null) {
                    secondPointerDown = true
                }
            }
        }

        // A scroll or tap consumed by the detector skips the fallback handling below.
        if (gestureDetector.onTouchEvent(event)) {
            return true
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The down is claimed in every mode except LAYER_EDITOR_MODE.
                return renderMode != ImageRenderMode.LAYER_EDITOR_MODE
            }

            MotionEvent.ACTION_UP -> {
                // Ends the stroke at most once, since endTouch sets released.
                if (isGestureActive()) {
                    endTouch(event)
                    return true
                }
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // firstEvent is null if no stroke started, and secondEvent is null if nothing was
                // scrolled.
                finishGesture(event)
                return if (secondPointerDown) handled else false
            }

            MotionEvent.ACTION_POINTER_UP -> {
                endTouch(event)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (multiTouch) {
                    return if (secondPointerDown) handled else false
                }
                // Single-pointer moves are claimed only after a stroke has begun.
                return firstEvent != null
            }
        }

        return false
    }

    fun setBrushColorAndBlur(color: Int, spread: Float, blur: Float) {
        guideView.setBrushColorBlur(color, spread, blur)
    }

    /** 가이드 뷰를 초기화한다. */
    fun resetGuide() {
        guideView.resetGuide()
    }

    /** 단일 탭 입력 처리 여부를 설정한다. */
    fun setInteractive(setInteractive: Boolean) {
        this.interactive = setInteractive
    }

    private fun endTouch(event: MotionEvent) {
        released = true
        listener.onTouchEnd(guideView, event)
        guideView.endTouch()
    }

    /** 브러시 최소/최대 반경을 설정한다. */
    fun setBrushRadiusRange(min: Float, max: Float) {
        guideView.setBrushMinRadius(min)
        guideView.setBrushMaxRadius(max)
    }

    /** 브러시 반경을 설정한다. */
    fun setBrushRadius(radius: Float) {
        guideView.setBrushRadius(radius)
    }

    /** 브러시 반경 배율을 설정한다. */
    fun setBrushRadiusFactor(factor: Float) {
        guideView.setBrushRadiusFactor(factor)
    }

    /**
     * 현재 브러시 반경 값을 반환한다.
     */
    fun getBrushRadius(): Float {
        return guideView.getBrushRadius()
    }

    /** 가이드 뷰를 시작한다. */
    fun startGuide() {
        guideView.resetAndAnimate()
    }

    /** The guide on or off: it takes touches (setInteractive) and animates (startGuide) only while on. */
    fun setGuideEnabled(enabled: Boolean) {
        setInteractive(enabled)
        if (enabled) startGuide() else stopGuide()
    }

    /** 가이드 뷰를 정지한다. */
    fun stopGuide() {
        guideView.playGuideAnimation(false)
    }
}

/*
 * Decides, per touch event, whether this ConstraintLayout takes a gesture away from its
 * descendants. Owners register a mode with setTouchMode, keyed by any object. The strongest
 * registered mode is cached in currentMode, which onInterceptTouchEvent reads on every event. In
 * Prevent mode, findTouchedView walks the descendant tree for a view tagged touchable whose
 * on-screen visible rectangle contains the touch point. When no such view is found, the layout
 * intercepts the event.
 */
package com.fendezo.viewcomponent.xml.touch.prevent

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.fendezo.soda.android.R
import unnamed.OnTouchPreventListener

/**
 * [findTouchedView]로 찾은 하위 뷰가 터치 가능 태그를 가진 영역에 있는지에 따라, [SnowTouchMode]에 맞춰
 * [onInterceptTouchEvent]에서 [MotionEvent]를 가로챌지 결정한다.
 *
 * [SnowTouchMode.Intercept] 모드의 경우, 터치 가능한 뷰를 찾더라도 [MotionEvent]를 가로채지 않는다.
 *
 * [SnowTouchMode.Prevent] 모드의 경우, 터치 가능한 뷰 밖의 [MotionEvent]를 가로채 클릭이 되지 않도록 한다.
 *
 * [SnowTouchMode.None] 모드의 경우, 기본 동작대로 처리된다.
 */
class SnowTouchPreventView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Maps each caller's key to its last requested mode; None is never stored because setTouchMode
     * removes the key instead.
     */
    private val touchModes = mutableMapOf<Any, SnowTouchMode>()

    private var currentMode = SnowTouchMode.None

    /**
     * Scratch rectangle reused by every hit test, so searching allocates nothing per event; it is
     * only valid right after getGlobalVisibleRect fills it.
     */
    private val visibleRect = Rect()

    /** Scratch array for the screen position of the window's root view. */
    private val windowOrigin = IntArray(2)

    private fun findTouchedView(
        children: Sequence<View>, ev: MotionEvent
    ): View? {
        // Pre-order depth-first search: a tagged child is tested before its descendants, and the
        // first match ends the whole search through non-local returns.
        children.forEach { child ->
            if (child.getTag(R.bool.touch_prevent_touchable_tag) == true) {
                // Reached only when the tag equals Boolean true; the rectangle is moved from
                // window to screen coordinates, matching rawX and rawY.
                val isVisible = child.getGlobalVisibleRect(visibleRect)
                child.rootView.getLocationOnScreen(windowOrigin)
                visibleRect.offset(windowOrigin[0], windowOrigin[1])
                // Bounds are inclusive after truncation, e.g. for a rect spanning 0..100, rawX
                // 100.7 becomes 100 and still counts as inside.
                if (
                    isVisible
                    && visibleRect.left <= ev.rawX.toInt() && ev.rawX.toInt() <= visibleRect.right
                    && visibleRect.top <= ev.rawY.toInt() && ev.rawY.toInt() <= visibleRect.bottom
                ) {
                    return child
                }
            }
            // Descends into every ViewGroup, tagged or not, so a touchable view nested in a missed
            // tagged container can still be found.
            if (child is ViewGroup) {
                findTouchedView(children = child.children, ev = ev)?.also { return it }
            }
        }
        return null
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = when (currentMode) {
        SnowTouchMode.Intercept -> {
            val touchedView = findTouchedView(children = children, ev = ev)
            if (touchedView != null) {
                false
            } else {
                when (ev.action) {
                    MotionEvent.ACTION_DOWN -> {
                        false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        false
                    }
                    MotionEvent.ACTION_UP -> {
                        false
                    }
                    else -> {
                        false
                    }
                }
            }
        }
        SnowTouchMode.Prevent -> {
            val touchedView = findTouchedView(children = children, ev = ev)
            // True when no touchable view contains the point, so events outside touchable areas go
            // to this layout instead of its children and cannot click them.
            touchedView == null
        }
        else -> {
            super.onInterceptTouchEvent(ev)
        }
    }

    /**
     * [touchMode]가 [SnowTouchMode.Prevent]인 [SnowTouchPreventView]가 한 개라도 등록될 경우, 가장 정책을 우선한다.
     * [SnowTouchMode.Prevent]가 없고, [SnowTouchMode.Intercept]가 등록되면 [SnowTouchMode.Intercept]로 작동한다.
     * 모두 [SnowTouchMode.None]이면 제스처를 모두 허용한다. (이벤트를 가로채지 않는다)
     */
    fun setTouchMode(touchMode: SnowTouchMode, from: Any) {
        // A repeated key replaces its earlier mode.
        if (touchMode == SnowTouchMode.None) touchModes.remove(key = from)
        else touchModes[from] = touchMode

        // Example: A sets Prevent and B sets Intercept, which gives Prevent; after A sets None,
        // the mode drops to Intercept.
        currentMode = when {
            SnowTouchMode.Prevent in touchModes.values -> SnowTouchMode.Prevent
            SnowTouchMode.Intercept in touchModes.values -> SnowTouchMode.Intercept
            else -> SnowTouchMode.None
        }
    }

    fun setOnTouchPreventListener(listener: OnTouchPreventListener?) {
        // 전달된 리스너는 사용하지 않는다.
    }

    companion object

}

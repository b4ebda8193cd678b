/*
 * Filters touches for its subtree using the strongest touch mode any caller has requested. Views
 * tagged as touchable are found by a depth-first hit test in screen coordinates. In Prevent mode,
 * a touch that lands on none of them is intercepted. In Intercept mode, the listener is notified
 * on ACTION_DOWN and the touch still passes through. setAllowTouchableView(false) makes tagged
 * views count for nothing.
 */
package com.linecorp.sodacam.android.ep.common.touchprevent

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.fendezo.soda.android.R
import unnamed.TouchPreventListener

public class EditTouchPreventView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    public companion object {
        public fun markTouchable(view: View) {
            view.setTag(R.bool.touch_prevent_touchable_tag, true)
        }
    }

    private var touchPreventListener: TouchPreventListener? = null

    /**
     * Holds one mode per requester. Setting None removes that requester, so a mode stays active
     * until every requester has cleared it.
     */
    private val touchModes = mutableMapOf<Any, EditTouchMode>()
    private var touchMode = EditTouchMode.None

    /**
     * When false, tagged views are ignored: Prevent blocks every touch and Intercept never
     * notifies the listener.
     */
    private var allowTouchable = true

    private val visibleRect = Rect()

    /** Scratch array for the screen position of the window's root view. */
    private val windowOrigin = IntArray(2)

    /**
     * Depth-first search that returns the first tagged view whose visible rect holds the touch.
     * The children of a tagged view that misses are still searched.
     */
    private fun findTouchedView(children: Sequence<View>, ev: MotionEvent): View? {
        children.forEach { child ->
            if (child.getTag(R.bool.touch_prevent_touchable_tag) == true) {
                // The rect is global to the window, so it is moved to screen coordinates and
                // compared with rawX/rawY rather than the event's local x/y.
                val isVisible = child.getGlobalVisibleRect(visibleRect)
                child.rootView.getLocationOnScreen(windowOrigin)
                visibleRect.offset(windowOrigin[0], windowOrigin[1])
                val x = ev.rawX.toInt()
                val y = ev.rawY.toInt()
                // Bounds are inclusive on all sides, unlike Rect.contains. With left 100 and right
                // 200, a rawX of 200 still counts as a hit.
                if (isVisible && visibleRect.left <= x && x <= visibleRect.right && visibleRect.top <= y && y <= visibleRect.bottom) {
                    return child
                }
            }

            if (child is ViewGroup) {
                val foundView = findTouchedView(child.children, ev)
                if (foundView != null) {
                    return foundView
                }
            }
        }

        return null
    }

    private fun handleIntercept(ev: MotionEvent): Boolean {
        if (!this.allowTouchable) {
            return false
        }

        if (this.findTouchedView(this.children, ev) != null) {
            return false
        }

        // Only the down event notifies, so each gesture is reported once. Returning false lets
        // every event reach the children.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            this.touchPreventListener?.onTouchPrevented()
        }

        return false
    }

    private fun shouldPrevent(ev: MotionEvent): Boolean {
        if (!this.allowTouchable) {
            return true
        }

        // Returning true intercepts the event. A hit on a tagged view returns false and lets the
        // touch through.
        return this.findTouchedView(this.children, ev) == null
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return when (this.touchMode) {
            EditTouchMode.Intercept -> {
                this.handleIntercept(event)
            }

            EditTouchMode.Prevent -> {
                this.shouldPrevent(event)
            }

            else -> {
                super.onInterceptTouchEvent(event)
            }
        }
    }

    public fun setAllowTouchableView(
        allow: Boolean,
    ) {
        this.allowTouchable = allow
    }

    public fun setOnTouchPreventListener(listener: TouchPreventListener?) {
        this.touchPreventListener = listener
    }

    /**
     * Tags the target as touchable and uses the target itself as the requester key. Passing false
     * removes that entry but leaves the tag in place.
     */
    public fun setPrevent(target: View, isPrevent: Boolean) {
        if (target.getTag(R.bool.touch_prevent_touchable_tag) != true) {
            target.setTag(R.bool.touch_prevent_touchable_tag, true)
        }

        this.setTouchMode(if (isPrevent) EditTouchMode.Prevent else EditTouchMode.None, target)
    }

    public fun setTouchMode(touchMode: EditTouchMode, from: Any) {
        if (touchMode == EditTouchMode.None) {
            this.touchModes.remove(from)
        } else {
            this.touchModes[from] = touchMode
        }

        // Prevent outranks Intercept. If A requests Intercept and B requests Prevent, the mode is
        // Prevent; removing B drops it to Intercept.
        this.touchMode = if (this.touchModes.containsValue(EditTouchMode.Prevent)) {
            EditTouchMode.Prevent
        } else if (this.touchModes.containsValue(EditTouchMode.Intercept)) {
            EditTouchMode.Intercept
        } else {
            EditTouchMode.None
        }
    }
}

/*
 * Animates a view's width between 1 pixel and fullWidth, hiding the view when it is collapsed and
 * showing it before it expands. animateCollapse and animateExpand start a WidthAnimation from the
 * current width, with a duration scaled to the distance left. Their listeners set state to
 * COLLAPSING or EXPANDING on start and back to IDLE on end, then call the optional Callback2.
 * finish, collapseNow and expandNow skip the animation, set the end layout at once and leave state
 * IDLE.
 */
package com.linecorp.sodacam.android.edit.beauty

import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import unnamed.WidthAnimation

class AnimationHelper(
    private val view: View,
    private val durationMillis: Long = 300,
    private val fullWidth: Int
) {
    var state: STATE = STATE.IDLE

    /**
     * Settles an in-flight animation at its target: COLLAPSING ends collapsed, EXPANDING ends
     * expanded, and IDLE changes nothing.
     */
    fun finish() {
        view.clearAnimation()
        when (state) {
            STATE.IDLE -> {}
            STATE.COLLAPSING -> collapseNow()
            STATE.EXPANDING -> expandNow()
        }
    }

    fun collapseNow() {
        view.clearAnimation()

        val layoutParams = view.layoutParams
        // Uses the same end width as animateCollapse.
        layoutParams.width = 1

        view.visibility = View.INVISIBLE
        view.layoutParams = layoutParams

        state = STATE.IDLE
    }

    fun expandNow() {
        view.clearAnimation()

        view.visibility = View.VISIBLE
        val layoutParams = view.layoutParams
        layoutParams.width = fullWidth

        view.layoutParams = layoutParams

        state = STATE.IDLE
    }


    var listener: Callback2? = null
        private set


    fun setCallback2(listener: Callback2?) {
        this.listener = listener
    }

    /**
     * The property's private setter already takes the JVM name setListener, so this function is
     * renamed to avoid a signature clash.
     */
    @JvmName("applyListener")
    fun setListener(listener: Callback2?) = setCallback2(listener)


    fun animateCollapse() {
        view.clearAnimation()
        val animation = WidthAnimation(
            view, view.width,
            1
        )
        animation.interpolator = LinearInterpolator()
        animation.setAnimationListener(dropdownListenerForAnimateDropdown)
        // Time shrinks with the width left: durationMillis 300, fullWidth 200 and width 100 give
        // 150 ms. fullWidth must be nonzero.
        animation.duration = durationMillis * view.width / fullWidth
        view.startAnimation(animation)
    }


    fun animateExpand() {
        view.clearAnimation()


        view.visibility = View.VISIBLE
        val animation = WidthAnimation(
            view, view.width,
            fullWidth
        )
        animation.interpolator = LinearInterpolator()
        animation.setAnimationListener(openListener)
        // Scaled by the distance still to grow: width 50 of 200 with 300 ms gives 225 ms.
        animation.duration =
            durationMillis * (fullWidth - view.width) / fullWidth
        view.startAnimation(animation)
    }


    private val dropdownListenerForAnimateDropdown = object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            state = STATE.COLLAPSING
        }

        override fun onAnimationEnd(animation: Animation?) {
            state = STATE.IDLE
            view.visibility = View.INVISIBLE
            view.clearAnimation()
            listener?.onCollapsed()

        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
    }


    private val openListener = object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            state = STATE.EXPANDING
        }

        override fun onAnimationEnd(animation: Animation?) {
            state = STATE.IDLE
            listener?.onExpanded()
        }

        override fun onAnimationRepeat(animation: Animation?) {

        }

    }

    enum class STATE {
        IDLE,
        EXPANDING,
        COLLAPSING,
    }


    /**
     * Compares the layout width, not the drawn width; null layout params count as not expanded.
     */
    fun isExpanded(): Boolean = view.layoutParams?.width == fullWidth

    abstract class Callback2 {
        open fun onExpanded() {}
        open fun onCollapsed() {}

    }
}

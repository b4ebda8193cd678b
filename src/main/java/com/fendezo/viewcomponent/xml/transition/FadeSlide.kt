/*
 * Builds visibility transition animators that fade a view while sliding it along one edge.
 * onAppear and onDisappear each run an alpha animator and a translation animator together. Both
 * take the axis from slideProperty and the offset from computeSlideDistance, each keyed on
 * slideEdge.
 */
package com.fendezo.viewcomponent.xml.transition

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.util.Property
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.transition.TransitionValues
import androidx.transition.Visibility

/**
 * A Visibility implementation with a fade and slide effect.
 * @param slideEdge The edge to slide the view towards or from. Must be one of
 * [android.view.Gravity.TOP], [android.view.Gravity.BOTTOM], [android.view.Gravity.START]
 * or [android.view.Gravity.END].
 * The default is [android.view.Gravity.END]
 */
class FadeSlide(private val slideEdge: Int = Gravity.END) : Visibility() {
    /**
     * Returns a signed offset of one view size. It uses the view's height or width, or the
     * display's if the view has no size yet. With END, left-to-right layout and width 300, it
     * gives 300; right-to-left gives -300, since END is then on the left.
     */
    private fun computeSlideDistance(view: View): Float {
        val isRtl = view.layoutDirection == View.LAYOUT_DIRECTION_RTL

        return when (slideEdge) {
            Gravity.TOP -> - (if (view.height > 0) view.height else view.context.resources.displayMetrics.heightPixels)
            Gravity.BOTTOM -> if (view.height > 0) view.height else view.context.resources.displayMetrics.heightPixels
            Gravity.START -> if (isRtl) {
                if (view.width > 0) view.width else view.context.resources.displayMetrics.widthPixels
            } else -1 * if (view.width > 0) view.width else view.context.resources.displayMetrics.widthPixels
            Gravity.END -> if (isRtl) {
                -1 * if (view.width > 0) view.width else view.context.resources.displayMetrics.widthPixels
            } else {
                if (view.width > 0) view.width else view.context.resources.displayMetrics.widthPixels
            }
            else -> 0
        }.toFloat()
    }

    /**
     * Any other value, including absolute LEFT or RIGHT, throws when an animator is built.
     */
    private fun slideProperty(): Property<View, Float> {
        return when (slideEdge) {
            Gravity.START,
            Gravity.END ->
                View.TRANSLATION_X
            Gravity.TOP,
            Gravity.BOTTOM ->
                View.TRANSLATION_Y
            else -> throw RuntimeException("invalid slideEdge=${slideEdge}")
        }
    }

    override fun onAppear(
        sceneRoot: ViewGroup,
        view: View,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator? {
        val fade = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f)

        // Starts at the full offset and ends at translation 0, so the view slides in from
        // slideEdge.
        val slide= ObjectAnimator.ofFloat(view, slideProperty(), computeSlideDistance(view), 0.0f)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(fade, slide)

        return animatorSet
    }

    override fun onDisappear(
        sceneRoot: ViewGroup,
        view: View,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator? {
        val fade = ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0.0f)
        // Mirrors onAppear, moving from 0 out toward slideEdge.
        val slide = ObjectAnimator.ofFloat(view, slideProperty(), 0.0f, computeSlideDistance(view))

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(fade, slide)

        return animatorSet
    }
}

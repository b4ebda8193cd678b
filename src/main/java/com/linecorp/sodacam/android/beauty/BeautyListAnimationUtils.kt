/*
 * Runs the short fade-and-slide used to show or hide beauty lists. Both start functions build the
 * same pair of a vertical translate and an alpha fade and run it on the view with a 120 ms default
 * duration.
 */
package com.linecorp.sodacam.android.beauty

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation

import unnamed.DensityUtils

const val LIST_ANIMATION_DURATION = 120L
const val LIST_ANIMATION_OFFSET_Y = 5f

/**
 * Showing slides from offsetY up to zero and hiding slides from zero down to offsetY, with x
 * unchanged; the 5 dp offset is converted to pixels.
 */
fun newTranslate(visibility: Int): TranslateAnimation {
    val offsetY = DensityUtils.dpToPx(LIST_ANIMATION_OFFSET_Y).toFloat()
    return TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 0f,
        Animation.ABSOLUTE, if (visibility == View.VISIBLE) offsetY else 0f,
        Animation.ABSOLUTE, if (visibility == View.VISIBLE) 0f else offsetY
    )
}

fun start1DepthListAnimation(v: View, visibility: Int, duration: Long = LIST_ANIMATION_DURATION) {
    // Showing fades from half to full opacity; hiding fades from full opacity to transparent.
    val alpha = AlphaAnimation(
        if (visibility == View.VISIBLE) 0.5f else 1f,
        if (visibility == View.VISIBLE) 1f else 0f
    )

    // The view is made visible before the animation starts, then set to the requested visibility
    // right after, without waiting for the animation to end.
    v.visibility = View.VISIBLE

    // The true flag makes both child animations share one interpolator, and setDuration applies to
    // both.
    AnimationSet(true).apply {
        addAnimation(newTranslate(visibility))
        addAnimation(alpha)
        setDuration(duration)
        v.startAnimation(this)
    }

    v.visibility = visibility
}

/**
 * Runs the same animation as start1DepthListAnimation, step for step.
 */
fun start2DepthAnimation(v: View, visibility: Int, duration: Long = LIST_ANIMATION_DURATION) {
    val alpha = AlphaAnimation(
        if (visibility == View.VISIBLE) 0.5f else 1f,
        if (visibility == View.VISIBLE) 1f else 0f
    )

    v.visibility = View.VISIBLE

    AnimationSet(true).apply {
        addAnimation(newTranslate(visibility))
        addAnimation(alpha)
        setDuration(duration)
        v.startAnimation(this)
    }

    v.visibility = visibility
}

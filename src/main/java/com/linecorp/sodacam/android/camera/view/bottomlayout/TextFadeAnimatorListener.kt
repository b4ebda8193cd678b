/*
 * Swaps the text view's text when the animation ends, then starts the given animator, so the new
 * text shows only as the second animation plays.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.Animator
import android.widget.TextView

class TextFadeAnimatorListener(
    private val textView: TextView,
    private val text: String,
    private val animator: Animator
) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        textView.text = text
        animator.start()
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}

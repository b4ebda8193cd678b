/*
 * Sets the image view to GONE when its fade-out ends, including after a cancel, since Animator
 * calls onAnimationEnd then too.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.ImageView

class FadeOutImageEndListener(private val imageView: ImageView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        imageView.visibility = View.GONE
    }
}

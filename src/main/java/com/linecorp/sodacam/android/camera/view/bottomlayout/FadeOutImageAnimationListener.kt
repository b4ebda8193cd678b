/*
 * Chains a second animation onto the end of the first: after a 200 ms delay, the image shrinks to
 * 30% scale and fades to zero alpha over 200 ms, and then FadeOutImageEndListener removes it.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.ImageView

class FadeOutImageAnimationListener(private val imageView: ImageView) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        imageView
            .animate()
            .scaleX(0.3f)
            .scaleY(0.3f)
            .alpha(0f)
            .setStartDelay(200)
            .setDuration(200)
            .setListener(FadeOutImageEndListener(imageView))
            .start()
    }
}

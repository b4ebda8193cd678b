/*
 * Shows a Glide-loaded resource on the image view only for the length of the animation: it is
 * loaded and made visible at start, then set to GONE at the end.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.SodaApplication

class ImageLoadAnimatorListener(
    private val resId: Int,
    private val imageView: ImageView
) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // This runs after a cancel too, so the view never stays visible past the animation.
        imageView.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
        Glide
            .with(SodaApplication.getContext())
            .load(resId)
            .into(imageView)
        imageView.visibility = View.VISIBLE
    }
}

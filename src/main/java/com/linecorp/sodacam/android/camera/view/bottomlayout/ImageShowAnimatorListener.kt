/*
 * Loads the resource into the image view and shows it when the animation starts, then sets the
 * view to GONE when it ends.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.SodaApplication

class ImageShowAnimatorListener(private val resId: Int, private val imageView: ImageView) :
    Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        imageView.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator) {
        // Unlike ImageLoadAnimatorListener, a cancel also sets alpha to zero, and the
        // onAnimationEnd that follows still hides the view.
        imageView.alpha = 0f
    }

    override fun onAnimationStart(animation: Animator) {
        Glide.with(SodaApplication.getContext())
            .load(resId)
            .into(imageView)
        imageView.visibility = View.VISIBLE
    }
}

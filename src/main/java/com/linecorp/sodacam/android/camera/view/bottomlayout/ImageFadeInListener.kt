/*
 * Keeps the image view hidden while the animation runs. When the animation ends, it loads the
 * resource with Glide and shows the view at full alpha.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.SodaApplication

class ImageFadeInListener(
    private val imageView: ImageView,
    private val resId: Int
) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {

    }

    /**
     * This also runs after a cancel, since Animator calls onAnimationEnd then, so the image is
     * shown either way.
     */
    override fun onAnimationEnd(animation: Animator) {
        Glide.with(SodaApplication.getContext())
            .load(resId)
            .into(imageView)
        imageView.alpha = 1f
        imageView.visibility = View.VISIBLE
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationStart(animation: Animator) {
        imageView.visibility = View.GONE
    }
}

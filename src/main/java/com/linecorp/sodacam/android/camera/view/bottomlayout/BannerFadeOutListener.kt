package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.ImageView

/**
 * Fade-out listener of a banner button: once the banner image has faded out, the button gets its
 * own icon (the drawable resource resId) back.
 */
class BannerFadeOutListener(
    private val resId: Int,
    private val imageView: ImageView
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        imageView.setImageResource(resId)
    }
}

package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.SodaApplication
import unnamed.ViewUtils2

/**
 * Fade-in listener of a banner button: as the fade starts, the banner's image goes into the
 * button, as a looping frame animation when the banner has an image sequence, else the single
 * image at imagePath, and the button is shown.
 */
class BannerFadeInListener(
    private val imagePathList: List<String>?,
    private val layout: BaseCameraBottomLayout,
    private val imageView: ImageView,
    private val imagePath: String?
) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        if (!imagePathList.isNullOrEmpty()) {
            layout.playFrameAnimation(imagePathList, imageView)
        } else {
            Glide.with(SodaApplication.getContext()).load(imagePath).centerCrop().into(imageView)
        }
        ViewUtils2.show(imageView)
    }
}

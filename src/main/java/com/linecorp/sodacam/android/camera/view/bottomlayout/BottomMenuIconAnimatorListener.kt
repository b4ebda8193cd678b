/*
 * Prepares a bottom menu icon's animation. At start it fills the image view from the icon list
 * through the layout, or loads menuName with Glide when that list is empty. At the end it makes
 * the view visible, and on cancel it restores full alpha.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.naver.gfpsdk.internal.util.CollectionUtils
import com.linecorp.sodacam.android.SodaApplication

class BottomMenuIconAnimatorListener(
    private val icons: List<*>,
    private val layout: BaseCameraBottomLayout,
    private val imageView: ImageView,
    private val menuName: String
) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        imageView.visibility = View.VISIBLE
    }

    override fun onAnimationCancel(animation: Animator) {
        imageView.alpha = 1f
    }

    override fun onAnimationStart(animation: Animator) {
        // menuName is used as the Glide load source only when icons is empty.
        if (!CollectionUtils.isEmpty(icons)) {
            layout.updateIconList(icons, imageView)
        } else {
            Glide.with(SodaApplication.getContext())
                .load(menuName)
                .c()
                .into(imageView)
        }
    }
}

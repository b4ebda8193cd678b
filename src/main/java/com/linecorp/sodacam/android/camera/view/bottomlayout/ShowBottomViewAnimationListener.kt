/*
 * Shows the layout's close button once the bottom view's animation ends, so the button does not
 * appear while the view is still animating.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.view.View
import android.view.animation.Animation
import unnamed.AnimationEndListener as AnimationEndAdapter

class ShowBottomViewAnimationListener(private val layout: BaseCameraBottomLayout) : AnimationEndAdapter() {

    override fun onAnimationEnd(animation: Animation?) {
        layout.closeButton.visibility = View.VISIBLE
    }
}

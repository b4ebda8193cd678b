/*
 * Hides the black take view of the given CameraCenterLayout by setting it to GONE when an
 * animation ends, while start and repeat events do nothing.
 */
package com.linecorp.sodacam.android.camera.view.centerlayout

import android.view.View
import android.view.animation.Animation

class AnimationEndHideListener(private val cameraCenterLayout: CameraCenterLayout) :
    Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation) = Unit

    override fun onAnimationStart(animation: Animation) = Unit

    override fun onAnimationEnd(animation: Animation) {
        cameraCenterLayout.takeBlackView.visibility = View.GONE
    }

}

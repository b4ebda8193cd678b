/*
 * Sets the preview layer's blur view to GONE when an animation using this listener ends; start and
 * repeat events are ignored.
 */
package com.linecorp.sodacam.android.camera.view.centerlayout

import android.view.View
import android.view.animation.Animation

internal class HideOnAnimationEndListener(
    private val layer: CameraTakePreviewLayer
) : Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation) {
        // ignore
    }

    override fun onAnimationEnd(animation: Animation) {
        // GONE rather than INVISIBLE, so the hidden blur view also gives up its layout space.
        layer.blurView.visibility = View.GONE
    }

    override fun onAnimationStart(animation: Animation) {
        // ignore
    }
}

/*
 * Finishes hiding the editor's second-depth controls when their hide animation stops, removing the
 * click-blocking overlay and clearing the two-depth and third flags on the layout.
 */
package com.linecorp.sodacam.android.edit

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.view.View
import unnamed.PermissionEvent
import unnamed.PermissionHelper

class HideAnimatorListener(private val layout: VideoEditLayout) : AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        // A normal end also hides the power seek bar group and reports a hidden event;
        // powerSeekBarGroup must be non-null here.
        layout.powerSeekBarGroup!!.visibility = View.INVISIBLE
        layout.preventClickView.visibility = View.GONE
        VideoEditLayout.setTwoDepthEnabled(layout, false)
        PermissionHelper.onEvent(PermissionEvent.HIDDEN)
        VideoEditLayout.setThirdFlag(layout, false)
    }

    override fun onAnimationCancel(animation: Animator) {
        // On cancel, the bottom layer is reset, and no hidden event is sent from this callback.
        layout.bottomLayer.showDefault()
        layout.preventClickView.visibility = View.GONE
        VideoEditLayout.setTwoDepthEnabled(layout, false)
        VideoEditLayout.setThirdFlag(layout, false)
    }

    override fun onAnimationRepeat(animation: Animator) {}
}

/*
 * Notifies the layout when a mode-switch animation ends, but only for MAKEUP mode. Start, cancel
 * and repeat do nothing, so other modes get no callback from this listener.
 */
package com.linecorp.sodacam.android.edit

import android.animation.Animator
import android.animation.Animator.AnimatorListener

class ModeAnimatorListener(
    private val mode: EditModeType,
    private val layout: VideoEditLayout
) : AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        if (mode == EditModeType.MAKEUP) {
            VideoEditLayout.onMakeupModeShown(layout)
        }
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}

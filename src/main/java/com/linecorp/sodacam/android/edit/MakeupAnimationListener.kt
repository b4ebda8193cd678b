/*
 * Waits for the animation to end and, only when built for the MAKEUP mode type, tells the layout
 * that makeup mode has been shown; the other callbacks do nothing.
 */
package com.linecorp.sodacam.android.edit

import android.animation.Animator

class MakeupAnimationListener(
    private val type: EditModeType,
    private val layout: VideoEditLayout
) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        if (type == EditModeType.MAKEUP) {
            VideoEditLayout.onMakeupModeShown(layout)
        }
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}

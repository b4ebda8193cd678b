/*
 * Runs the caller-supplied start and end actions around a show animation, then offers the reshape
 * tooltip when the selected beauty item supports partial options.
 */
package com.linecorp.sodacam.android.edit

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.view.View
import com.linecorp.sodacam.android.beauty.face.beauty.hasPartialOption

class ShowAnimatorListener(
    private val startAction: (() -> Unit),
    private val endAction: (() -> Unit),
    private val layout: VideoEditLayout
) : AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
        startAction.invoke()
    }

    override fun onAnimationEnd(animation: Animator) {
        endAction.invoke()
        // The tooltip shows only when hasPartialOption returns true; a null selected item or a
        // null tooltip controller skips it.
        if (layout.galleryController.faceBeautyViewModel.getSelectedBeauty().hasPartialOption) {
            layout.reshapeTooltipController?.tryShowFaceSideTip()
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        // Cancel only lifts the click-blocking overlay.
        layout.preventClickView.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animator) {}
}

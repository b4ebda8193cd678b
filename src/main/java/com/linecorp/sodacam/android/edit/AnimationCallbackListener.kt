/*
 * Runs caller-supplied actions when an Animator starts and ends. After the end action, it may show
 * the face-side reshape tooltip if the beauty item selected in the gallery controller has a
 * partial option.
 */
package com.linecorp.sodacam.android.edit

import android.animation.Animator
import android.view.View
import com.linecorp.sodacam.android.beauty.face.beauty.hasPartialOption

class AnimationCallbackListener(
    private val startAction: () -> Unit,
    private val endAction: () -> Unit,
    private val layout: VideoEditLayout
) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        startAction()
    }

    override fun onAnimationEnd(animation: Animator) {
        endAction()
        val selectedItem = layout.galleryController.faceBeautyViewModel.getSelectedBeauty()
        if (selectedItem != null && selectedItem.hasPartialOption) {
            layout.reshapeTooltipController?.tryShowFaceSideTip()
        }
    }

    /**
     * A cancel skips both endAction and the tooltip check, and only hides the click-blocking view.
     */
    override fun onAnimationCancel(animation: Animator) {
        layout.preventClickView.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animator) {}
}

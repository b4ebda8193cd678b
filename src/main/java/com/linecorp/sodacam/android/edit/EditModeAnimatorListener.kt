/*
 * Handles an edit-mode transition animation on the photo edit layout. At start it calls
 * slideBottomView(true); at end or cancel it hides the pinch image view and, for BG_EXTENSION,
 * shows the beauty container. Only a completed animation may show the face-side tip.
 */
package com.linecorp.sodacam.android.edit

import android.animation.Animator
import android.view.View
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.hasPartialOption

class EditModeAnimatorListener(
    private val layout: PhotoEditLayout,
    private val type: EditModeType
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        layout.slideBottomView(true)
    }

    override fun onAnimationEnd(animation: Animator) {
        layout.pinchImageView.visibility = View.GONE
        // The face-side tip is tried only when a selected beauty item has a partial option; a null
        // model, selection or tooltip controller skips it.
        val model: FaceBeautyViewModel? = layout.galleryController.faceBeautyViewModel
        if (model != null) {
            val selectedItem = model.getSelectedBeauty()
            if (selectedItem != null && selectedItem.hasPartialOption) {
                val controller = layout.reshapeTooltipController
                controller?.tryShowFaceSideTip()
            }
        }

        if (type == EditModeType.BG_EXTENSION) {
            val editBeautyContainer = layout.beautyContainer
            editBeautyContainer?.visibility = View.VISIBLE
        }
    }

    /**
     * Repeats the end handling without the tooltip, so a cancelled transition still hides the
     * pinch view and restores the beauty container for BG_EXTENSION.
     */
    override fun onAnimationCancel(animation: Animator) {
        layout.pinchImageView.visibility = View.GONE
        if (type == EditModeType.BG_EXTENSION) {
            val editBeautyContainer = layout.beautyContainer
            editBeautyContainer?.visibility = View.VISIBLE
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}

/*
 * Puts the edit screen back after a reset animation finishes or is cancelled: it unblocks clicks,
 * shows the video progress bar again and turns retouch off.
 */
package com.linecorp.sodacam.android.edit

import android.animation.Animator
import android.view.View
import unnamed.PlaybackState2
import unnamed.StickerDownloadQueue

class AnimationResetListener(private val layout: VideoEditLayout) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) = Unit
    /**
     * Only a completed animation hides the power seek bar and sets the content UI state to IDLE.
     */
    override fun onAnimationEnd(animation: Animator) {
        layout.powerSeekBarGroup!!.visibility = View.INVISIBLE
        layout.preventClickView.visibility = View.GONE
        layout.progressBarHandler?.setVisible(true)
        StickerDownloadQueue.setContentUiState(PlaybackState2.IDLE)
        layout.setRetouchActive(false)
    }

    /**
     * A cancel restores the bottom layer instead.
     */
    override fun onAnimationCancel(animation: Animator) {
        layout.bottomLayer.restore()
        layout.preventClickView.visibility = View.GONE
        layout.progressBarHandler?.setVisible(true)
        layout.setRetouchActive(false)
    }

    override fun onAnimationRepeat(animation: Animator) = Unit
}

/*
 * Counts position-discontinuity callbacks and dismisses the dialog once the count equals duration.
 */
package com.linecorp.sodacam.android.camera.widget

import com.linecorp.sodacam.android.splash.AVFMediaPlayer

class DurationCounterListener internal constructor(
        private val duration: Long,
        private val dialog: PopupTooltipDialog
) : AVFMediaPlayer.PlaybackListenerAdapter() {

    private var count = 0L
    override fun onPositionDiscontinuity2() {
        count++
        if (count == duration) {
            dialog.dismissAllowingStateLoss()
        }
    }

    override fun onEnd() {
    }
}

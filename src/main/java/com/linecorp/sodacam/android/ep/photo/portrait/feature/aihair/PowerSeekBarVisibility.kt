/*
 * Shows or hides the power seek bar; GONE also frees its layout space.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import android.view.View

internal suspend fun setPowerSeekBarVisible(
    fragment: EPAiHairFragment,
    visible: Boolean
) {
    fragment.getBindingOf().powerSeekBar.visibility = if (visible) View.VISIBLE else View.GONE
}

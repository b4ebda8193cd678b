/*
 * Sets the seek bar's visibility from the first argument alone: true shows it, false makes it
 * gone.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import androidx.core.view.isVisible

private class SeekBarVisibilityAction(private val fragment: EPAiFlashFragment) :
    suspend (Boolean, Boolean) -> Unit {

    override suspend fun invoke(param1: Boolean, param2: Boolean) {
        fragment.getBindingOf().seekBar.isVisible = param1
    }
}

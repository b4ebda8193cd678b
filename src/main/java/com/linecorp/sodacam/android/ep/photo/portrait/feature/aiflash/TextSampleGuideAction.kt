/*
 * Each call passes the state's info to the fragment's diff UI handler, then shows the text sample
 * guide unless that info is marked hidden.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import androidx.core.view.isVisible
import unnamed.SampleGuideState

private class TextSampleGuideAction(private val fragment: EPAiFlashFragment) :
    suspend (SampleGuideState, Boolean) -> Unit {

    override suspend fun invoke(state: SampleGuideState, firstRun: Boolean) {
        fragment.diffUiHandler.update(state.info())
        fragment.binding.textSampleGuide.isVisible = !state.info().isHidden
    }
}

/*
 * Handles each render-mode pair by storing the mode in the subscription view model and passing it
 * to the fragment with the render gate's mode and the auto-center state.
 */
package com.linecorp.sodacam.android.ep.photo

import com.fendezo.baobab.render.ImageRenderMode
import kotlinx.coroutines.flow.FlowCollector

class RenderModeCollector(private val fragment: EditPhotoFragment) : FlowCollector<Pair<ImageRenderMode, Boolean>> {
    override suspend fun emit(value: Pair<ImageRenderMode, Boolean>) {
        val mode = value.first
        // This Boolean is the auto-center value captured when the mode was mapped, unlike the
        // state flow value read below.
        val requestBusy = value.second
        fragment.getSubscriptionViewModelOf().setRenderMode(mode)
        val oldMode = fragment.getImageEditorOf().getRenderGate().renderMode
        val currentDialogFlag = fragment.getPageViewModelOf().autoCenterStateFlow.value
        fragment.onRenderModeChanged(oldMode, mode, currentDialogFlag, requestBusy)
    }
}

/*
 * Each emitted Boolean becomes the enabled state of the fragment's undo button; visibility is left
 * unchanged.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone

import kotlinx.coroutines.flow.FlowCollector

class UndoEnabledCollector2(
    private val fragment: EPSkinToneFragment
) : FlowCollector<Boolean>{
    override suspend fun emit(enabled: Boolean) {
        fragment.getBindingOf().btnUndo.isEnabled = enabled
    }
}

/*
 * Sets the enabled state of the fragment's undo button from each emitted Boolean.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone

import kotlinx.coroutines.flow.FlowCollector

class UndoEnabledCollector(
    private val fragment: EPSkinToneFragment
): FlowCollector<Boolean> {
    override suspend fun emit(enabled: Boolean) {
        fragment.getBindingOf().btnUndo.isEnabled = enabled
    }
}

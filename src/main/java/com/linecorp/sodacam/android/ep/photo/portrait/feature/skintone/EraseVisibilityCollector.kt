/*
 * Shows or hides the fragment's erase button for each emitted Boolean; false uses GONE, so the
 * hidden button also gives up its layout space.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

class EraseVisibilityCollector(
    private val fragment: EPSkinToneFragment
) : FlowCollector<Boolean> {

    override suspend fun emit(visible: Boolean) {
        fragment.getBindingOf().eraseBtn.visibility =
            if (visible) View.VISIBLE else View.GONE
    }
}

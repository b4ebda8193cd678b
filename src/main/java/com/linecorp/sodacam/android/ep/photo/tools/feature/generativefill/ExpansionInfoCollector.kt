/*
 * Pushes each emitted UI item's mode and expansion info into the fragment's expansion view, along
 * with the view model's banner visibility as read at the moment of emission.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill

import kotlinx.coroutines.flow.FlowCollector
import unnamed.EPGenerativeFillUiItem

class ExpansionInfoCollector(
    private val fragment: EPGenerativeFillFragment,
) : FlowCollector<EPGenerativeFillUiItem> {
    override suspend fun emit(value: EPGenerativeFillUiItem) {
        val item = value.item
        val info = value.info
        fragment.getBindingOf().expansionView.setExpansionMode(
            item.mode, info, fragment.getViewModelOf().isBannerVisible()
        )
    }
}

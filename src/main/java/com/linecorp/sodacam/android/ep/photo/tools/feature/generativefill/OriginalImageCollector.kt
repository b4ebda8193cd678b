/*
 * Forwards each emitted Boolean to the fragment's expansion view as its show-original-image flag.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill

import kotlinx.coroutines.flow.FlowCollector

class OriginalImageCollector(
    private val fragment: EPGenerativeFillFragment,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.getBindingOf().expansionView.setShowOriginalImage(value)
    }
}

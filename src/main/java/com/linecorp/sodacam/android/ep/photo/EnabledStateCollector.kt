/*
 * Copies each emitted Boolean onto the bottom bar's enabled state, so the latest value wins.
 */
package com.linecorp.sodacam.android.ep.photo

import kotlinx.coroutines.flow.FlowCollector

class EnabledStateCollector(private val fragment: EditPhotoFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.getBinding().bottomBar.isEnabled = value
    }
}

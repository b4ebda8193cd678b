package com.linecorp.sodacam.android.ep.photo

import kotlinx.coroutines.flow.FlowCollector

class FitScreenVisibilityCollector(private val fragment: EditPhotoFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val view = fragment.getBinding().btnFitScreen
        // 0 is View.VISIBLE and 8 is View.GONE, so a hidden button takes no layout space.
        val newVisibility = if (value) 0 else 8
        view.visibility = newVisibility
    }
}

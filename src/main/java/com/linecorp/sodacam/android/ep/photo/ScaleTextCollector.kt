package com.linecorp.sodacam.android.ep.photo

import kotlinx.coroutines.flow.FlowCollector

class ScaleTextCollector(private val fragment: EditPhotoFragment) : FlowCollector<Pair<Boolean, CharSequence>> {
    override suspend fun emit(value: Pair<Boolean, CharSequence>) {
        val view = fragment.getBinding().scaleTextView
        // Text is set even when hidden, so it is already current once shown.
        view.visibility = if (value.first) 0 else 8
        fragment.getBinding().scaleTextView.text = value.second
    }
}

/*
 * Handles each selected editor content: values marked none are skipped, otherwise its tag's new
 * mark is consumed and the fragment is told the bottom bar tab changed.
 */
package com.linecorp.sodacam.android.ep.photo

import com.linecorp.sodacam.android.ep.model.EPContent
import kotlinx.coroutines.flow.FlowCollector

class ContentCollector(private val fragment: EditPhotoFragment) : FlowCollector<EPContent> {
    override suspend fun emit(value: EPContent) {
        value.toString()
        if (value.isNone) return
        fragment.getNewMarkViewModelOf().consumeNewMark(value.tagName)
        fragment.onTabItemChanged(fragment.getBinding().bottomBar.id, value, fragment.getPendingPathOf())
    }
}

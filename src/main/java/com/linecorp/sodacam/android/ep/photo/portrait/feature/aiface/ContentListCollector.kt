package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import unnamed.AiFaceItem
import kotlinx.coroutines.flow.FlowCollector

/**
 * Content list collector.
 * 
 * Responsible for updating content list when items change.
 */
class ContentListCollector(private val fragment: EPAiFaceFragment) : FlowCollector<List<AiFaceItem>> {

    override suspend fun emit(items: List<AiFaceItem>) {
        // Each emission replaces the whole adapter list, and an empty list clears it.
        fragment.itemAdapter.submitList(items)
    }
}

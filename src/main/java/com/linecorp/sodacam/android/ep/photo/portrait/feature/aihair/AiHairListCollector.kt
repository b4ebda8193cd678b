package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import kotlinx.coroutines.flow.FlowCollector
import unnamed.AiHairItem

class AiHairListCollector(
    private val fragment: EPAiHairFragment
) : FlowCollector<List<AiHairItem>> {
    override suspend fun emit(value: List<AiHairItem>) {
        // Each emitted list goes whole to the adapter; nothing is merged here.
        fragment.itemAdapter.submitList(value)
    }
}

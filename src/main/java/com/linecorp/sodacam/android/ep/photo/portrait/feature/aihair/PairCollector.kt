/*
 * Forwards each collected pair of strings to the fragment's simple event handler as two arguments,
 * keeping the first and second in order.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import kotlinx.coroutines.flow.FlowCollector

class PairCollector(private val fragment: EPAiHairFragment) : FlowCollector<Pair<String, String>> {
    override suspend fun emit(value: Pair<String, String>) {
        val (first, second) = value
        fragment.getSimpleEventHandlerOf().dispatch(first, second)
    }
}

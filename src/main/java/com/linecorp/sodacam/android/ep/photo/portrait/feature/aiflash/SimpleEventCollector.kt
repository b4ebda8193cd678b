/*
 * Splits each collected string pair and hands it to the fragment's simple event handler as
 * dispatch(first, second), keeping that order.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import kotlinx.coroutines.flow.FlowCollector

private class SimpleEventCollector(private val fragment: EPAiFlashFragment) :
    FlowCollector<Pair<String, String>> {

    override suspend fun emit(value: Pair<String, String>) = showMessage(value)

    private fun showMessage(message: Pair<String, String>) {
        val (param1, param2) = message
        fragment.getSimpleEventHandlerOf().dispatch(param1, param2)
    }
}

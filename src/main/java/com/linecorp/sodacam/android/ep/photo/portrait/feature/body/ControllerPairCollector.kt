/*
 * Splits each controller event pair into a type and a message, and forwards both to the fragment's
 * simple event dispatcher.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.body

import kotlinx.coroutines.flow.FlowCollector

class ControllerPairCollector(private val fragment: EPBodyFragment) :
    FlowCollector<Pair<String, String>> {
    override suspend fun emit(value: Pair<String, String>) {
        val (type, message) = value
        fragment.simpleEventListener.dispatch(type, message)
    }
}

/*
 * Filters a Boolean stream by passing only false values on to the wrapped collector and silently
 * dropping every true value.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import kotlinx.coroutines.flow.FlowCollector

class FalseValueCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (!value) {
            collector.emit(value)
        }
    }
}

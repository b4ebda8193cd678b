/*
 * Shows the background-correction tooltip in its locked state for each emitted value; the value
 * itself is not read.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.body

import kotlinx.coroutines.flow.FlowCollector

class ProcessingStateCollector(private val fragment: EPBodyFragment) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.bgFixTooltip.show(isBgLocked = true)
    }
}

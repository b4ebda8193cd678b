/*
 * Forwards only DragInteraction values to the wrapped collector and silently drops every other
 * emitted value, acting as a flow filter.
 */
package com.linecorp.sodacam.android.edit.view.aiface

import androidx.compose.foundation.interaction.DragInteraction

import kotlinx.coroutines.flow.FlowCollector

internal class DragInteractionFilterCollector(
    private val collector: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is DragInteraction) collector.emit(value)
    }
}

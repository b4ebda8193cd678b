/*
 * Maps each emitted value to true if it is a DragInteraction.Start, else false, and forwards every
 * result downstream.
 */
package com.linecorp.sodacam.android.edit.view.aiface

import androidx.compose.foundation.interaction.DragInteraction

import kotlinx.coroutines.flow.FlowCollector

internal class DragStartMapCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        collector.emit(value is DragInteraction.Start)
    }
}

package com.fendezo.viewcomponent.compose.components.scrollbar

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlin.jvm.internal.Ref

/**
 * Collects the grid's scroll-in-progress flag for trackListScrolling: keeps it in [listScrolling]
 * and passes it to [interactionEvents] unless the scroll bar itself is pressed or dragged.
 */
internal class ScrollStateCollector(
    private val listScrolling: Ref.BooleanRef,
    private val interactionEvents: MutableSharedFlow<Boolean>,
    private val pressScrollBar: Ref.BooleanRef,
    private val dragScrollBar: Ref.BooleanRef,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        listScrolling.element = value
        if (!pressScrollBar.element && !dragScrollBar.element) {
            interactionEvents.emit(value)
        }
    }
}

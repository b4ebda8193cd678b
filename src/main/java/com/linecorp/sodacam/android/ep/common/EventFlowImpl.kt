/*
 * Wraps each emitted value in a OnceValue before it enters a shared flow, and every collector
 * passes a value on only when its testAndSetConsumed call returns false. The flag lives on the
 * shared wrapper, so a replayed value reaching a later or recreated collector is filtered by that
 * same call.
 */
package com.linecorp.sodacam.android.ep.common

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import unnamed.MutableEventFlow

/**
 * A [MutableSharedFlow] wrapper that is used for representing "events":
 * each emitted value is delivered only once, even when the collector is recreated.
 */
internal class EventFlowImpl<T>(
    replay: Int
) : MutableEventFlow<T> {

    /**
     * With no extra buffer, emit suspends once the replay buffer is full and a subscriber still
     * lacks the value; with replay 0 and no subscriber, the value is dropped.
     */
    private val sharedFlow = MutableSharedFlow<OnceValue<T>>(
        replay = replay,
        extraBufferCapacity = 0,
    )

    @InternalCoroutinesApi
    override suspend fun collect(collector: FlowCollector<T>) {
        return sharedFlow.collect(FilteredCollector(collector))
    }

    @InternalCoroutinesApi
    private class FilteredCollector<T>(
        private val collector: FlowCollector<T>
    ) : FlowCollector<OnceValue<T>> {

        override suspend fun emit(value: OnceValue<T>) {
            emitIfActive(value)
        }

        private suspend fun emitIfActive(item: OnceValue<T>) {
            if (!item.testAndSetConsumed()) {
                collector.emit(item.value)
            }
        }
    }

    override suspend fun emit(value: T) {
        sharedFlow.emit(OnceValue(value))
    }
}

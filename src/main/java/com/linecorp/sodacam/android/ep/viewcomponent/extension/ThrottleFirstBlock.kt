/*
 * Applies throttle-first to a flow: each invoke collects upstream through a fresh collector whose
 * last-emit time starts at zero, so the first value passes.
 */
package com.linecorp.sodacam.android.ep.viewcomponent.extension

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class ThrottleFirstBlock constructor(
    private val flow: Flow<Any>,
    private val duration: Long
) {
    suspend operator fun invoke(collector: FlowCollector<Any>) {
        val last = Ref.LongRef()

        flow.collect(
            ThrottleFirstCollector(last, duration, collector)
        )
    }
}

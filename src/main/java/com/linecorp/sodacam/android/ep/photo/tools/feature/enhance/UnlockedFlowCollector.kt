/*
 * Adapts a Boolean collector to accept unlock info, passing on each value's unlocked flag in
 * order.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import kotlinx.coroutines.flow.FlowCollector
import unnamed.UnlockInfo

class UnlockedFlowCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<UnlockInfo> {
    override suspend fun emit(value: UnlockInfo) {
        collector.emit(value.isUnlocked())
    }
}

/*
 * Turns a flow of unlock info into a cold flow of unlocked flags, mapping each value as it is
 * collected.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.UnlockInfo

class UnlockedFlow(private val source: Flow<UnlockInfo>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(UnlockedFlowCollector(collector))
    }
}

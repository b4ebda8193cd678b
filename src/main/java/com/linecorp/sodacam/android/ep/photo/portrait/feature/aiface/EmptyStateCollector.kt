/*
 * A stateless FlowCollector for EPAiFaceState that discards every emitted state, so collecting
 * with it only drives the flow.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.model.EPAiFaceState
import kotlinx.coroutines.flow.FlowCollector

object EmptyStateCollector : FlowCollector<EPAiFaceState> {

    override suspend fun emit(state: EPAiFaceState) {
        // 状態を受け取るだけで、何も処理しない
    }
}

/*
 * Forwards non-empty face results from the model-info flow to the bottom view.
 */
package com.linecorp.sodacam.android.edit.view

import kotlinx.coroutines.flow.FlowCollector

import unnamed.EnhanceFaceResult as ModelInfo
import unnamed.UICoroutine

internal class ExistFaceCollector(val view : EnhanceBottomView) : FlowCollector<ModelInfo> {
    override suspend fun emit(value: ModelInfo) {
        // Empty results are skipped; others switch to the UI coroutine.
        if (value != ModelInfo.empty()) {
            UICoroutine {
                view.setExistFace(value.hasPositions())
            }
        }
    }
}

/*
 * Reduces the per-item enhance states to one state for the tab, checking success first, then
 * loading, then failure.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceState
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EnhanceItem

/**
 * 画质增强tab展示状态
 * 优先展示成功状态
 */
internal fun enhanceUiState(
    firstItem: EnhanceItem,
    secondItem: EnhanceItem,
    enhanceStateMap: Map<EnhanceItem, EPEnhanceState>
): EPEnhanceState {

    if (enhanceStateMap.isNotEmpty() &&
        enhanceStateMap.entries.any {
            it.value.isSuccess
        }
    ) return EPEnhanceState.SUCCESS

    // An item missing from the map counts as NONE.
    val firstState = enhanceStateMap[firstItem] ?: EPEnhanceState.NONE
    val secondState = enhanceStateMap[secondItem] ?: EPEnhanceState.NONE

    // With no success anywhere, a first item needing loading and a failed second item give
    // LOADING, because loading is checked before failure.
    return if (firstState.needLoading || secondState.needLoading) EPEnhanceState.LOADING else {
        // If neither item needs loading or has failed, the result is SUCCESS.
        if (firstState.isFailed || secondState.isFailed) EPEnhanceState.FAILED else EPEnhanceState.SUCCESS
    }
}

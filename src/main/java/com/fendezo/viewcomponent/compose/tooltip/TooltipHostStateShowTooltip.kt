/*
 * Suspending TooltipHostState extension that takes a key and a nullable data flow and does nothing
 * with them.
 */
package com.fendezo.viewcomponent.compose.tooltip

import kotlinx.coroutines.flow.Flow
import unnamed.TooltipData
import unnamed.TooltipHostState

internal suspend fun <D : TooltipData> TooltipHostState.showTooltip(key: String, dataFlow: Flow<D?>) {
}

/*
 * Private suspending function that takes a mutable tooltip-data state and has an empty body.
 */
package com.fendezo.viewcomponent.compose.tooltip

import androidx.compose.runtime.MutableState
import unnamed.TooltipData

private suspend fun <D : TooltipData> UpdateTooltipState(state: MutableState<TooltipData>) {
}

/*
 * Builds the item-content lambda for the hair style list. The entry at each index is cast to
 * AiHairContentItem, marked selected when its id matches the view model's selected item, and shown
 * in progress while its id is in progressIds.
 */
package com.linecorp.sodacam.android.edit.view.aihair

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.linecorp.sodacam.android.edit.aifilters.aihair.AiHairViewModel

import unnamed.AiHairContentItem

/**
 * The click handler is remembered keyed only on onAction, so a new scrollListToIndex state alone
 * does not rebuild it.
 */
private fun AiHairContentItemContent(
    items: List<Any?>,
    selectedItem: AiHairViewModel.SelectedItem,
    progressIds: List<Any?>,
    onAction: (action: AiHairAction) -> Unit,
    scrollListToIndex: MutableState<Int>,
): @Composable LazyItemScope.(index: Int) -> Unit = { index: Int ->
    val nope = items[index] as AiHairContentItem
    val isSelected = nope.id == selectedItem.id
    val hasSlider = selectedItem.hasSliderFlag
    val inProgress = progressIds.contains(nope.id)
    val handler = remember(
        onAction
    ) { ItemSelectHandler(onAction, scrollListToIndex) }

    AiHairItem(
        modifier = Modifier,
        item = nope,
        index = index,
        isSelected = isSelected,
        isFxAppliedAny = hasSlider,
        inProgress = inProgress,
        onClick = handler
    )
}

/*
 * Renders one AI face item in a lazy list. Its selected, active and in-progress flags come from
 * the shared selection data and the progress id list. A click records the clicked index in
 * scrollListToIndex before it sends a SelectItem action.
 */
package com.linecorp.sodacam.android.edit.view.aiface

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.linecorp.sodacam.android.edit.aiface.AiFaceAction
import com.linecorp.sodacam.android.edit.aiface.AiFaceViewModel

internal class AiFaceContentItemLambda(
    private val items: List<unnamed.AiFaceItem>,
    private val selectedItem: AiFaceViewModel.SelectedItemData,
    private val progressIds: List<Any?>,
    private val onAction: (AiFaceAction) -> Unit,
    private val scrollListToIndex: MutableState<Int>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val modifier = Modifier

        val selected = item.id == selectedItem.selectedId
        // This flag comes from the selection as a whole, so every item gets the same value.
        val active = selectedItem.isActive
        val itemProgress = item.id in progressIds

        // Keyed on onAction, so the same click lambda is kept across recompositions while onAction
        // is unchanged.
        val onItemClick = remember(onAction) {
            { clicked: unnamed.AiFaceItem, clickedIndex: Int ->
                setScrollListToIndex(scrollListToIndex, clickedIndex)
                onAction(AiFaceAction.SelectItem(clicked))
            }
        }

        AiFaceItemUI(
            modifier = modifier,
            item = item,
            index = index,
            selected = selected,
            active = active,
            progress = itemProgress,
            onClick = onItemClick,
        )
    }
}

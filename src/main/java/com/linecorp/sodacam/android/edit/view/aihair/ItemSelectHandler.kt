/*
 * Handles a tap on a hair style item by first requesting a scroll to its index and then sending a
 * Select action that carries the item.
 */
package com.linecorp.sodacam.android.edit.view.aihair

import androidx.compose.runtime.MutableState

import unnamed.AiHairContentItem

internal class ItemSelectHandler constructor(
    private val onAction: (action: AiHairAction) -> Unit,
    private var scrollListToIndex: MutableState<Int>
) : (AiHairContentItem, Int) -> Unit {
    override fun invoke(
        item: AiHairContentItem,
        index: Int
    ): Unit = onItemClick(item, index)

    fun onItemClick(item: AiHairContentItem, index: Int) {
        setScrollToIndex(scrollListToIndex, index)
        onAction(AiHairAction.Select(item))
    }
}

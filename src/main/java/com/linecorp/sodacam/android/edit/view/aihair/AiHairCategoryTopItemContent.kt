/*
 * Builds the item-content lambda for a lazy row of hair categories. Each call casts the entry at
 * the index to AiHairCategory and marks it selected when the index equals selectedIndex. When the
 * categories fit within targetCategorySize, each item takes a share of the parent width; otherwise
 * it only wraps its content.
 */
package com.linecorp.sodacam.android.edit.view.aihair

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import kotlin.math.max

import unnamed.AiHairCategory

private fun AiHairCategoryTopItemContent(
    items: List<Any?>,
    itemsInlined: List<Any?>,
    targetCategorySize: Int,
    selectedIndex: Int,
    onClick: (item: AiHairCategory, index: Int) -> Unit
): @Composable LazyItemScope.(index: Int) -> Unit = { index: Int ->
    val nope = items[index] as AiHairCategory
    val minWidthPercent = max(1f / itemsInlined.size, 0.33333334f)
    val categoryItemsModifier = if (itemsInlined.size <= targetCategorySize) {
        // The width fraction is max(1/size, 1/3): 2 categories get half the parent each, and 3 or
        // more get a third.
        Modifier
            .fillParentMaxWidth(minWidthPercent)
            .wrapContentHeight()
    } else {
        Modifier.wrapContentSize()
    }
    Row(
        modifier = categoryItemsModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        AiHairCategoryItem(
            modifier = Modifier,
            item = nope,
            index = index,
            selected = selectedIndex == index,
            onClick = onClick
        )
    }
}

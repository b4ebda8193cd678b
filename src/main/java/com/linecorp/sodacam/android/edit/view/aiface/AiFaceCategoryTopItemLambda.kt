/*
 * Renders one entry in a lazy row of AI face categories and marks it selected when its index
 * equals selectedIndex. When itemsInlined holds no more than targetCategorySize entries, the entry
 * gets a share of the parent width; otherwise it wraps its content. Clicks are passed straight to
 * onClick.
 */
package com.linecorp.sodacam.android.edit.view.aiface

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import kotlin.math.max

internal class AiFaceCategoryTopItemLambda(
    private val items: List<unnamed.AiFaceCategory>,
    private val itemsInlined: List<unnamed.AiFaceCategory>,
    private val targetCategorySize: Int,
    private val selectedIndex: Int,
    private val onClick: (unnamed.AiFaceCategory, Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be valid for items; the width rule reads itemsInlined instead.
        val item = items[index]
        // Few categories share the row width equally, each taking at least a third of it.
        val widthModifier = if (itemsInlined.size <= targetCategorySize) {
            // fillParentMaxWidth is a LazyItemScope member, hence with(scope). With 2 inlined
            // categories and a target of 3, each takes max(0.5, 0.333) of the width, which is
            // half; with 1, it takes the full width.
            with(scope) {
                Modifier
                    .fillParentMaxWidth(max(1f / itemsInlined.size, 0.33333334f))
                    .wrapContentHeight()
            }
        } else {
            Modifier.wrapContentSize()
        }
        Row(
            modifier = widthModifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            AiFaceCategoryItemUI(
                modifier = Modifier,
                item = item,
                index = index,
                selected = selectedIndex == index,
                onClick = onClick,
            )
        }
    }
}

/*
 * Lets a RecyclerView differ decide when two enhance items are the same entry: portrait and
 * background items match by keyName only within their own subtype, and any other pair matches only
 * when both are NONE.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model

import androidx.recyclerview.widget.DiffUtil

class EnhanceItemDiff : DiffUtil.ItemCallback<EnhanceItem>() {
    override fun areItemsTheSame(oldItem: EnhanceItem, newItem: EnhanceItem): Boolean {
        return if (oldItem is EPEnhancePortraitItem && newItem is EPEnhancePortraitItem) {
            oldItem.keyName == newItem.keyName
        } else if (oldItem is EPEnhanceBackgroundItem && newItem is EPEnhanceBackgroundItem) {
            oldItem.keyName == newItem.keyName
        } else {
            oldItem.isNone() && newItem.isNone()
        }
    }

    /**
     * Repeats the identity test, so same-typed items with equal keys are reported unchanged even
     * if their text differs.
     */
    override fun areContentsTheSame(oldItem: EnhanceItem, newItem: EnhanceItem): Boolean {
        return if (oldItem is EPEnhancePortraitItem && newItem is EPEnhancePortraitItem) {
            oldItem.keyName == newItem.keyName
        } else if (oldItem is EPEnhanceBackgroundItem && newItem is EPEnhanceBackgroundItem) {
            oldItem.keyName == newItem.keyName
        } else {
            oldItem.isNone() && newItem.isNone()
        }
    }
}

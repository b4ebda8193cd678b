/*
 * Lets a RecyclerView list adapter diff lists of curve colour types.
 */
package com.fendezo.viewcomponent.xml.color.curve

import androidx.recyclerview.widget.DiffUtil

class CurveColorTypeDiff : DiffUtil.ItemCallback<CurveColorType>() {

    /**
     * Each colour type is its own item.
     */
    override fun areItemsTheSame(oldItem: CurveColorType, newItem: CurveColorType): Boolean =
        oldItem == newItem

    /**
     * Uses the same test as areItemsTheSame, so a kept item is never redrawn as changed.
     */
    override fun areContentsTheSame(oldItem: CurveColorType, newItem: CurveColorType): Boolean =
        oldItem == newItem
}

package com.fendezo.baobab.image.curve

import androidx.recyclerview.widget.DiffUtil

/**
 * Lets a RecyclerView differ compare curve colours: an entry is only ever the same as itself.
 */
class CurveColorTypeDiff : DiffUtil.ItemCallback<CurveColorType>() {
    override fun areItemsTheSame(oldItem: CurveColorType, newItem: CurveColorType): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: CurveColorType, newItem: CurveColorType): Boolean = oldItem == newItem
}

package com.linecorp.sodacam.android.edit.body

import androidx.recyclerview.widget.DiffUtil
import unnamed.BodyBeautyListItem

/**
 * Rows are identified by body beauty type; contents compare by equals (all fields).
 */
class BodyBeautyListItemDiff : DiffUtil.ItemCallback<BodyBeautyListItem>() {
    override fun areItemsTheSame(oldItem: BodyBeautyListItem, newItem: BodyBeautyListItem): Boolean =
        oldItem.bodyBeautyType == newItem.bodyBeautyType

    override fun areContentsTheSame(oldItem: BodyBeautyListItem, newItem: BodyBeautyListItem): Boolean =
        oldItem == newItem
}

package com.linecorp.sodacam.android.ep.photo.filter.layereraser.model

import androidx.recyclerview.widget.DiffUtil

/**
 * Lets the layer eraser's list compare its tools: the items are enum entries, so an entry is only
 * ever the same as itself.
 */
class EPLayerEraserItemDiff : DiffUtil.ItemCallback<EPLayerEraserItem>() {
    override fun areItemsTheSame(oldItem: EPLayerEraserItem, newItem: EPLayerEraserItem): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: EPLayerEraserItem, newItem: EPLayerEraserItem): Boolean = oldItem == newItem
}

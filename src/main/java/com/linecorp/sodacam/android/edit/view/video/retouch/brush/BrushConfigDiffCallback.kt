package com.linecorp.sodacam.android.edit.view.video.retouch.brush

import androidx.recyclerview.widget.DiffUtil
import unnamed.BrushConfig

/**
 * Rows are identified by brush size; contents compare by equals (size and enabled).
 */
class BrushConfigDiffCallback : DiffUtil.ItemCallback<BrushConfig>() {
    override fun areItemsTheSame(oldItem: BrushConfig, newItem: BrushConfig): Boolean =
        oldItem.brushSize == newItem.brushSize

    override fun areContentsTheSame(oldItem: BrushConfig, newItem: BrushConfig): Boolean =
        oldItem == newItem
}

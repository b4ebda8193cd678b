package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model

import androidx.recyclerview.widget.DiffUtil

/**
 * Diff of the reshape list's face shape items: an item is the same when it stands for the same
 * face shape beauty, and unchanged when all its fields are equal.
 */
class EPFaceShapeDiff : DiffUtil.ItemCallback<EPFaceShapeItem>() {
    override fun areItemsTheSame(oldItem: EPFaceShapeItem, newItem: EPFaceShapeItem): Boolean =
        oldItem.beauty == newItem.beauty

    override fun areContentsTheSame(oldItem: EPFaceShapeItem, newItem: EPFaceShapeItem): Boolean =
        oldItem == newItem
}

package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model

import androidx.recyclerview.widget.DiffUtil

/**
 * Diff of the reshape menu rows: a reshape row is the same row when it stands for the same beauty
 * key, the face shape toggle row is always the same row; rows are unchanged when all fields are
 * equal.
 */
class EPReshapeDiff : DiffUtil.ItemCallback<ReshapeListItem>() {
    override fun areItemsTheSame(oldItem: ReshapeListItem, newItem: ReshapeListItem): Boolean =
        when {
            oldItem is ReshapeListItem.Reshape && newItem is ReshapeListItem.Reshape ->
                oldItem.beauty.keyName == newItem.beauty.keyName
            else -> oldItem is ReshapeListItem.FaceShapeToggleItem && newItem is ReshapeListItem.FaceShapeToggleItem
        }

    override fun areContentsTheSame(oldItem: ReshapeListItem, newItem: ReshapeListItem): Boolean =
        oldItem == newItem
}

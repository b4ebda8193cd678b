/*
 * Tells DiffUtil how retouch list rows compare: identity by id, and content by data-class equality
 * for faces or by progress value for progress rows.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch.face

import androidx.recyclerview.widget.DiffUtil
import unnamed.FaceItem
import unnamed.ProgressItem
import unnamed.RetouchItem

internal class RetouchItemDiffCallback : DiffUtil.ItemCallback<RetouchItem>() {
    override fun areItemsTheSame(oldItem: RetouchItem, newItem: RetouchItem): Boolean {
        return isSameItem(oldItem, newItem)
    }

    override fun areContentsTheSame(oldItem: RetouchItem, newItem: RetouchItem): Boolean {
        return isSameContent(oldItem, newItem)
    }

    fun isSameItem(oldItem: RetouchItem, newItem: RetouchItem): Boolean {
        return oldItem.id == newItem.id
    }

    fun isSameContent(oldItem: RetouchItem, newItem: RetouchItem): Boolean {
        // Face items use their equals, so any changed field, selection included, triggers a
        // rebind.
        if (oldItem is FaceItem && newItem is FaceItem) {
            return oldItem == newItem
        }
        // Progress rows compare only progress, and a pair of different kinds is always reported as
        // changed.
        return if (oldItem is ProgressItem && newItem is ProgressItem) {
            oldItem.progress == newItem.progress
        } else false
    }
}

/*
 * Tells the list diff that two rows are the same item when their modes match, and unchanged only
 * when their statuses match as well.
 */
package com.linecorp.sodacam.android.edit.enhance

import androidx.recyclerview.widget.DiffUtil

import unnamed.EnhanceListModel

class EnhanceDiffCallback : DiffUtil.ItemCallback<EnhanceListModel>() {
    override fun areItemsTheSame(oldItem: EnhanceListModel, newItem: EnhanceListModel): Boolean =
        oldItem.mode == newItem.mode

    /**
     * Example: (mode A, IDLE) to (mode A, DOWNLOADING) is the same item with new contents, so only
     * that row is rebound.
     */
    override fun areContentsTheSame(oldItem: EnhanceListModel, newItem: EnhanceListModel): Boolean =
        areItemsTheSame(oldItem, newItem) && oldItem.status == newItem.status
}

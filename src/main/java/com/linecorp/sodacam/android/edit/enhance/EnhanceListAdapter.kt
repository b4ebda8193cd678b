/*
 * Shows enhance modes as rows; each row is bound with whether its mode matches the current item,
 * and with the flag that picks the background or portrait thumbnail. Status changes take two
 * routes: markDownloading and retryDownloadingItems submit copied lists and let the diff find the
 * changed rows, while selectItem and clear change items in place and rebind every row.
 */
package com.linecorp.sodacam.android.edit.enhance

import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import unnamed.EnhanceItemClickListener as EnhanceItemListener
import unnamed.EnhanceListModel

class EnhanceListAdapter(
    private val listener: EnhanceItemListener,
    private var currentItem: EnhanceListModel? = null,
    private val isBg: Boolean = false
) :
    ListAdapter<EnhanceListModel, EnhanceListViewHolder>(EnhanceDiffCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EnhanceListViewHolder =
        EnhanceListViewHolder(parent, listener)

    override fun onBindViewHolder(holder: EnhanceListViewHolder, position: Int) {
        val item = getItem(position)
        // A null currentItem matches no mode, so no row shows as selected.
        holder.bind(item, item.mode == currentItem?.mode, isBg)
    }

    fun markDownloading(item: EnhanceListModel) {
        submitList(currentList.map { enhanceListModel ->
            if (enhanceListModel.mode == item.mode) {
                // Only the matching row becomes a new copy with a new status, so it is the only
                // row the diff finds changed.
                enhanceListModel.copy(status = EnhanceListItemStatus.DOWNLOADING)
            } else {
                enhanceListModel
            }
        })
    }

    fun selectItem(item: EnhanceListModel) {
        currentItem = item
        currentList.find { it.mode == item.mode }?.also { it.status = EnhanceListItemStatus.IDLE }
        // The status was set on the existing instance, and the highlight depends on currentItem,
        // which lives outside the list. The diff would see neither change, so every row is
        // rebound.
        notifyDataSetChanged()
    }

    fun clear() {
        // Resets every row to IDLE in place but keeps currentItem, so the selected row stays
        // highlighted.
        currentList.forEach { it.status = EnhanceListItemStatus.IDLE }
        notifyDataSetChanged()
    }

    fun retryDownloadingItems() {
        // Example: statuses IDLE, DOWNLOADING, DOWNLOADING become IDLE, RETRY, RETRY; rows that
        // are not DOWNLOADING stay as they are.
        submitList(currentList.map { enhanceListModel ->
            if (enhanceListModel.status == EnhanceListItemStatus.DOWNLOADING) {
                enhanceListModel.copy(status = EnhanceListItemStatus.RETRY)
            } else {
                enhanceListModel
            }
        })
    }
}

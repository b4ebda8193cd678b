/*
 * Lists AiFaceItem thumbnails. Each new view holder gets a fresh RequestManager from the producer
 * and the shared listener, and position lookups compare items with the same diff callback the list
 * uses.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.list.item

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.RequestManager
import unnamed.AiFaceItem
import unnamed.AiFaceItemListener

class EPAiFaceItemAdapter(
    private val requestManagerProducer: () -> RequestManager,
    private val listener: AiFaceItemListener,
) : ListAdapter<AiFaceItem, EPAiFaceItemViewHolder>(AiFaceItem.AiFaceItemCallback.diff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EPAiFaceItemViewHolder {
        return EPAiFaceItemViewHolder(parent, requestManagerProducer(), listener)
    }

    override fun onBindViewHolder(holder: EPAiFaceItemViewHolder, position: Int) {
        holder.bindItem(getItem(position))
    }

    /** The AI face screen's name for indexOfItem. */
    fun getPosition(item: AiFaceItem): Int = indexOfItem(item)

    /**
     * Matches with areItemsTheSame rather than equality, so an updated copy of an item still finds
     * its row; returns -1 when absent.
     */
    fun indexOfItem(item: AiFaceItem): Int {
        return currentList.indexOfFirst { AiFaceItem.AiFaceItemCallback.diff.areItemsTheSame(item, it) }
    }
}

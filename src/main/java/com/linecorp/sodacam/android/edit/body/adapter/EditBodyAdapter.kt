/*
 * Shows body-beauty list items in a RecyclerView through ListAdapter, which diffs each submitted
 * list with BodyBeautyListItemDiff. Every bind passes the item and the adapter's current video
 * flag to an EditBodyViewHolder.
 */
package com.linecorp.sodacam.android.edit.body.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.linecorp.sodacam.android.edit.body.BodyBeautyListItemDiff
import com.linecorp.sodacam.android.edit.body.BodyBeautyType
import unnamed.BodyBeautyListItem
import unnamed.BodyBeautyListener

class EditBodyAdapter(
    private val listener: BodyBeautyListener,
    private var isVideo: Boolean = false,
) : ListAdapter<BodyBeautyListItem, EditBodyViewHolder>(BodyBeautyListItemDiff()) {

    /**
     * Returns the position of the first item with this type, or -1 when none matches.
     */
    fun indexOfType(bodyBeautyType: BodyBeautyType) =
        currentList.indexOfFirst { it.bodyBeautyType == bodyBeautyType }

    override fun onBindViewHolder(holder: EditBodyViewHolder, position: Int) {
        holder.bind(getItem(position), isVideo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditBodyViewHolder =
        EditBodyViewHolder(parent, listener)

    /**
     * Only stores the flag; rows already on screen keep their old badge until they are bound
     * again.
     */
    fun setVideo(isVideo: Boolean) {
        this.isVideo = isVideo
    }
}

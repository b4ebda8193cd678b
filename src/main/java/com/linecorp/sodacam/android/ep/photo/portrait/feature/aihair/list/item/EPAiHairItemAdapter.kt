/*
 * Lists AiHairItem tiles, diffing submitted lists with AiHairItem's callback. Each created holder
 * gets a fresh RequestManager from the producer and the shared FlowSource.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.list.item

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.RequestManager
import unnamed.AiHairItem
import unnamed.FlowSource

class EPAiHairItemAdapter(
    private val requestManagerProducer: () -> RequestManager,
    private val listener: FlowSource
) : ListAdapter<AiHairItem, EPAiHairItemViewHolder>(AiHairItem.diffCallback()) {

    fun indexOfItem(item: AiHairItem): Int {
        // This is a linear scan of currentList with areItemsTheSame, so it matches by identity
        // rather than full contents. The first match wins, and -1 means no match, as on an empty
        // list.
        var index = 0
        currentList.forEach {
            if (AiHairItem.diffCallback().areItemsTheSame(item, it)) return index
            index++
        }
        return -1
    }

    /** The AI hair screen's name for indexOfItem. */
    fun positionOf(item: AiHairItem): Int = indexOfItem(item)

    override fun onBindViewHolder(holder: EPAiHairItemViewHolder, position: Int) {
        holder.bindItem(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EPAiHairItemViewHolder {
        // requestManagerProducer is called once per created holder, not on each bind.
        return EPAiHairItemViewHolder(
            parent = parent,
            requestManager = requestManagerProducer(),
            listener = listener
        )
    }
}

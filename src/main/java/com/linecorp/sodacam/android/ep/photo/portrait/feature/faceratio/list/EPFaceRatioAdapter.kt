/*
 * Shows face-ratio items in a RecyclerView through ListAdapter, using EPFaceRatio.DIFF for list
 * updates. Every view holder gets the same listener that the adapter was built with.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.faceratio.list

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import unnamed.EPFaceRatio
import unnamed.EPFaceRatioListener

class EPFaceRatioAdapter(
    private val listener: EPFaceRatioListener,
) : ListAdapter<EPFaceRatio, EPFaceRatioViewHolder>(EPFaceRatio.DIFF) {

    /**
     * Compares with DIFF.areItemsTheSame rather than equals, so an item with changed contents
     * still matches; returns the first match or -1 if none.
     */
    fun indexOf(item: EPFaceRatio): Int {
        currentList.forEachIndexed { index, current ->
            if (EPFaceRatio.DIFF.areItemsTheSame(item, current)) {
                return index
            }
        }
        return -1
    }

    override fun onBindViewHolder(holder: EPFaceRatioViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ) = EPFaceRatioViewHolder(parent, listener)
}

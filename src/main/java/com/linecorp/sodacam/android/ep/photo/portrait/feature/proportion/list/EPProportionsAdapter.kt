/*
 * Shows the proportion options in a RecyclerView list, creating one view holder per row from the
 * same layout and binding the row's current item into it.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.list

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.model.EPProportions

/**
 * All holders share one listener. Item identity and change detection come from
 * EPProportions.Diff.
 */
internal class EPProportionsAdapter(
    private val listener: EPProportionsViewHolder.Listener
) :
    ListAdapter<EPProportions, EPProportionsViewHolder>(EPProportions.Diff) {

    /**
     * viewType is not read, so every row uses the same holder and layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EPProportionsViewHolder {
        return EPProportionsViewHolder(
            parent = parent,
            listener = listener
        )
    }

    override fun onBindViewHolder(holder: EPProportionsViewHolder, position: Int) {
        // getItem reads from the list last submitted through submitList.
        holder.bindItem(getItem(position))
    }
}

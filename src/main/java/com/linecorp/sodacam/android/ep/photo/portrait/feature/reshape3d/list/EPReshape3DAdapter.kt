/*
 * Shows reshape entries in a RecyclerView list adapter whose diffing comes from
 * ReshapeQuery.diffCallback, and every view holder gets the same listener.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape3d.list

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import unnamed.PresetFlowSource
import unnamed.ReshapeQuery

class EPReshape3DAdapter(
    private val listener: PresetFlowSource,
) : ListAdapter<ReshapeQuery, EPReshape3DViewHolder>(ReshapeQuery.diffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EPReshape3DViewHolder =
        EPReshape3DViewHolder(parent, listener)

    override fun onBindViewHolder(holder: EPReshape3DViewHolder, position: Int) =
        holder.bind(getItem(position))

    /**
     * Items are matched by identity through the diff callback, not by equality, so an entry whose
     * values changed is still found. Returns -1 if no entry matches.
     */
    fun indexOfItem(item: ReshapeQuery): Int =
        currentList.indexOfFirst { ReshapeQuery.diffCallback().areItemsTheSame(item, it) }
}

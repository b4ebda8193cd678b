/*
 * Feeds enhance options into a RecyclerView. ListAdapter diffs each submitted list with
 * EnhanceItem.DIFF, every view holder shares the one listener, and binding hands the item
 * at each position straight to its holder.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.list

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EnhanceItem
import unnamed.EnhanceItemListener

class EPEnhanceItemAdapter(private val listener: EnhanceItemListener) : ListAdapter<EnhanceItem, EPEnhanceItemViewHolder>(EnhanceItem.DIFF) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EPEnhanceItemViewHolder = EPEnhanceItemViewHolder(parent, listener)

    override fun onBindViewHolder(holder: EPEnhanceItemViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
}

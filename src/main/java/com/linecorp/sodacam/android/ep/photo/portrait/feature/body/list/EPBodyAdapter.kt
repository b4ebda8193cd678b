/*
 * Shows body items as a list of EPBodyViewHolder rows and uses the item diff callback to work out
 * list updates. Every row gets the same listener. indexOf looks up an item's position with the
 * same identity test.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.body.list

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.linecorp.sodacam.android.ep.photo.portrait.feature.body.model.EPBodyItem
import unnamed.EPBodyListener

class EPBodyAdapter(private val listener: EPBodyListener) :
        ListAdapter<EPBodyItem, EPBodyViewHolder>(EPBodyItem.diffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EPBodyViewHolder {
        return EPBodyViewHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: EPBodyViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    /**
     * Scans the current list in order and returns the first index whose item counts as the same as
     * the argument under areItemsTheSame, or -1 if none matches, including on an empty list.
     */
    fun indexOf(item: EPBodyItem): Int {
        currentList.forEachIndexed { index, epBodyItem ->
            if (EPBodyItem.diffCallback().areItemsTheSame(epBodyItem, item)) {
                return index
            }
        }

        return -1
    }
}

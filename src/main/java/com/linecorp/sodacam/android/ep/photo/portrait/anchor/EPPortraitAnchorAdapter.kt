/*
 * Shows portrait menu anchors in a RecyclerView list, diffing items with PortraitMenuAnchor.Diff.
 * Every holder receives the same click throttle and the PortraitMenuController that handles its
 * clicks and menu state.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.anchor

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.linecorp.sodacam.android.ep.photo.portrait.model.PortraitMenuAnchor
import unnamed.PortraitMenuController
import unnamed.ThrottleRegistry

class EPPortraitAnchorAdapter (
    private val listener: PortraitMenuController
) : ListAdapter<PortraitMenuAnchor, EPPortraitAnchorViewHolder>(PortraitMenuAnchor.Diff) {

    // Shared click throttle for all items, 400 ms interval
    private val clickDebouncer = ThrottleRegistry.forInterval(400L)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EPPortraitAnchorViewHolder {
        // Every holder gets this one throttle instance rather than creating its own.
        return EPPortraitAnchorViewHolder(parent, clickDebouncer, listener)
    }

    override fun onBindViewHolder(holder: EPPortraitAnchorViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}

/*
 * Binds a flat list of store items into single shortcut cells, giving each cell the shared image
 * loader, the click listener and the current group. setGroup must run before any binding, because
 * onBindViewHolder dereferences the group with !! and throws while it is null.
 */
package com.linecorp.sodacam.android.home.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.home.model.StoreGroup
import com.linecorp.sodacam.android.home.model.StoreItem
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreShortCutBinding
import unnamed.StoreActionListener

@StabilityInferred(parameters = 0)
class StoreShortCutAdapter(
    private val requestManager: RequestManager,
    private val listener: StoreActionListener
) :
    RecyclerView.Adapter<StoreShortCutItemViewHolder>() {

    private var selectedGroup: StoreGroup? = null

    private val items = mutableListOf<StoreItem>()
    /**
     * Copies the given elements into the adapter's own list and redraws every cell. It does not
     * touch the group.
     */
    fun setItems(list: List<StoreItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): StoreShortCutItemViewHolder {
        return StoreShortCutItemViewHolder(
            ItemStoreShortCutBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: StoreShortCutItemViewHolder, position: Int) {
        items[position].let { holder.bind(it, requestManager, listener, selectedGroup!!) }
    }

    /**
     * Does not notify, so cells bound earlier keep the group they were given.
     */
    fun setGroup(group: StoreGroup) {
        selectedGroup = group
    }

    override fun getItemCount(): Int = items.size

}

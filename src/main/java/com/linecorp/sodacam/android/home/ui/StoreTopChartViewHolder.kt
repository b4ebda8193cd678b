package com.linecorp.sodacam.android.home.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.home.model.StoreGroup
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreGroupTopChartBinding
import unnamed.StoreActionListener

/**
 * The top chart group: its title over the group's items in rank order. One adapter per holder,
 * created once and refilled on every bind.
 */
internal class StoreTopChartViewHolder(
    private val binding: ItemStoreGroupTopChartBinding,
    requestManager: RequestManager,
    listener: StoreActionListener
) : StoreGroupViewHolder(binding.root) {

    private val adapter = StoreTopChartAdapter(requestManager, listener)

    init {
        binding.topChartList.apply {
            layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
            adapter = this@StoreTopChartViewHolder.adapter
        }
    }

    override fun bind(storeGroup: StoreGroup) {
        // The group is set before the items, since an item click passes it to the listener.
        adapter.setGroup(storeGroup)
        adapter.setItems(storeGroup.items)
        // A group without a title falls back to its type's enum name, as the other groups do.
        binding.titleView.text = storeGroup.title ?: storeGroup.type.name
    }
}

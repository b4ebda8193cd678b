/*
 * Lists a store group's top-chart items in a RecyclerView, holding its own copy of the items and
 * the group they belong to. The owner calls setGroup and setItems. Each bind passes the group, the
 * Glide request manager and the listener to the row holder.
 */
package com.linecorp.sodacam.android.home.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.home.model.StoreGroup
import com.linecorp.sodacam.android.home.model.StoreItem
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreTopChartBinding
import unnamed.StoreActionListener

class StoreTopChartAdapter(
    private val requestManager: RequestManager,
    private val listener: StoreActionListener
) : RecyclerView.Adapter<StoreTopChartItemViewHolder>() {

    private var group: StoreGroup? = null
    private val items = ArrayList<StoreItem>()

    fun setGroup(group: StoreGroup?) {
        this.group = group
    }

    fun getGroup(): StoreGroup? = group

    fun setItems(items: List<StoreItem>) {
        this.items.clear()
        // The items are copied into this adapter's own list, so later changes to the caller's list
        // are not seen. notifyDataSetChanged then rebinds every row.
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): StoreTopChartItemViewHolder {
        return StoreTopChartItemViewHolder(
            ItemStoreTopChartBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: StoreTopChartItemViewHolder, position: Int) {
        holder.bind(items[position], requestManager, listener, group)
    }
}

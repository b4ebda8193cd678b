/*
 * Adapter for the filter two-depth list. setItems replaces its StoreItem list and rebinds
 * everything. Each created StoreFilterTwoDepthViewHolder gets the shared RequestManager and click
 * listener at creation, so bind only passes the item.
 */
package com.linecorp.sodacam.android.home.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.home.model.StoreItem
import com.linecorp.sodacam.android.sodacam.databinding.StoreFilterTwoDepthViewHolderBinding
import unnamed.StoreItemClickListener

internal class StoreFilterTwoDepthAdapter (
    private val requestManager: RequestManager,
    private val listener: StoreItemClickListener,
) : RecyclerView.Adapter<StoreFilterTwoDepthViewHolder>() {
    private val items = mutableListOf<StoreItem>()

    fun setItems(storeItems: List<StoreItem>) {
        items.clear()
        items.addAll(storeItems)
        // Redraws every row, because the old and new lists are not compared.
        notifyDataSetChanged()
    }


    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: StoreFilterTwoDepthViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * The binding is inflated with attachToParent false, because RecyclerView adds the row to the
     * parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreFilterTwoDepthViewHolder =
        StoreFilterTwoDepthViewHolder(
            binding = StoreFilterTwoDepthViewHolderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            requestManager = requestManager,
            listener = listener,
        )
}

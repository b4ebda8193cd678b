/*
 * Adapter for a list of store filter items, where each row is a StoreFilterItemViewHolder.
 * setItems replaces the whole list, and every bind passes the shared listener and the current
 * selectedPosition on to the holder.
 */
package com.linecorp.sodacam.android.home.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.home.model.StoreItem
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreFilterBinding
import unnamed.StoreActionListener

class StoreFilterAdapter(
    private val requestManager: RequestManager,
    private val listener: StoreActionListener,
) : RecyclerView.Adapter<StoreFilterItemViewHolder>() {
    private val items = mutableListOf<StoreItem>()
    /**
     * Passed to each holder as its groupId and on to onFilterItemClick; it stays -1 (NO_POSITION)
     * until a caller sets it.
     */
    var selectedPosition: Int = RecyclerView.NO_POSITION

    fun setItems(storeItems: List<StoreItem>) {
        items.clear()
        items.addAll(storeItems)
        // Redraws every row, because the old and new lists are not compared.
        notifyDataSetChanged()
    }


    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: StoreFilterItemViewHolder, position: Int) {
        holder.bind(items[position], listener, selectedPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreFilterItemViewHolder =
        StoreFilterItemViewHolder(
            binding = ItemStoreFilterBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            requestManager = requestManager
        )
}

/*
 * Adapter that keeps its own list of store items and shows each one with a
 * StoreEffectTwoDepthViewHolder. Each holder gets the shared RequestManager and listener when it
 * is created, and on every bind it receives its item and that item's position.
 */
package com.linecorp.sodacam.android.home.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.home.model.StoreItem
import com.linecorp.sodacam.android.sodacam.databinding.StoreEffectTwoDepthViewHolderBinding
import unnamed.StoreItemListener

class StoreEffectTwoDepthAdapter(
    private val requestManager: RequestManager,
    private val listener: StoreItemListener,
) : RecyclerView.Adapter<StoreEffectTwoDepthViewHolder>() {

    private val items = mutableListOf<StoreItem>()

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * don't change what is shown. Every row is then rebound, with no diffing.
     */
    fun setItems(items: List<StoreItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): StoreEffectTwoDepthViewHolder {
        val binding = StoreEffectTwoDepthViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return StoreEffectTwoDepthViewHolder(
            binding,
            requestManager,
            listener
        )
    }

    override fun onBindViewHolder(holder: StoreEffectTwoDepthViewHolder, position: Int) {
        // The adapter position goes to the holder alongside the item.
        holder.bind(items[position], position)
    }

    override fun getItemCount(): Int = items.size

}

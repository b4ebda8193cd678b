/*
 * Feeds store items into a list of effect tiles. Each tile is bound with the shared Glide loader,
 * the listener and the adapter's current selected position.
 */
package com.linecorp.sodacam.android.home.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.home.model.StoreItem
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEffectBinding
import unnamed.StoreActionListener as StoreListener

class StoreEffectAdapter(
    private val requestManager: RequestManager,
    private val listener: StoreListener
) : RecyclerView.Adapter<StoreEffectItemViewHolder>() {

    private val items = ArrayList<StoreItem>()
    /**
     * Starts as RecyclerView.NO_POSITION and is passed as-is to every bind. Changing it does not
     * redraw tiles that are already bound.
     */
    var selectedPosition = RecyclerView.NO_POSITION

    /**
     * Copies the given elements into its own list and redraws all tiles. selectedPosition is kept,
     * so it can point past the end of a shorter list.
     */
    fun setItems(list: List<StoreItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: StoreEffectItemViewHolder, position: Int) {
        // Every tile receives the same selectedPosition value and compares it against its own
        // position.
        holder.bind(items[position], requestManager, listener, selectedPosition)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): StoreEffectItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemStoreEffectBinding.inflate(inflater, parent, false)
        return StoreEffectItemViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

}

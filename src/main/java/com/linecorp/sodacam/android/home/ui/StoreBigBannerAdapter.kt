/*
 * Supplies the pages of a big-banner pager from a list of store items. Each page gets the shared
 * Glide loader, the click listener and the group the items came from.
 */
package com.linecorp.sodacam.android.home.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.home.model.StoreGroup
import com.linecorp.sodacam.android.home.model.StoreItem
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreBigBannerBinding
import unnamed.StoreActionListener as StoreListener

class StoreBigBannerAdapter(
    private val requestManager: RequestManager,
    private val listener: StoreListener
) : RecyclerView.Adapter<StoreBigBannerItemViewHolder>() {

    /**
     * This is the group that each page reports when it is clicked. It must be set before items are
     * bound, because onBindViewHolder uses !! and crashes on null.
     */
    var selectedGroup: StoreGroup? = null
    private val items = ArrayList<StoreItem>()

    /**
     * Copies the given elements into its own list, replacing the old ones, and redraws every page.
     * An empty list leaves the pager with no pages.
     */
    fun setItems(list: List<StoreItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: StoreBigBannerItemViewHolder, position: Int) {
        val item = items[position]
        // position is always below items.size, because getItemCount reports that same list.
        holder.bind(item, requestManager, listener, selectedGroup!!)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): StoreBigBannerItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemStoreBigBannerBinding.inflate(inflater, parent, false)
        return StoreBigBannerItemViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}

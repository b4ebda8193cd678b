/*
 * Turns a list of store items into banner pages for a pager. Every page is bound with the same
 * image loader and click listener, plus the group the list belongs to.
 */
package com.linecorp.sodacam.android.home.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.home.model.StoreGroup
import com.linecorp.sodacam.android.home.model.StoreItem
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreBannerBinding
import unnamed.StoreActionListener as StoreListener

class StoreBannerAdapter(
    private val requestManager: RequestManager,
    private val listener: StoreListener
) : RecyclerView.Adapter<StoreBannerItemViewHolder>() {

    /**
     * Must be set before setItems or any bind. onBindViewHolder dereferences it with !! and throws
     * if it is still null.
     */
    var selectedGroup: StoreGroup? = null
    private val items = ArrayList<StoreItem>()

    /**
     * The incoming elements are copied into the adapter's own list, so later changes to the
     * caller's list are not seen until setItems is called again. An empty list gives zero pages.
     */
    fun setItems(list: List<StoreItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: StoreBannerItemViewHolder, position: Int) {
        val item = items[position]
        // The same group is passed to every page, so a click always reports the group that was
        // current at bind time.
        holder.bind(item, requestManager, listener, selectedGroup!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreBannerItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemStoreBannerBinding.inflate(inflater, parent, false)
        return StoreBannerItemViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}

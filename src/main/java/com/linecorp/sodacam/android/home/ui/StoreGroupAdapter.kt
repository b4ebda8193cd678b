/*
 * Feeds the store's list of groups into a RecyclerView, choosing a holder and layout for each
 * group type. A group's type ordinal serves as its view type, and onCreateViewHolder turns that
 * number back into the enum, so the two methods depend on the same MainGroupType order. Data
 * enters through updateItems or setItems, which replace the whole backing list and redraw every
 * row. onBindViewHolder then hands each group to its holder's bind.
 */
package com.linecorp.sodacam.android.home.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.home.model.MainGroupType
import com.linecorp.sodacam.android.home.model.StoreGroup
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreGroupBannerBinding
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreGroupBigBannerBinding
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreGroupButtonBinding
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreGroupEffectBinding
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreGroupFilterBinding
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreGroupShortcutBinding
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreGroupTopChartBinding
import unnamed.StoreActionListener

internal class StoreGroupAdapter(
    private val requestManager: RequestManager,
    private val listener: StoreActionListener
) : RecyclerView.Adapter<StoreGroupViewHolder>() {

    /**
     * The adapter's own list, which updateItems fills from the caller's list, so later changes to
     * that caller list do not change what is shown.
     */
    private val items = ArrayList<StoreGroup>()

    fun updateItems(list: List<StoreGroup>) {
        items.clear()
        items.addAll(list)
        // This is a full redraw with no per-item diff, so every visible holder is bound again
        // after each update.
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    fun getItems() = items

    /** The groups the list shows, in order. */
    fun getList(): List<StoreGroup> = items

    /** Shows the given groups (updateItems). */
    fun setItems(list: List<StoreGroup>) = updateItems(list)

    override fun onBindViewHolder(holder: StoreGroupViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreGroupViewHolder {
        // Example: a FILTER group yields FILTER.ordinal from getItemViewType, and values() indexed
        // by that number gives FILTER again, so the group gets a StoreFilterViewHolder.
        return when (MainGroupType.values()[viewType]) {
            MainGroupType.BANNER -> {
                val binding =
                    ItemStoreGroupBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                StoreBannerViewHolder(binding, requestManager, listener)
            }

            MainGroupType.BIG_BANNER -> {
                val binding =
                    ItemStoreGroupBigBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                StoreBigBannerViewHolder(binding, requestManager, listener)
            }

            MainGroupType.FILTER -> {
                val binding =
                    ItemStoreGroupFilterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                StoreFilterViewHolder(binding, requestManager, listener)
            }

            MainGroupType.EFFECT -> {
                val binding =
                    ItemStoreGroupEffectBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                StoreEffectViewHolder(binding, requestManager, listener)
            }

            MainGroupType.TOP_CHART -> {
                val binding =
                    ItemStoreGroupTopChartBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                StoreTopChartViewHolder(binding, requestManager, listener)
            }

            MainGroupType.BUTTON -> {
                val binding =
                    ItemStoreGroupButtonBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // The button holder is the only one here built without the RequestManager.
                StoreButtonViewHolder(binding, listener)
            }

            else -> {
                // Every type without its own branch above falls through to the shortcut layout.
                val binding =
                    ItemStoreGroupShortcutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                StoreShortCutViewHolder(binding, requestManager, listener)
            }
        }
    }

    override fun getItemCount() = items.size

    /**
     * One distinct number per enum constant lets RecyclerView keep separate holder pools per group
     * type.
     */
    override fun getItemViewType(position: Int): Int = items[position].type.ordinal
}

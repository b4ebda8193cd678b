/*
 * Shows one filter group as a title plus a horizontal list that a PagerSnapHelper snaps to one
 * item per swipe, and logs swipes to analytics. The inner adapter, layout manager, scroll listener
 * and snap helper are wired once in init. bind only swaps the adapter's data and selected
 * position, so a recycled holder keeps the same list setup.
 */
package com.linecorp.sodacam.android.home.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.home.model.StoreGroup
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreGroupFilterBinding
import unnamed.AnalyticsLogger
import unnamed.StoreActionListener

internal class StoreFilterViewHolder(
    private val binding: ItemStoreGroupFilterBinding,
    requestManager: RequestManager,
    private val listener: StoreActionListener
) : StoreGroupViewHolder(binding.root) {

    private val adapter = StoreFilterAdapter(requestManager, listener)
    private var snapHelper: PagerSnapHelper = PagerSnapHelper()

    init {
        with(binding.filterList) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@StoreFilterViewHolder.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Logged on entering SCROLL_STATE_SETTLING, when the list moves on its own
                    // after the finger lifts. The event reads selectedPosition and the listener's
                    // screen position at that moment, not at bind time.
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        AnalyticsLogger.sendEvent(
                            "store",
                            "group",
                            "swipe",
                            "SGT:FILTER," +
                                    "SGI:${this@StoreFilterViewHolder.adapter.selectedPosition}," +
                                    "GSP:${listener.getScreenPosition()}"
                        )
                    }
                }
            })
        }


        snapHelper.attachToRecyclerView(binding.filterList)
    }

    override fun bind(storeGroup: StoreGroup) {

        // The group's id is stored as the adapter's selectedPosition, which is the value the swipe
        // event reports as SGI.
        adapter.selectedPosition = storeGroup.id
        adapter.setItems(storeGroup.items)
        // A group without a title falls back to its type's enum name, for example FILTER.
        binding.titleLabel.text = storeGroup.title ?: storeGroup.type.name
        binding.titleView.setOnClickListener { onItemClick(storeGroup, it) }
    }

    private fun onItemClick(storeGroup: StoreGroup, view: View) = listener.onFilterGroupClick(storeGroup)
}

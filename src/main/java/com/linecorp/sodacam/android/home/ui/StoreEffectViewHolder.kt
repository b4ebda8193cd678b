/*
 * Shows one store effect group as a titled horizontal list backed by its own StoreEffectAdapter.
 * The list and its swipe analytics are built once in init, while bind swaps in each group's items,
 * title and "more" click. On a swipe, the logged event reports the last bound group id and the
 * listener's screen position.
 */
package com.linecorp.sodacam.android.home.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.beauty.face.shape.HorizontalRecyclerViewItemDecoration
import com.linecorp.sodacam.android.home.model.StoreGroup
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreGroupEffectBinding
import unnamed.AnalyticsLogger
import unnamed.DensityUtils
import unnamed.StoreActionListener

internal class StoreEffectViewHolder(
    private val binding: ItemStoreGroupEffectBinding,
    requestManager: RequestManager,
    private val listener: StoreActionListener
) : StoreGroupViewHolder(binding.root) {

    /**
     * One adapter per holder; bind refills it rather than replacing it.
     */
    private val adapter: StoreEffectAdapter = StoreEffectAdapter(
        requestManager,
        listener,
    )

    init {
        binding.effectList.apply {
            layoutManager = LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false)
            adapter = this@StoreEffectViewHolder.adapter

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // SETTLING begins once a fling is released, so this fires once per swipe
                    // rather than on every scrolled frame.
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        AnalyticsLogger.sendEvent("store", "group", "swipe","SGT:EFFECT," +
                                "SGI:${this@StoreEffectViewHolder.adapter.selectedPosition}," +
                                "GSP:${listener.getScreenPosition()}")
                    }
                }
            })
        }

        // The third argument is DEFAULT_SIZE (5) dp converted to pixels; the first two are 0.
        binding.effectList.addItemDecoration(
            HorizontalRecyclerViewItemDecoration(
                0,
                0,
                DensityUtils.dpToPx(DEFAULT_SIZE.toFloat())
            ))

    }

    override fun bind(storeGroup: StoreGroup) {
        // The group id is kept here, and the swipe event logs it as SGI.
        adapter.selectedPosition = storeGroup.id
        adapter.setItems(storeGroup.items)
        // Falls back to the group type's enum name when the group has no title.
        binding.titleView.text = storeGroup.title ?: storeGroup.type.name
        binding.moreView.setOnClickListener { onGroupClick(storeGroup) }
    }

    private fun onGroupClick(storeGroup: StoreGroup) {
        listener.onEffectGroupClick(storeGroup)
    }

    companion object {
        private const val DEFAULT_SIZE = 5
    }
}

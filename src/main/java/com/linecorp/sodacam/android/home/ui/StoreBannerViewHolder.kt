/*
 * Shows a store group as a banner pager that the user swipes horizontally, with a dot indicator
 * below it. The holder owns one StoreBannerAdapter, and bindGroup passes it the group and its
 * items, sizes the indicator and calls setupPager. A page-change callback registered once in init
 * does three things: it moves the indicator with the scroll, calls stopPager during a drag and
 * setupPager when the pager settles or selects a page, and logs a swipe event. Window attach and
 * detach call setupPager and stopPager.
 */
package com.linecorp.sodacam.android.home.ui

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.home.model.StoreGroup
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreGroupBannerBinding
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger
import unnamed.DensityUtils
import unnamed.ResourceStrings
import unnamed.StoreActionListener as StoreListener
import unnamed.setVisible

internal class StoreBannerViewHolder(
    private val binding: ItemStoreGroupBannerBinding,
    requestManager: RequestManager,
    listener: StoreListener
) : StoreGroupViewHolder(binding.root), View.OnAttachStateChangeListener {

    /**
     * Created once per holder and reused for every group bound to it, because bindGroup only swaps
     * its data.
     */
    private val adapter: StoreBannerAdapter = StoreBannerAdapter(requestManager, listener)

    init {
        // Unselected dots are 4dp and the selected dot is 8dp, with 5dp between them. The values
        // are converted to pixels once, at construction.
        with(binding.indicator) {
            dotColor = ResourceStrings.getColor(R.color.gray70_opacity30)
            selectedDotColor = ResourceStrings.getColor(R.color.gray70)
            dotSize = DensityUtils.dpToPx(4f)
            selectedDotSize = DensityUtils.dpToPx(8f)
            itemPadding = DensityUtils.dpToPx(5f)

        }
        with(binding.rcBanner) {
            this.adapter = this@StoreBannerViewHolder.adapter
            // Registered once for the holder's lifetime, so it always acts on whichever group was
            // bound last.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    when (state) {
                        // A drag calls stopPager and the return to idle calls setupPager, so the
                        // two calls bracket every manual swipe.
                        ViewPager2.SCROLL_STATE_DRAGGING -> {
                            stopAutoScroll()
                        }
                        ViewPager2.SCROLL_STATE_IDLE -> {
                            startAutoScroll(binding.rcBanner, this@StoreBannerViewHolder.adapter)
                        }
                    }
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    // The offset is the fraction of the way to the next page. For example,
                    // position 1 with offset 0.5 puts the indicator halfway between dots 1 and 2.
                    binding.indicator.updateDotAppearance(position, positionOffset)
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Page changes are not logged while isBinding is true. The label takes the
                    // form SGT:BANNER,SGI:<group id>,GSP:<sort position>.
                    if (!isBinding) {
                        val group = this@StoreBannerViewHolder.adapter.selectedGroup!!
                        AnalyticsLogger.logEvent(
                            "store",
                            "group",
                            "swipe",
                            "SGT:BANNER,SGI:${group.id},GSP:${listener.getScreenPosition()}"
                        )
                    }
                    startAutoScroll(binding.rcBanner, this@StoreBannerViewHolder.adapter)
                }
            })
        }
    }

    /**
     * selectedGroup is set before setItems because setItems triggers binds that read it through
     * !!.
     */
    override fun bind(storeGroup: StoreGroup) {
        adapter.selectedGroup = storeGroup
        adapter.setItems(storeGroup.items)
        // The indicator is hidden for one item or none. For example, three items show three dots
        // and a single item shows no dots.
        binding.indicator.setVisible(adapter.itemCount > 1)
        binding.indicator.itemSize = adapter.itemCount
        startAutoScroll(binding.rcBanner, adapter)
    }

    override fun onViewAttachedToWindow(v: View) {
        startAutoScroll(binding.rcBanner, adapter)
    }

    override fun onViewDetachedFromWindow(v: View) {
        stopAutoScroll()
    }

    // Whether a bind is in progress; nothing sets it, so swipes are always logged.
    private val isBinding = false
}

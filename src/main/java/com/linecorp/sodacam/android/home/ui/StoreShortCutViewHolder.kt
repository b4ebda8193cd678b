/*
 * Shows a store group as a horizontally swiping pager of shortcut pages, with a dot indicator and
 * an optional title. The constructor styles the indicator, lets the pager draw beyond its bounds,
 * attaches a StoreShortCutPageAdapter and registers a page callback. Later, bind gives that
 * adapter the group and its items. Scroll events move the indicator, and each page selection sends
 * an analytics event that reads the group back from the adapter, so bind must have run before the
 * user can swipe.
 */
package com.linecorp.sodacam.android.home.ui

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.home.model.StoreGroup
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreGroupShortcutBinding
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger
import unnamed.DensityUtils
import unnamed.ResourceUtils
import unnamed.StoreActionListener
import unnamed.ViewUtils2

internal class StoreShortCutViewHolder(
    private val binding: ItemStoreGroupShortcutBinding,
    requestManager: RequestManager,
    listener: StoreActionListener
) : StoreGroupViewHolder(binding.root) {

    /**
     * One adapter serves this holder for its whole life, and each bind replaces its group and
     * items.
     */
    private val pageAdapter = StoreShortCutPageAdapter(requestManager, listener)

    init {
        binding.indicator.apply {
            dotColor = ResourceUtils.getColor(R.color.gray70_opacity30)
            selectedDotColor = ResourceUtils.getColor(R.color.gray70)
            // Unselected dots are 4dp and the selected dot is 8dp, so the current page stands out
            // by size as well as by colour.
            dotSize = DensityUtils.dpToPx(4f)
            selectedDotSize = DensityUtils.dpToPx(8f)
            itemPadding = DensityUtils.dpToPx(5f)
        }

        binding.pager.apply {
            // Let the pager's inner RecyclerView draw neighbouring pages outside its bounds
            run {
                var i = 0
                val count = childCount
                while (i < count) {
                    val child = getChildAt(i)
                    if (child is RecyclerView) {
                        child.apply {
                            clipChildren = false
                            clipToPadding = false
                        }
                        // Only the first RecyclerView child is changed, and the loop stops there.
                        break
                    }
                    i++
                }
            }

            adapter = pageAdapter
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    // The position and fractional offset let the indicator follow a drag in
                    // progress: halfway from page 0 to page 1 gives position 0 and offset 0.5.
                    binding.indicator.updateDotAppearance(position, positionOffset)
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    AnalyticsLogger.sendEvent(
                        "store",
                        "group",
                        "swipe",
                        "SGT:SHORTCUT,SGI:${pageAdapter.getGroup()!!.id},GSP:${listener.getScreenPosition()}"
                    )
                }
            })
        }
    }

    override fun bind(storeGroup: StoreGroup) {
        pageAdapter.setGroup(storeGroup)
        pageAdapter.setItems(storeGroup.items)
        binding.indicator.apply {
            // One page or an empty list hides the dots, since there is nothing to swipe to.
            ViewUtils2.setVisible(this, pageAdapter.itemCount > 1)
            itemSize = pageAdapter.itemCount
        }

        binding.title.apply {
            ViewUtils2.setVisible(this, !storeGroup.title.isNullOrEmpty())
            text = storeGroup.title
        }
    }
}

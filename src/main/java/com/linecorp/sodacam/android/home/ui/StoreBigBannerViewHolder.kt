/*
 * Shows a store group as a full-width banner pager with a white dot indicator and a subscription
 * button. One StoreBigBannerAdapter is owned by the holder and fed by bindGroup. A page-change
 * callback set up in init moves the indicator, stops the pager on drag and calls setupPager when
 * idle or on page selection, and logs swipes. The subscription button switches between its text
 * and image according to PriceFormatter.isVipUser(). It is shown only when the bound group is the
 * first big-banner group in StoreRepository.mainModel.
 */
package com.linecorp.sodacam.android.home.ui

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.home.model.MainGroupType
import com.linecorp.sodacam.android.home.model.StoreGroup
import com.linecorp.sodacam.android.purchase.PriceFormatter
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreGroupBigBannerBinding
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger
import unnamed.DensityUtils
import unnamed.ResourceStrings
import unnamed.StoreActionListener as StoreListener
import unnamed.StoreMainRepository as StoreRepository
import unnamed.setVisible

internal class StoreBigBannerViewHolder(
    private val binding: ItemStoreGroupBigBannerBinding,
    requestManager: RequestManager,
    listener: StoreListener
) : StoreGroupViewHolder(binding.root), View.OnAttachStateChangeListener {

    /**
     * A single adapter serves every group this holder is recycled for.
     */
    private val adapter: StoreBigBannerAdapter = StoreBigBannerAdapter(requestManager, listener)

    init {
        // The white dots suit a light indicator drawn over banner images. Unselected dots are 4dp,
        // the selected dot is 8dp and the gap is 5dp.
        with(binding.storeIndicator) {
            dotColor = ResourceStrings.getColor(R.color.white50)
            selectedDotColor = ResourceStrings.getColor(R.color.white)
            dotSize = DensityUtils.dpToPx(4f)
            selectedDotSize = DensityUtils.dpToPx(8f)
            itemPadding = DensityUtils.dpToPx(5f)
        }
        with(binding.rcBanner) {
            this.adapter = this@StoreBigBannerViewHolder.adapter
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    when (state) {
                        // Dragging and settling call stopPager and setupPager in matched pairs.
                        ViewPager2.SCROLL_STATE_DRAGGING -> {
                            stopAutoScroll()
                        }
                        ViewPager2.SCROLL_STATE_IDLE -> {
                            startAutoScroll(binding.rcBanner, this@StoreBigBannerViewHolder.adapter)
                        }
                    }
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    // position plus positionOffset gives the scroll point. For example, 2 and 0.25
                    // means a quarter of the way from page 2 to page 3.
                    binding.storeIndicator.updateDotAppearance(position, positionOffset)
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // No log is written while isBinding holds. The label takes the form
                    // SGT:BIG_BANNER,SGI:<group id>,GSP:<sort position>.
                    if (!isBinding) {
                        val group = this@StoreBigBannerViewHolder.adapter.selectedGroup!!
                        AnalyticsLogger.logEvent(
                            "store",
                            "group",
                            "swipe",
                            "SGT:BIG_BANNER,SGI:${group.id},GSP:${listener.getScreenPosition()}"
                        )
                    }
                    startAutoScroll(binding.rcBanner, this@StoreBigBannerViewHolder.adapter)
                }
            })
            // Exactly one of the text and the image is visible. The text shows when isSubscribed
            // is true and the image when it is false.
            binding.subscriptionBtnText.setVisible(PriceFormatter.isVipUser())
            binding.subscriptionBtnImage.setVisible(!PriceFormatter.isVipUser())
        }

        // The click goes only to listener.onSubscribeClick, which takes no group or item.
        binding.subscriptionBtn.setOnClickListener {
            onSubscribeClick(listener, it)
        }
    }

    private fun onSubscribeClick(
        listener: StoreListener,
        view: View
    ) {
        listener.onSubscribeClick()
    }

    override fun bind(storeGroup: StoreGroup) {
        // The subscription state is read again on each bind, so a change since construction shows
        // up on the next bind.
        binding.subscriptionBtnText.setVisible(PriceFormatter.isVipUser())
        binding.subscriptionBtnImage.setVisible(!PriceFormatter.isVipUser())
        // selectedGroup must be set before setItems, because setItems leads to binds that
        // dereference it.
        adapter.selectedGroup = storeGroup
        adapter.setItems(storeGroup.items)
        // Unlike the small banner, the indicator's visibility is not changed here, so a single
        // item still gets a dot.
        binding.storeIndicator.itemSize = storeGroup.items.size
        startAutoScroll(binding.rcBanner, adapter)
        // With no main model, bindGroup returns here and the button keeps the visibility from this
        // holder's previous bind. For example, with groups BANNER 3, BIG_BANNER 7 and BIG_BANNER
        // 9, only group 7 shows the button.
        val mainModel = StoreRepository.getCachedStore() ?: return

        // The subscription button is shown only on the first big-banner group of the main model.
        binding.subscriptionBtn.setVisible(mainModel.groups.firstOrNull { it.type == MainGroupType.BIG_BANNER }?.id == storeGroup.id)
    }

    override fun onViewAttachedToWindow(v: View) {
        startAutoScroll(binding.rcBanner, adapter)
    }

    override fun onViewDetachedFromWindow(v: View) {
        stopAutoScroll()
    }

    // Whether a bind is in progress; nothing sets it, so swipes are always logged (as in StoreBannerViewHolder).
    private val isBinding = false
}

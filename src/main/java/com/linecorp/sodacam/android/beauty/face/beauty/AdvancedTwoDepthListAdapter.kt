/*
 * Binds a row of face-beauty items to shared view holders and keeps them in step with the camera's
 * aspect ratio and quality flags. The adapter owns its item list and replaces its contents only
 * through setItems and updateItemPower, each of which diffs the old contents against the new
 * before dispatching changes. Aspect-ratio changes are diffed over unchanged items, while each
 * quality flag triggers a full refresh. Every bind spaces the item with updateMargin, then passes
 * the item plus the current ratio and flags to the holder's bind methods.
 */
package com.linecorp.sodacam.android.beauty.face.beauty

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.fendezo.common.beauty.domain.BeautyResources
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.soda.android.R
import unnamed.DensityUtils
import unnamed.ScreenInsets

class AdvancedTwoDepthListAdapter(
    context: Context,
    private val listener: ItemClickListener
) :
    RecyclerView.Adapter<FaceBeautyListAdapter.BeautyViewHolder>() {

    interface ItemClickListener {
        fun onItemClicked(faceBeautyListItem: FaceBeautyListItem)
    }

    /**
     * Owned by the adapter; incoming lists are copied in with addAll, so later changes to a
     * caller's list don't reach the rows.
     */
    private val items = ArrayList<FaceBeautyListItem>()
    private val beautyResourceHelper =
        BeautyResources(SodaApplication.getContext())
    /**
     * Starts at THREE_TO_FOUR until setAspectRatioType is called, and is passed to every bind and
     * every diff.
     */
    private var aspectRatioType =
        AspectRatioType.THREE_TO_FOUR
    private val screenSizeHelper: ScreenInsets = ScreenInsets(context)
    /**
     * These three flags start false and are set through setQualityMode or the single setters; each
     * bind reads whatever they hold at that moment.
     */
    private var isHighQuality = false
    private var isHdSkin = false
    private var isIphoneMode = false

    override fun onBindViewHolder(holder: FaceBeautyListAdapter.BeautyViewHolder, position: Int) {
        // The handler reads the holder's position at click time and reports the item at that index
        // of the current list.
        holder.itemView.setOnClickListener {
            val currentPosition = holder.adapterPosition
            // NO_POSITION means the holder has no current position in the adapter, so the click is
            // dropped instead of indexing the list with -1.
            if (currentPosition != RecyclerView.NO_POSITION) {
                listener.onItemClicked(items[currentPosition])
            }
        }

        // Margins are set again on every bind because a recycled view keeps the layout params from
        // the position it last showed.
        updateMargin(position, holder.itemView)
        holder.bindEnabled(items[position], isHdSkin)
        holder.bindImage(
            beautyResourceHelper,
            items[position],
            aspectRatioType,
            isHighQuality,
            isHdSkin,
            isIphoneMode
        )
        holder.bindText(
            beautyResourceHelper,
            items[position],
            aspectRatioType,
            isHighQuality,
            isHdSkin,
            isIphoneMode
        )
        holder.bindDot(items[position], aspectRatioType, isHighQuality, isHdSkin, isIphoneMode)
        holder.bindNewMark(items[position])
        holder.bindVip(items[position])
    }

    /**
     * Every view type inflates the same layout, with attachToRoot false so the RecyclerView
     * attaches it later.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceBeautyListAdapter.BeautyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.vip_beauty_list_item_view_type,
            parent,
            false
        )
        return FaceBeautyListAdapter.BeautyViewHolder(view)
    }

    /**
     * Each item has a fixed width; the first has no start margin and the last no end margin, so
     * the gap between two neighbours is twice itemMargin, hence the final division by 2. Example,
     * if dpToPx gave 36, 174 and 9 and the screen is 1080 wide with 5 items: sumWidth = 870 + 90 +
     * 72 = 1032, the branch runs, remainWidth = 1008 and itemMargin = 138 / 4 / 2 = 17 with
     * integer division.
     */
    private fun updateMargin(position: Int, targetListItemView: View) {
        val margin12 = DensityUtils.dpToPx(12f)
        val itemWidth = DensityUtils.dpToPx(58f)

        var itemMargin = DensityUtils.dpToPx(3f)

        val sumWidth = itemWidth * itemCount + itemMargin * 2 * itemCount + margin12 * 2
        // Spread the items over the screen width when they fit within twice its width
        if (itemCount > 1 && (screenSizeHelper.getWidth() >= sumWidth || sumWidth < screenSizeHelper.getWidth() * 2)) {
            val remainWidth = screenSizeHelper.getWidth() - margin12 * 2
            itemMargin = (remainWidth - itemWidth * itemCount) / (itemCount - 1) / 2
        }

        // Position 0 is tested first, so a lone item takes the first-item branch: no start margin
        // and an end margin of itemMargin.
        when (position) {
            0 -> { // first
                (targetListItemView.layoutParams as ViewGroup.MarginLayoutParams).marginStart = 0
                (targetListItemView.layoutParams as ViewGroup.MarginLayoutParams).marginEnd =
                    itemMargin
            }
            itemCount - 1 -> { // last
                (targetListItemView.layoutParams as ViewGroup.MarginLayoutParams).marginStart =
                    itemMargin
                (targetListItemView.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = 0
            }
            else -> {
                (targetListItemView.layoutParams as ViewGroup.MarginLayoutParams).marginStart =
                    itemMargin
                (targetListItemView.layoutParams as ViewGroup.MarginLayoutParams).marginEnd =
                    itemMargin
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The list is diffed against itself under the old and new ratio, so only the ratio can mark
     * rows as changed; the field is updated after the diff but before dispatching, so the rebinds
     * see the new ratio.
     */
    fun setAspectRatioType(aspectRatioType: AspectRatioType) {
        val result = DiffUtil.calculateDiff(
            AdvancedBeautyDiffCallback(
                items,
                items,
                oldRatio = this.aspectRatioType,
                newRatio = aspectRatioType
            )
        )

        this.aspectRatioType = aspectRatioType

        result.dispatchUpdatesTo(this)
    }

    /**
     * Each flag setter redraws every row with notifyDataSetChanged instead of diffing.
     */
    fun setIsHdSkin(isHdSkin: Boolean) {
        this.isHdSkin = isHdSkin

        notifyDataSetChanged()
    }

    fun setIsHighQuality(isHighQuality: Boolean) {
        this.isHighQuality = isHighQuality

        notifyDataSetChanged()
    }

    fun setIsIphoneMode(isIphoneMode: Boolean) {
        this.isIphoneMode = isIphoneMode

        notifyDataSetChanged()
    }

    /**
     * Sets the three mode flags that the rows are drawn with from one quality mode.
     */
    fun setQualityMode(mode: QualityMode) {
        // Each of these setters refreshes the whole list, so one call causes three full refreshes
        // in this order.
        setIsHighQuality(mode.isHighQualityMode)
        setIsHdSkin(mode.isHDSkinMode)
        setIsIphoneMode(mode.isIPhoneMode())
    }

    /**
     * The diff must run before clear because the callback is given this.items itself;
     * calculateDiff finishes synchronously, so clearing afterwards doesn't affect its result.
     */
    fun setItems(newItems: List<FaceBeautyListItem>) {
        val result = DiffUtil.calculateDiff(
            AdvancedBeautyDiffCallback(
                this.items,
                newItems,
                oldRatio = this.aspectRatioType,
                newRatio = this.aspectRatioType
            )
        )

        this.items.clear()
        this.items.addAll(newItems)

        result.dispatchUpdatesTo(this)
    }

    /**
     * Builds a modified copy so the diff can compare old and new contents; only the first item
     * whose beauty id matches and whose beauty is exactly of class Beauty, not a subclass, is
     * replaced.
     */
    fun updateItemPower(beauty: Beauty, power: Float) {
        val tmp = ArrayList<FaceBeautyListItem>()
        tmp.addAll(this@AdvancedTwoDepthListAdapter.items)
        val index = tmp.indexOfFirst {
            it.beauty.id == beauty.id && it.beauty::class.java == Beauty::class.java
        }

        if (index != -1) {
            val item = this@AdvancedTwoDepthListAdapter.items[index]
            // The replacement keeps beauty, selection and enabled state and sets its third field
            // to whether power is exactly 0f, e.g. 0.0 gives true and 0.01 gives false.
            tmp[index] = FaceBeautyListItem(
                item.beauty,
                item.selected,
                power == 0f,
                item.enabled
            )
        }

        // With no match, tmp holds the same items as before and the diff runs over unchanged
        // contents.
        val result = DiffUtil.calculateDiff(
            AdvancedBeautyDiffCallback(
                this.items,
                tmp,
                oldRatio = this.aspectRatioType,
                newRatio = this.aspectRatioType
            )
        )

        this@AdvancedTwoDepthListAdapter.items.clear()
        this@AdvancedTwoDepthListAdapter.items.addAll(tmp)

        result.dispatchUpdatesTo(this@AdvancedTwoDepthListAdapter)
    }
}

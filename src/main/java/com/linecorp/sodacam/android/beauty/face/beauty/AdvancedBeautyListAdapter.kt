/*
 * Feeds the advanced beauty rows to a RecyclerView through the view holder of
 * FaceBeautyListAdapter. Each row is drawn with the current aspect ratio and three mode flags:
 * high quality, HD skin and iPhone mode. Item and ratio changes go through
 * AdvancedBeautyDiffCallback, so only changed rows rebind, while each flag change redraws the
 * whole list. Clicks go to the listener passed to setFaceBeautyItemClickListener. Every update
 * computes its diff against the old contents before replacing the adapter's own list.
 */
package com.linecorp.sodacam.android.beauty.face.beauty

import android.view.LayoutInflater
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

class AdvancedBeautyListAdapter : RecyclerView.Adapter<FaceBeautyListAdapter.BeautyViewHolder>() {
    private var listener: FaceBeautyListAdapter.FaceBeautyItemClickListener? = null
    private val beautyResourceHelper: BeautyResources =
        BeautyResources(SodaApplication.getContext())
    /**
     * Changed only by replacing its contents and then dispatching a diff, so positions stay in
     * step with what RecyclerView shows.
     */
    private val items = ArrayList<FaceBeautyListItem>()
    private var aspectRatioType = AspectRatioType.THREE_TO_FOUR
    private var isHdSkin = false

    private var isHighQuality = false

    private var isIphoneMode = false

    /**
     * Sets the three mode flags that the rows are drawn with from one quality mode.
     */
    fun setQualityMode(mode: QualityMode) {
        // Each of these setters calls notifyDataSetChanged on its own.
        setIsHighQuality(mode.isHighQualityMode)
        setIsHdSkin(mode.isHDSkinMode)
        setIsIphoneMode(mode.isIPhoneMode())
    }

    fun setIsHdSkin(hdSkin: Boolean) {
        isHdSkin = hdSkin
        notifyDataSetChanged()
    }

    fun setIsHighQuality(highQuality: Boolean) {
        isHighQuality = highQuality
        notifyDataSetChanged()
    }

    fun setIsIphoneMode(iphoneMode: Boolean) {
        isIphoneMode = iphoneMode
        notifyDataSetChanged()
    }

    /**
     * Matches by beauty id. Returns -1 for a null beauty or one not in the list, so callers must
     * check the result before using it as a position.
     */
    fun getItemPosition(selectedItem: Beauty?): Int {
        return selectedItem?.let { beauty ->
            items.indexOfFirst { it.beauty.id == beauty.id }
        } ?: -1
    }

    override fun onBindViewHolder(holder: FaceBeautyListAdapter.BeautyViewHolder, position: Int) {
        holder.itemView.setOnClickListener {
            // Reads the position when the click happens, because the position from bind time can
            // be stale after inserts or removals. NO_POSITION means the row is no longer laid out.
            val currentPosition = holder.adapterPosition
            if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            // Rebinds the clicked row before the listener runs.
            notifyItemChanged(currentPosition)
            listener?.onBeautyItemSelected(items[currentPosition])
        }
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
        holder.bindDot(
            items[position],
            aspectRatioType,
            isHighQuality,
            isHdSkin,
            isIphoneMode
        )
        holder.bindNewMark(items[position])
        holder.bindVip(items[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FaceBeautyListAdapter.BeautyViewHolder {
        // Inflating with the parent but without attaching gives the root RecyclerView layout
        // params, which are MarginLayoutParams, so the cast holds.
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.vip_beauty_list_item_view_type, parent, false).apply {
                (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    marginStart = DensityUtils.dpToPx(12f)
                }
            }.let {
                FaceBeautyListAdapter.BeautyViewHolder(it)
            }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setAspectRatioType(aspectRatioType: AspectRatioType) {
        // Diffs the list against itself, so only the ratio can differ. A different ratio instance
        // marks every row as changed, and the same instance yields no updates. The new ratio is
        // stored before dispatching so that rebinding rows read it.
        val diffCallback =
            AdvancedBeautyDiffCallback(items, items, aspectRatioType, this.aspectRatioType)
        val result = DiffUtil.calculateDiff(diffCallback)
        this.aspectRatioType = aspectRatioType
        result.dispatchUpdatesTo(this)
    }

    fun setFaceBeautyItemClickListener(listener: FaceBeautyListAdapter.FaceBeautyItemClickListener) {
        this.listener = listener
    }

    fun setItems(newItems: List<FaceBeautyListItem>) {
        val diffCallback =
            AdvancedBeautyDiffCallback(items, newItems, aspectRatioType, aspectRatioType)
        val result = DiffUtil.calculateDiff(diffCallback)
        items.clear()
        items.addAll(newItems)
        result.dispatchUpdatesTo(this)
    }

    fun updateItemPower(
        beauty: Beauty,
        power: Float
    ) {
        // Works on a copy, so items keeps the old rows for the diff.
        val newItems = ArrayList(items)
        // only items whose beauty is exactly Beauty, not a subclass
        val newItemIndex = newItems.indexOfFirst {
            // If no row matches, the copy equals the old list and the diff dispatches nothing.
            it.beauty.id == beauty.id && it.beauty.javaClass == Beauty::class.java
        }

        if (newItemIndex != -1) {
            val item = items[newItemIndex]
            // The row is replaced rather than changed in place, so the old list still holds the
            // old flags. Only isDefault is recomputed: a power of 0.0 sets it, and any other
            // value, such as 0.4, clears it.
            newItems[newItemIndex] = FaceBeautyListItem(item.beauty, item.selected, power == 0.0f, item.enabled)
        }

        // Both ratio arguments are the same value, so only the row flags decide which rows count
        // as changed.
        val currentRatio = aspectRatioType
        val oldRatio = currentRatio

        val diffCallback = AdvancedBeautyDiffCallback(items, newItems, currentRatio, oldRatio)
        val result = DiffUtil.calculateDiff(diffCallback)

        items.clear()
        items.addAll(newItems)
        result.dispatchUpdatesTo(this)
    }
}

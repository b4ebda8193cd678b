/*
 * A RecyclerView adapter that shows style and sticker thumbnails and turns taps and long presses
 * into calls on listener interfaces. updateItems marks the current selection on the incoming
 * styles, diffs them against the shown list and keeps clones of them. Lookups therefore match rows
 * by style id plus category id rather than by object. onBindViewHolder passes adapter state
 * (sliderShown, hasPinStyle, last-row flag) to StyleListViewHolder.bind, which sets the image,
 * label, status icons, dividers and badges. styleViewModel must be set before updateItems,
 * selection queries or taps, and onStyleClickListener must be set before taps when no
 * ItemActionListener is set.
 */
package com.linecorp.sodacam.android.style

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.sodacam.databinding.StyleListItemBinding
import com.linecorp.sodacam.android.style.model.MissionType
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.linecorp.sodacam.android.style.response.StyleCategoryItem
import com.linecorp.sodacam.android.utils.transformation.CropTransformation
import com.fendezo.soda.android.R
import kotlin.math.roundToInt
import unnamed.DensityUtils
import unnamed.ImageLoadOptions
import com.bumptech.glide.request.RequestOptions as GlideRequestOptions
import com.linecorp.sodacam.android.style.model.StyleItem
import unnamed.StyleManager
import unnamed.StyleStickerModel
import unnamed.loadIntoView

/**
 * thumbnailSize is a pixel size used for the width and height of every thumbnail, and isGallery
 * hides the sound icon on every row.
 */
@Suppress("MemberVisibilityCanBePrivate")
class StyleListAdapter(private val thumbnailSize: Int, private val isGallery: Boolean) : RecyclerView.Adapter<StyleListAdapter.StyleListViewHolder>() {

    /**
     * Must be assigned before updateItems, selectStyle, indexOfSelectedItem or any bind-time tap,
     * or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var styleViewModel: StyleViewModel
    /**
     * Read on taps and long presses only when itemActionListener is null, so it may stay unset for
     * hosts that set an ItemActionListener.
     */
    lateinit var onStyleClickListener: OnStyleClickListener

    /**
     * Passed to every bind; when true the first row's left divider is 0dp instead of 10dp.
     */
    private var hasPinStyle = false

    // Apply when change styles list
    val items = ArrayList<StyleItem>()
    /**
     * Passed to every bind; controls which icon a slider row shows in its select icon.
     */
    private var sliderShown = true

    /**
     * Only the final index matches; on an empty list the target is -1, which no bound position
     * equals.
     */
    private fun isLastPosition(i: Int): Boolean {
        return items.size - 1 == i
    }

    /**
     * The result is the long-press "consumed" flag. Example: a style that needs unlocking, has a
     * mission and is not pinned returns false, so nothing is requested and the press is not
     * consumed.
     */
    private fun requestUnlockIfNeeded(item: StyleStickerModel): Boolean {
        if (item.needsUnlock() && (!item.hasMission() || item.isPinned())) {
            onStyleClickListener.onUnlockRequested(item)
            return true
        }
        return false
    }

    /**
     * Redraws the row of the given style (the list holds clones, so it is found by style and
     * category id); nothing happens when the style is not in the list.
     */
    fun refreshItem(item: StyleItem) {
        val position = items.indexOfFirst { it.id == item.id && it.category.id == item.category.id }
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }

    /**
     * The isSelected flags are written onto the caller's own objects before cloning, and only when
     * a current style exists; with StyleItem.EMPTY as current, flags keep whatever values they
     * had.
     */
    fun updateItems(styles: ArrayList<StyleItem>) {
        if (styleViewModel.currentStyleItem != StyleItem.EMPTY) {
            for (curItem in styles) {
                curItem.isSelected = curItem.id == styleViewModel.currentStyleItem.id && curItem.category.id == styleViewModel.currentStyleItem.category.id
            }
        }
        // The diff callback holds a reference to this same items list, so the diff must be
        // computed before the list is cleared below.
        val diffResult = DiffUtil.calculateDiff(StyleDiffUtil(items, styles, styleViewModel.currentStyleItem))
        items.clear()
        for (newItem in styles) {
            items.add(newItem.clone())
        }
        // Dispatching after the list is replaced means every notified row rebinds from the new
        // clones; because contents never compare equal, each kept row also gets a change
        // notification.
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * fromScheme is only forwarded to the listener. Without an ItemActionListener, stickers are
     * checked for blocking first, while non-sticker styles go straight to onStyleClick with
     * isClicked true and no block check.
     */
    fun selectStyle(styleItem: StyleItem, fromScheme: Boolean = false) {
        // A host that set an ItemActionListener takes the tap in its form (the EPStyleListAdapter
        // order): not downloaded asks for a download, blocked is only shown, else applied then shown.
        itemActionListener?.let {
            when {
                !styleItem.isDownloaded -> it.onManualDownload(styleItem, true, true)
                styleViewModel.isStyleBlocked(styleItem.styleModel) -> it.onStyleShown(styleItem, false)
                else -> { it.onStyleClick(styleItem); it.onStyleShown(styleItem, true) }
            }
            return
        }
        if (styleItem.isSticker) {
            if (styleViewModel.isStyleBlocked(styleItem.styleModel)) {
                onStyleClickListener.onBlockedStyleSelected(styleItem)
                return
            }
            onStyleClickListener.onStickerSelected(styleItem)
            onStyleClickListener.onStickerApply(styleItem, fromScheme)
        } else {
            onStyleClickListener.onStyleClick(styleItem, true, fromScheme)
        }
    }

    /**
     * Any position outside the list yields StyleItem.EMPTY rather than an exception, e.g. position
     * 5 on a 3-item list or -1.
     */
    fun getItemAt(position: Int): StyleItem {
        if (items.isEmpty()) {
            return StyleItem.EMPTY
        }
        if (items.size > position && position >= 0) {
            try {
                return items[position]
            } catch (e: Exception) {
                return StyleItem.EMPTY
            }
        }
        return StyleItem.EMPTY
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Adds the style's slot index to its category's start position; e.g. a category starting at 20
     * and slot 3 give 23. Styles with the empty category sort as -1.
     */
    fun getItemSortKey(item: StyleItem): Int {
        if (item.category == StyleCategoryItem.EMPTY) {
            return -1
        }
        return StyleManager.getCategoryStartPosition(item.category) + item.styleModel.getSlotIndex()
    }

    /**
     * Linear scan comparing category id and style id with the view model's current style; returns
     * RecyclerView.NO_POSITION when nothing matches, including an empty list.
     */
    fun indexOfSelectedItem(): Int {
        var idx = 0
        for (i in items) {
            if (i.category.id == styleViewModel.currentStyleItem.category.id && i.id == styleViewModel.currentStyleItem.id) {
                return idx
            }
            idx++
        }
        return RecyclerView.NO_POSITION
    }

    fun isSliderShown(): Boolean {
        return this.sliderShown
    }

    /**
     * The click listeners capture the item of this bind, so a rebind after updateItems replaces
     * them with the new clone.
     */
    override fun onBindViewHolder(holder: StyleListViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, position, thumbnailSize, isLastPosition(position), hasPinStyle, sliderShown)
        holder.binding.rootLayout.setOnClickListener {
            // Recorded before the processing check, so a tap on a downloading style still becomes
            // selectedItem although it is not selected.
            selectedItem = item
            if (item.styleModel.isProcessing()) {
                return@setOnClickListener
            }
            selectStyle(item, false)
        }

        // Returning the flag tells the view whether the long press was consumed; with an
        // ItemActionListener only downloaded styles consume it.
        holder.binding.rootLayout.setOnLongClickListener {
            // With the edit panel's listener a long press on a downloaded style toggles its favorite (guess).
            itemActionListener?.let { l -> if (item.isDownloaded) l.onFavoriteClick(item); return@setOnLongClickListener item.isDownloaded }
            requestUnlockIfNeeded(item.styleModel)
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleListViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.style_list_item, parent, false)
        return StyleListViewHolder(itemView)
    }

    /**
     * Last tapped item, set by row taps and performItemClick; starts as StyleItem.EMPTY.
     */
    var selectedItem: StyleItem = StyleItem.EMPTY

    /**
     * Rebinds every row, since the flag changes the first row's divider and the first row's
     * position is not tracked separately.
     */
    fun updatePinStyle(value: Boolean) {
        hasPinStyle = value
        notifyDataSetChanged()
    }

    /**
     * Only the selected row rebinds, because only a slider row's select icon reads sliderShown.
     */
    fun updateSliderShown(shown: Boolean) {
        this.sliderShown = shown
        notifyItemChanged(indexOfSelectedItem())
    }

    /**
     * Same block check as selectStyle for stickers but without applying the sticker; non-sticker
     * styles are ignored.
     */
    fun updateSelectedIfNeeded(item: StyleItem) {
        if (!item.isSticker) {
            return
        }
        if (styleViewModel.isStyleBlocked(item.styleModel)) {
            onStyleClickListener.onBlockedStyleSelected(item)
            return
        }
        onStyleClickListener.onStickerSelected(item)
    }

    interface OnStyleClickListener {
        fun onUnlockRequested(item: StyleStickerModel)

        fun onStickerSelected(item: StyleItem)

        fun onBlockedStyleSelected(item: StyleItem)

        fun onStickerApply(item: StyleItem, fromScheme: Boolean)

        fun onStyleClick(item: StyleItem, isClicked: Boolean, fromScheme: Boolean)
    }

    /**
     * Row callbacks for a host that handles reloading, downloading and pinning itself. The items
     * passed are the adapter's own copies, so the host maps them back to its listed originals.
     * isClickable lets the host refuse taps while it is busy.
     */
    interface OnItemListener {
        fun onReload(copiedItem: StyleStickerModel)

        fun onClick(copiedItem: StyleItem)

        fun isClickable(): Boolean

        fun onDownload(copiedItem: StyleItem)

        fun onPinChanged(copiedItem: StyleItem, pinned: Boolean)

        fun onDownloaded(copiedItem: StyleItem, restore: Boolean, isClick: Boolean)
    }

    private var onItemListener: OnItemListener? = null

    /** The older edit panel's row callbacks (EditStyleBottomView); selectStyle and long presses use them when set. */
    interface ItemActionListener {
        fun onFavoriteClick(copiedItem: StyleItem)
        fun onStyleClick(copiedItem: StyleItem)
        fun isCameraMode(): Boolean
        fun onDownloadClick(copiedItem: StyleItem)
        fun onStyleShown(copiedItem: StyleItem, isAddClick: Boolean)
        fun onManualDownload(copiedItem: StyleItem, autoEnter: Boolean, fromUser: Boolean)
    }

    /**
     * When non-null it takes precedence over onStyleClickListener in selectStyle and in long
     * presses.
     */
    private var itemActionListener: ItemActionListener? = null

    fun setItemActionListener(listener: ItemActionListener) {
        itemActionListener = listener
    }

    /** Acts as a tap on the item's row: records it as selected and selects it unless it is processing. */
    fun performItemClick(item: StyleItem) {
        selectedItem = item
        if (!item.styleModel.isProcessing()) selectStyle(item, false)
    }

    /** The row of the given style (found by style and category id, as the list holds clones), or -1. */
    fun positionOf(item: StyleItem): Int = items.indexOfFirst { it.id == item.id && it.category.id == item.category.id }

    /**
     * Replaces any earlier listener.
     */
    fun setOnItemListener(listener: OnItemListener) {
        onItemListener = listener
    }

    /**
     * Rows count as the same item when style id matches and the categories are equal by equals,
     * not by category id as elsewhere in the adapter.
     */
    class StyleDiffUtil(private val oldList: List<StyleItem>, private val newList: List<StyleItem>, private val selectedItem: StyleItem) : DiffUtil.Callback() {

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].id == newList[newItemPosition].id && oldList[oldItemPosition].category == newList[newItemPosition].category
        }

        /**
         * Always false, so every matched row is reported as changed and rebinds on each
         * updateItems.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return false
        }
    }

    /**
     * Inner class so it can read the adapter's items, thumbnailSize and isGallery.
     */
    inner class StyleListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: StyleListItemBinding = StyleListItemBinding.bind(itemView)


        /**
         * Runs once per holder: clears the left and top constraints of the two status icons and
         * sizes them to 20dp, so binds only toggle their visibility.
         */
        init {
            ConstraintSet().apply {
                clone(binding.rootLayout)
                clear(R.id.style_download_failed_icon, ConstraintSet.LEFT)
                clear(R.id.style_download_failed_icon, ConstraintSet.TOP)
                clear(R.id.style_downloading_icon, ConstraintSet.LEFT)
                clear(R.id.style_downloading_icon, ConstraintSet.TOP)
            }.applyTo(binding.rootLayout)

            // Each size change is skipped when the view has no layout params yet.
            binding.downloadingIcon.layoutParams?.run {
                width = DensityUtils.dpToPx(20f)
            }
            binding.downloadingIcon.layoutParams?.run {
                height = DensityUtils.dpToPx(20f)
            }

            binding.downloadFailedIcon.layoutParams?.run {
                width = DensityUtils.dpToPx(20f)
            }
            binding.downloadFailedIcon.layoutParams?.run {
                height = DensityUtils.dpToPx(20f)
            }
        }


        /**
         * A valid URL loads the preview with a fallback request that repeats the same load once on
         * error; otherwise a placeholder drawable is shown. Both paths crop to the top when the
         * style has no URL.
         */
        private fun updateStyleImage(item: StyleStickerModel, styleListItemBinding: StyleListItemBinding, thumbnailSize: Int) {
            styleListItemBinding.run {
                styleImage.isVisible = true
                defaultItemView.isVisible = false
                styleImage.layoutParams.width = thumbnailSize
                styleImage.layoutParams.height = thumbnailSize
                defaultItemView.layoutParams.width = thumbnailSize
                // The default view is 16dp taller than the thumbnail, e.g. 60px plus dpToPx(16f).
                defaultItemView.layoutParams.height = DensityUtils.dpToPx(16f) + thumbnailSize

                if (URLUtil.isValidUrl(item.getPreviewKey())) {
                    buildImageRequest(item).error(buildImageRequest(item)).loadIntoView(styleImage, true)
                } else {
                    Glide.with(SodaApplication.getContext()).load(R.drawable.style_placeholder).apply(ImageLoadOptions.defaultOptions()).apply {
                        if (!item.hasUrl()) {
                            apply(GlideRequestOptions().transform(CropTransformation(thumbnailSize, thumbnailSize, CropTransformation.CropType.TOP)))
                        }
                    }.loadIntoView(styleImage, true)
                }
            }
        }

        // Same color with its alpha scaled to 87%
        private fun withAlpha(color: Int): Int {
            // Example: an opaque color has alpha 255, and 255 × 0.87 = 221.85 rounds to 222, with
            // red, green and blue kept.
            val baseRed = Color.red(color)
            val baseGreen = Color.green(color)
            val baseBlue = Color.blue(color)
            val baseAlpha = Color.alpha(color)
            return Color.argb((baseAlpha * 0.87).roundToInt(), baseRed, baseGreen, baseBlue)
        }

        /**
         * Label background uses the style's color at full alpha, while the select icon uses the
         * 87% version.
         */
        private fun updateStyleText(item: StyleStickerModel, styleListItemBinding: StyleListItemBinding) {
            styleListItemBinding.run {
                styleText.isVisible = true
                styleText.text = item.getLabel()
                styleText.setBackgroundColor(item.getBackgroundColor())
            }
        }

        /**
         * States are checked in priority order: slider, needs unlock, missing assets, processing,
         * then idle. Each branch sets all five views, so a recycled row never keeps icons from an
         * earlier item.
         */
        private fun updateDownloadIcons(styleListItemBinding: StyleListItemBinding, item: StyleItem) {
            if (item.isSlider) {
                styleListItemBinding.updateIcon.visibility = View.GONE
                styleListItemBinding.downloadIcon.visibility = View.GONE
                styleListItemBinding.shadowGuideLine.visibility = View.GONE
                styleListItemBinding.downloadingIcon.visibility = View.GONE
                styleListItemBinding.downloadFailedIcon.visibility = View.GONE
            } else {
                // A locked style shows the update icon only when its mission is
                // MissionType.UPDATE; other missions show no status icon.
                if (item.styleModel.needsUnlock()) {
                    if (item.styleModel.missionType == MissionType.UPDATE) {
                        styleListItemBinding.updateIcon.visibility = View.VISIBLE
                    } else {
                        styleListItemBinding.updateIcon.visibility = View.GONE
                    }
                    styleListItemBinding.downloadIcon.visibility = View.GONE
                    styleListItemBinding.shadowGuideLine.visibility = View.GONE
                    styleListItemBinding.downloadingIcon.visibility = View.GONE
                    styleListItemBinding.downloadFailedIcon.visibility = View.GONE
                } else {
                    if (item.styleModel.hasMissingAssets()) {
                        styleListItemBinding.updateIcon.visibility = View.GONE
                        styleListItemBinding.downloadIcon.visibility = View.GONE
                        styleListItemBinding.shadowGuideLine.visibility = View.GONE
                        styleListItemBinding.downloadingIcon.visibility = View.GONE
                        styleListItemBinding.downloadFailedIcon.visibility = View.VISIBLE
                    } else {
                        // While processing, the shadow guide and the Lottie downloading animation
                        // are shown together.
                        if (item.styleModel.isProcessing()) {
                            styleListItemBinding.updateIcon.visibility = View.GONE
                            styleListItemBinding.downloadIcon.visibility = View.GONE
                            styleListItemBinding.shadowGuideLine.visibility = View.VISIBLE
                            styleListItemBinding.downloadingIcon.setAnimation("lottie/item_downloading.json")
                            styleListItemBinding.downloadingIcon.visibility = View.VISIBLE
                            styleListItemBinding.downloadFailedIcon.visibility = View.GONE
                        } else {
                            styleListItemBinding.updateIcon.visibility = View.GONE
                            styleListItemBinding.downloadIcon.visibility = View.GONE
                            styleListItemBinding.shadowGuideLine.visibility = View.GONE
                            styleListItemBinding.downloadingIcon.visibility = View.GONE
                            styleListItemBinding.downloadFailedIcon.visibility = View.GONE
                        }
                    }
                }
            }
        }

        /**
         * Only slider rows show this icon. With the slider shown it is the original icon;
         * otherwise it is the control-bar icon, except when the current sticker does not need a
         * slider or a UGC post lacks a UGC slider.
         */
        private fun updateSelectIcon(item: StyleItem, styleListItemBinding: StyleListItemBinding, sliderShown: Boolean) {
            if (item.isSlider) {
                styleListItemBinding.selectIcon.isVisible = true
                if (!sliderShown) {
                    val sticker = item.styleModel.getCurrentSticker()
                    if (sticker != null && !sticker.needShowSlider()) {
                        styleListItemBinding.selectIcon.setImageResource(R.drawable.filter_original_icon)
                    } else if (item.styleModel.getContentType() == SodaStickerContentType.UGC_POST) {
                        val ugcSticker = item.styleModel.getSticker()
                        if (ugcSticker == null || !ugcSticker.hasUgcSlider()) {
                            styleListItemBinding.selectIcon.setImageResource(R.drawable.filter_original_icon)
                        } else {
                            styleListItemBinding.selectIcon.setImageResource(R.drawable.filter_controlbar_icon)
                        }
                    } else {
                        styleListItemBinding.selectIcon.setImageResource(R.drawable.filter_controlbar_icon)
                    }
                } else {
                    styleListItemBinding.selectIcon.setImageResource(R.drawable.filter_original_icon)
                }
                styleListItemBinding.selectIcon.setBackgroundColor(withAlpha(item.styleModel.getBackgroundColor()))
            } else {
                styleListItemBinding.selectIcon.isVisible = false
            }
        }

        /**
         * Uses the adapter's thumbnailSize for the crop, not a value passed to updateStyleImage.
         */
        private fun buildImageRequest(item: StyleStickerModel): RequestBuilder<Drawable> {
            return Glide.with(SodaApplication.getContext()).load(item.getPreviewKey()).apply(ImageLoadOptions.defaultOptions()).apply {
                if (!item.hasUrl()) apply(GlideRequestOptions().transform(CropTransformation(thumbnailSize, thumbnailSize, CropTransformation.CropType.TOP)))
            }
        }

        private fun updateVipBadge(item: StyleStickerModel) {
            // Badge visibility follows isNoEffects.
            binding.vipBadge.visibility = if (item.isNoEffects()) View.VISIBLE else View.GONE
        }

        private fun updateSoundIcon(item: StyleItem) {
            // Visible only for a style with a badge that is not a slider row and not in gallery
            // mode.
            this.binding.soundIcon.visibility = if (!item.styleModel.hasBadge() || item.isSlider || isGallery) View.GONE else View.VISIBLE
        }

        private fun hideDebugId(item: StyleStickerModel) {
            // The debug id view is hidden on every bind, whatever the item.
            this.binding.debugIdTextView.visibility = View.GONE
        }

        /**
         * Callers must pass a position of at least 1, since the previous row is read.
         */
        private fun isSameCategoryAsPrevious(position: Int): Boolean {
            val firstItem = items[position]
            val secondItem = items[position - 1]
            return firstItem.category.id == secondItem.category.id
        }

        /**
         * The first row gets 0dp when a pinned style exists, else 10dp; later rows get 3dp inside
         * a category and 12dp where a new category starts. Only the last row shows the right
         * divider.
         */
        private fun updateDividers(position: Int, isLastItem: Boolean, styleListItemBinding: StyleListItemBinding, isHasPinStyle: Boolean) {
            val dividerLayoutParams = styleListItemBinding.leftDivider.layoutParams
            if (position == 0) {
                dividerLayoutParams.width = DensityUtils.dpToPx(if (isHasPinStyle) 0F else 10F)
            } else {
                dividerLayoutParams.width = if (isSameCategoryAsPrevious(position)) {
                    DensityUtils.dpToPx(3F)
                } else {
                    DensityUtils.dpToPx(12F)
                }
            }
            // Assigning the params back makes the view request a new layout with the changed
            // width.
            styleListItemBinding.leftDivider.layoutParams = dividerLayoutParams
            if (isLastItem) {
                styleListItemBinding.rightDivider.visibility = View.VISIBLE
            } else {
                styleListItemBinding.rightDivider.visibility = View.GONE
            }
        }

        private fun updateFavorite(isFavorite: Boolean, styleItemBinding: StyleListItemBinding) {
            styleItemBinding.favoriteIcon.isVisible = isFavorite
        }

        private fun updateNewBadge(item: StyleStickerModel) {
            binding.newBadge.visibility = if (item.isNew()) View.VISIBLE else View.GONE
        }

        /**
         * Each updater sets its views for both states, so the order of calls only matters where
         * views overlap, and a recycled holder is fully reset.
         */
        fun bind(
            item: StyleItem,
            position: Int,
            thumbnailSize: Int,
            isLastItem: Boolean,
            isHasPinStyle: Boolean,
            sliderShown: Boolean
        ) {
            updateStyleImage(item.styleModel, binding, thumbnailSize)
            updateStyleText(item.styleModel, binding)
            updateDownloadIcons(binding, item)
            updateSoundIcon(item)
            updateSelectIcon(item, binding, sliderShown)
            updateDividers(position, isLastItem, binding, isHasPinStyle)
            updateFavorite(item.styleModel.isPinned(), binding)
            updateVipBadge(item.styleModel)
            hideDebugId(item.styleModel)
            updateNewBadge(item.styleModel)
        }
    }

    fun hasSelection(): Boolean {
        // True only when the current style of the view model is among the listed rows.
        return indexOfSelectedItem() != RecyclerView.NO_POSITION
    }

    /**
     * Favorites are the pinned styles, so a non-empty list means the list has a pinned style.
     */
    fun setFavorites(favorites: List<StyleItem>) {
        updatePinStyle(favorites.isNotEmpty())
    }

    private var selectionVisible = true

    fun setSelectionVisible(visible: Boolean) {
        selectionVisible = visible
    }
}

/*
 * Backs a list of style thumbnails: submitItems marks the item matching
 * styleViewModel.currentStyleItem as selected, diffs the new list against the held copies, stores
 * clones and dispatches the changes. Each row is drawn by StyleListViewHolder.bind2, which sets
 * the thumbnail, title, status icons, badges, select icon and divider widths from the item. Taps
 * go through onItemClick and selectStyle to the listener, and long presses go through
 * tryOpenSticker. Both lateinit fields must be set before the first submitItems, tap or
 * sliderShown change, since all of those read them.
 */
package com.linecorp.sodacam.android.ep.photo.style

import unnamed.StyleFavoriteItem
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil

import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.sodacam.databinding.EpStyleListItemBinding
import com.linecorp.sodacam.android.style.model.MissionType
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.linecorp.sodacam.android.utils.transformation.CropTransformation
import com.fendezo.soda.android.R

import unnamed.DisplayUtils
import com.bumptech.glide.request.RequestOptions as GlideRequestOptions
import unnamed.ImageLoadUtils
import unnamed.MathUtils
import com.linecorp.sodacam.android.style.model.StyleItem
import unnamed.StyleStickerModel
import unnamed.DensityUtils

class EPStyleListAdapter(private val thumbnailSize: Int, private val isGallery: Boolean) :
        RecyclerView.Adapter<EPStyleListAdapter.StyleListViewHolder>() {
    /**
     * Only ever false here, so bind2 always gets isHasPinStyle false and the first row's left
     * divider is 10dp.
     */
    private var pinStyleEnabled: Boolean = false // 현재 사용안함
    var sliderShown: Boolean = true
        set(value) {
            field = value
            // Rebinds only the row that matches the view model's current style, so its select icon
            // switches between the original and control bar drawables; this reads styleViewModel,
            // so it fails if set before that field is assigned.
            notifyItemChanged(findSelectedPosition())
        }
    /** The callers' name for [sliderShown]. */
    var isSliderShown: Boolean
        get() = sliderShown
        /**
         * Without the JvmName, this setter and sliderShown's setter would both compile to
         * setSliderShown and clash on the JVM.
         */
        @JvmName("setSliderShownFlag") set(value) {
            sliderShown = value
        }
    /**
     * Set on every tap, including taps on items still processing that send no callback.
     */
    var selectedItem: StyleItem = StyleItem.empty()
            private set
    /**
     * Holds clones made in submitItems, so later changes to the caller's list do not reach the
     * bound rows.
     */
    val items: ArrayList<StyleItem> = ArrayList()
    lateinit var styleViewModel:EPStyleViewModel
    lateinit var onStyleClickListener: OnStyleClickListener

    interface OnStyleClickListener {
        /**
         * A long press on a style that needs an unlock. The photo editor's list asks nothing more
         * here: a tap on such a style goes through isStyleBlocked and is only reported as selected.
         */
        fun onStickerClick(styleStickerModel: StyleStickerModel) {}

        /** A ready, unblocked style is applied as a tap on it (onStyleClick). */
        fun onStyleApply(styleItem: StyleItem) = onStyleClick(styleItem)
        /**
         * Called for downloaded styles that isStyleBlocked rejects, and, through the default
         * onStyleRefresh, after every apply.
         */
        fun onStyleSelected(styleItem: StyleItem)
        /**
         * The adapter always passes true for isOriginal, once per tap on a style that is not
         * downloaded.
         */
        fun onStyleDownload(styleItem: StyleItem, isOriginal: Boolean)

        /** After the apply, the selected style's slider power is read again (onStyleSelected). */
        fun onStyleRefresh(styleItem: StyleItem) = onStyleSelected(styleItem)

        /** The tap on a ready style: applies it. */
        fun onStyleClick(copiedItem: StyleItem)

        /** Downloads the style, then applies it. */
        fun onStyleDownloadClick(copiedItem: StyleItem)

        /** Adds the style to the favorites, or takes it out. */
        fun onFavoriteToggle(copiedItem: StyleFavoriteItem)
    }

    /**
     * The isSelected flags are written into the caller's list in place, keyed on id plus type.key;
     * if the current style is empty, the flags stay as given.
     */
    fun submitItems(items: ArrayList<StyleItem>) {
        if (styleViewModel.currentStyleItem != StyleItem.empty()) {
            // 동일 스타일 처리 - style id와 type을 key로 사용한다.
            items.forEach {
                it.isSelected = it.id == styleViewModel.currentStyleItem.id && it.type.key == styleViewModel.currentStyleItem.type.key
            }
        }
        // The diff must run before this.items is cleared, while it still holds the old rows. For
        // example, old [A, B] and new [B, C] give A removed, C inserted and B changed.
        val result = DiffUtil.calculateDiff(StyleDiffUtil(this.items, items, styleViewModel.currentStyleItem))
        this.items.clear()
        items.forEach {
            this.items.add(it.clone())
        }
        result.dispatchUpdatesTo(this)
    }

    /**
     * Any index outside 0 until size, such as the -1 from findSelectedPosition, yields
     * StyleItem.empty() instead of throwing.
     */
    fun getItem(position: Int): StyleItem {
        if (items.isEmpty()) {
            return StyleItem.empty()
        }
        if (items.size <= position || position < 0) {
            return StyleItem.empty()
        }
        return try {
            items[position]
        } catch (e: Exception) {
            StyleItem.empty()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * With an empty list this compares against -1, so no valid position matches.
     */
    private fun isLastPosition(position: Int): Boolean {
        return items.size - 1 == position
    }

    /**
     * The listeners capture the item from this bind; because every kept row is rebound after
     * submitItems, the captured item is the latest clone.
     */
    override fun onBindViewHolder(holder: StyleListViewHolder, position: Int) {
        val item = items.get(position)
        holder.bind2(item, position, thumbnailSize, isLastPosition(position), pinStyleEnabled, sliderShown)

        holder.binding?.let {
            it.rootLayout?.let {
                it.setOnClickListener {
                    onItemClick(it, item)
                }
            }
        }

        holder.binding?.let {
            it.rootLayout?.let {
                it.setOnLongClickListener {
                    onItemLongClick(it, item)
                }
            }
        }
    }

    /**
     * The item is recorded before the processing check, so a tap during a download updates
     * selectedItem but triggers nothing else.
     */
    private fun onItemClick(view: View, item: StyleItem) {
        selectedItem = item
        if (item.styleModel.isProcessing()) {
            return
        }
        selectStyle(item)
    }

    /**
     * Returns true, consuming the long press, only when tryOpenSticker has handed the style to the
     * listener.
     */
    private fun onItemLongClick(view: View, item: StyleItem): Boolean {
        val styleId = item.styleModel
        if (tryOpenSticker(styleId)) {
            return true
        }
        return false
    }

    private fun tryOpenSticker(styleStickerModel: StyleStickerModel): Boolean {
        // The style opens when it needs an unlock and either has no mission or is still locked.
        // For example, needsUnlock true, hasMission true and isLocked false gives false, so the
        // press is not consumed.
        if (styleStickerModel.needsUnlock() && (!styleStickerModel.hasMission() || styleStickerModel.isLocked)) {
            onStyleClickListener.onStickerClick(styleStickerModel)
            return true
        }
        return false
    }

    /**
     * Downloaded and blocked styles are only reported as selected. Downloaded and unblocked styles
     * are applied and then refreshed, which with the defaults means onStyleClick followed by
     * onStyleSelected. Styles that are not downloaded are sent to download.
     */
    fun selectStyle(item: StyleItem) {
        if (item.isDownloaded) {
            if(styleViewModel.isStyleBlocked(item.styleModel)) {
                onStyleClickListener.onStyleSelected(item)
            } else {
                onStyleClickListener.onStyleApply(item)
                onStyleClickListener.onStyleRefresh(item)
            }
        } else {
            onStyleClickListener.onStyleDownload(item, true)
        }
    }

    /**
     * Uses the same id plus type.key match as submitItems and returns -1 when no row matches.
     */
    fun findSelectedPosition(): Int {
        var i = 0
        for (styleItem in items) {
            if (styleItem.type.key == styleViewModel.currentStyleItem.type.key && styleItem.id == styleViewModel.currentStyleItem.id) {
                return i
            }
            i++
        }
        return -1
    }

    class StyleDiffUtil(private val oldList: List<StyleItem>, private val newList: List<StyleItem>, private val selectedItem: StyleItem) :
            DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Compares the type objects with ==, while selection elsewhere compares type.key.
            return oldList[oldItemPosition].id == newList[newItemPosition].id && oldList[oldItemPosition].type == newList[newItemPosition].type
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Always false, so every row kept across a submit gets a change event and is rebound,
            // which shows the new isSelected flags.
            return false
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ep_style_list_item, parent, false)
        return StyleListViewHolder(view)
    }

    /**
     * An inner class so binding can read the adapter's items, thumbnailSize and isGallery.
     */
    inner class StyleListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = EpStyleListItemBinding.bind(itemView)

        init {
            // Runs once per holder, not per bind: it drops the left and top constraints of the
            // downloading and failed icons and sizes both to 20dp.
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.rootLayout)

            constraintSet.clear(R.id.style_download_failed_icon, ConstraintSet.LEFT)
            constraintSet.clear(R.id.style_download_failed_icon, ConstraintSet.TOP)
            constraintSet.clear(R.id.style_downloading_icon, ConstraintSet.LEFT)
            constraintSet.clear(R.id.style_downloading_icon, ConstraintSet.TOP)
            constraintSet.applyTo(binding.rootLayout)

            binding.downloadingIcon.layoutParams?.width = DensityUtils.dpToPx(20f)
            binding.downloadingIcon.layoutParams?.height = DensityUtils.dpToPx(20f)

            binding.downloadFailedIcon.layoutParams?.width = DensityUtils.dpToPx(20f)
            binding.downloadFailedIcon.layoutParams?.height = DensityUtils.dpToPx(20f)
        }

        /**
         * Each helper sets visibility in both branches, so a recycled row never keeps state from
         * the item it showed before.
         */
        fun bind2(item: StyleItem, position: Int, thumbnailSize: Int, isLastItem: Boolean, isHasPinStyle: Boolean, isSliderShown: Boolean) {
            loadThumbnail(item.styleModel, binding, thumbnailSize)

            updateTitle(item.styleModel, binding)
            updateStatusIcons(binding, item)

            updateProBadge(item)

            updateStyleIcon(item, binding, isSliderShown)

            updateSpacing(position, isLastItem, binding, isHasPinStyle)
            // The favorite icon is shown when the style model reports isLocked.
            updateFavoriteIcon(item.styleModel.isLocked, binding)

            updateRecommendBadge(item.styleModel)

            hideNewBadge(item.styleModel)

            updateLockIcon(item.styleModel)
        }

        private fun updateRecommendBadge(item:StyleStickerModel) {
            if(item.isVisibleItem) {
                binding.vipBadge.visibility = View.VISIBLE
            } else {
                binding.vipBadge.visibility = View.GONE
            }
        }

        /**
         * Both views get thumbnailSize, and the default view is 16dp taller. A valid preview URL
         * loads the preview; otherwise the style_placeholder drawable is loaded.
         */
        private fun loadThumbnail(item: StyleStickerModel, styleListItemBinding: EpStyleListItemBinding, thumbnailSize: Int) {
            styleListItemBinding.styleImage.visibility = View.VISIBLE
            styleListItemBinding.defaultItemView.visibility = View.GONE

            styleListItemBinding.styleImage.layoutParams.width = thumbnailSize
            styleListItemBinding.styleImage.layoutParams.height = thumbnailSize

            styleListItemBinding.defaultItemView.layoutParams.width = thumbnailSize
            styleListItemBinding.defaultItemView.layoutParams.height = thumbnailSize + DensityUtils.dpToPx(16f)

            if (URLUtil.isValidUrl(item.getPreviewKey())) {
                // The error fallback is a second identical request, so a failed preview load is
                // tried once more.
                val thumbnailRequestBuilder = buildThumbnailRequest(item).error(buildThumbnailRequest(item))
                ImageLoadUtils.loadIntoView(thumbnailRequestBuilder, styleListItemBinding.styleImage, true)

                return
            }

            val requestBuilder = Glide.with(SodaApplication.getContext()).load(R.drawable.style_placeholder).apply(GlideRequestOptions().centerCrop())

            // The top crop to thumbnailSize squared is added only when the model has no URL.
            if (!item.hasUrl()) {
                requestBuilder.apply(GlideRequestOptions().transform(CropTransformation(thumbnailSize, thumbnailSize, CropTransformation.CropType.TOP)))
            }
            ImageLoadUtils.loadIntoView(requestBuilder, styleListItemBinding.styleImage, true)
        }

        private fun buildThumbnailRequest(item: StyleStickerModel): RequestBuilder<Drawable> {
            // Reads the adapter's thumbnailSize field through the inner class, not bind2's
            // parameter.
            val thumbnailRequestBuilder = Glide.with(SodaApplication.getContext()).load(item.getPreviewKey()).apply(GlideRequestOptions().centerCrop())

            if (!item.hasUrl()) {
                thumbnailRequestBuilder.apply(GlideRequestOptions().transform(CropTransformation(thumbnailSize, thumbnailSize, CropTransformation.CropType.TOP)))
            }
            return thumbnailRequestBuilder
        }

        private fun updateTitle(item: StyleStickerModel, styleListItemBinding: EpStyleListItemBinding) {
            styleListItemBinding.styleText.visibility = View.VISIBLE
            styleListItemBinding.styleText.text = item.getLabel()
            // The title uses the model's background colour at its own alpha, while the select icon
            // uses the same colour at 87 percent.
            styleListItemBinding.styleText.setBackgroundColor(item.getBackgroundColor())
        }

        /**
         * The first row gets 10dp, a row whose type key matches the previous row gets 3dp, and any
         * other row gets 12dp. For example, types [X, X, Y] give 10, 3 and 12dp. Only the last row
         * shows the right divider.
         */
        private fun updateSpacing(position: Int, isLastItem: Boolean, styleListItemBinding: EpStyleListItemBinding, isHasPinStyle: Boolean) {
            val layoutParams = styleListItemBinding.leftDivider.layoutParams

            when {
                position == 0 -> layoutParams.width = DensityUtils.dpToPx(if (isHasPinStyle) 0f else 10f)
                // Reached only for position 1 or above, so position - 1 is a valid index.
                isSameGroup(position) -> layoutParams.width = DensityUtils.dpToPx(3f)
                else -> layoutParams.width = DensityUtils.dpToPx(12f)
            }

            // Assigning the params back makes the view request a new layout with the changed
            // width.
            styleListItemBinding.leftDivider.layoutParams = layoutParams

            if (isLastItem) {
                styleListItemBinding.rightDivider.visibility = View.VISIBLE
            } else {
                styleListItemBinding.rightDivider.visibility = View.GONE
            }
        }

        private fun updateLockIcon(item:StyleStickerModel) {
            // newBadge follows isWithinWindow.
            if(item.isWithinWindow) {
                binding.newBadge.visibility = View.VISIBLE
            } else {
                binding.newBadge.visibility = View.GONE
            }
        }

        private fun updateFavoriteIcon(visible: Boolean, styleItemBinding: EpStyleListItemBinding) {
            styleItemBinding.favoriteIcon.visibility = if (visible) View.VISIBLE else View.GONE
        }

        private fun isSameGroup(position: Int): Boolean {
            val styleItem = items[position]
            val prevStyleItem = items[position - 1]

            return styleItem.type.key == prevStyleItem.type.key
        }

        private fun updateStatusIcons(styleListItemBinding: EpStyleListItemBinding, item: StyleItem) {
            // A selected row hides all five status views. For an unselected row the checks run in
            // this order: needsUnlock, then isPendingStatus, then isProcessing. The first true
            // check decides, so a style needing an unlock never shows the failed or downloading
            // state.
            if (!item.isSelected) {
                if (item.styleModel.needsUnlock()) {
                    // The update icon shows only when the unlock mission is UPDATE.
                    if(item.styleModel.missionType == MissionType.UPDATE) {
                        styleListItemBinding.updateIcon.visibility= View.VISIBLE
                    } else {
                        styleListItemBinding.updateIcon.visibility= View.GONE
                    }
                    styleListItemBinding.downloadIcon.visibility = View.GONE
                    styleListItemBinding.downloadingOverlay.visibility = View.GONE
                    styleListItemBinding.downloadingIcon.visibility = View.GONE
                    styleListItemBinding.downloadFailedIcon.visibility = View.GONE
                } else if (item.styleModel.isPendingStatus) {
                    styleListItemBinding.updateIcon.visibility= View.GONE
                    styleListItemBinding.downloadIcon.visibility = View.GONE
                    styleListItemBinding.downloadingOverlay.visibility = View.GONE
                    styleListItemBinding.downloadingIcon.visibility = View.GONE
                    styleListItemBinding.downloadFailedIcon.visibility = View.VISIBLE
                } else if (item.styleModel.isProcessing()) {
                    styleListItemBinding.updateIcon.visibility= View.GONE
                    styleListItemBinding.downloadIcon.visibility = View.GONE
                    styleListItemBinding.downloadingOverlay.visibility = View.VISIBLE
                    // The lottie asset is set again on every bind of a processing row.
                    styleListItemBinding.downloadingIcon.setAnimation("lottie/item_downloading.json")
                    styleListItemBinding.downloadingIcon.visibility = View.VISIBLE
                    styleListItemBinding.downloadFailedIcon.visibility = View.GONE
                } else {
                    styleListItemBinding.updateIcon.visibility= View.GONE
                    styleListItemBinding.downloadIcon.visibility = View.GONE
                    styleListItemBinding.downloadingOverlay.visibility = View.GONE
                    styleListItemBinding.downloadingIcon.visibility = View.GONE
                    styleListItemBinding.downloadFailedIcon.visibility = View.GONE
                }
            } else {
                styleListItemBinding.updateIcon.visibility= View.GONE
                styleListItemBinding.downloadIcon.visibility = View.GONE
                styleListItemBinding.downloadingOverlay.visibility = View.GONE
                styleListItemBinding.downloadingIcon.visibility = View.GONE
                styleListItemBinding.downloadFailedIcon.visibility = View.GONE
            }
        }

        private fun updateStyleIcon(item: StyleItem, styleListItemBinding: EpStyleListItemBinding, isSliderShown: Boolean) {
            // With the slider shown, the selected icon is always the original drawable. Otherwise
            // the control bar drawable is used when there is no current sticker or it needs a
            // slider, except for UGC_POST content whose sticker lacks a UGC slider, which gets the
            // original drawable. A sticker that needs no slider also gets the original drawable.
            if (item.isSelected) {
                styleListItemBinding.selectIcon.visibility = View.VISIBLE

                if (isSliderShown) {
                    styleListItemBinding.selectIcon.setImageResource(R.drawable.filter_original_icon)
                } else {
                    val sticker = item.styleModel.getCurrentSticker()

                    if (sticker == null || sticker.needShowSlider()) {
                        if (item.styleModel.getContentType() == SodaStickerContentType.UGC_POST) {
                            val ugcSticker = item.styleModel.getSticker()

                            if (ugcSticker != null && ugcSticker.hasUgcSlider()) {
                                styleListItemBinding.selectIcon.setImageResource(R.drawable.filter_controlbar_icon)
                            } else {
                                styleListItemBinding.selectIcon.setImageResource(R.drawable.filter_original_icon)
                            }
                        } else {
                            styleListItemBinding.selectIcon.setImageResource(R.drawable.filter_controlbar_icon)
                        }
                    } else {
                        styleListItemBinding.selectIcon.setImageResource(R.drawable.filter_original_icon)
                    }

                }
                // The icon background is the model colour with its alpha scaled by withAlpha.
                val backgroundColor = item.styleModel.getBackgroundColor()
                styleListItemBinding.selectIcon.setBackgroundColor(withAlpha(backgroundColor))
            } else {
                styleListItemBinding.selectIcon.visibility = View.GONE
            }
        }

        private fun hideNewBadge(item:StyleStickerModel) {
            // Only debugIdText is hidden here, and always, whatever the item.
            binding.debugIdText.visibility = View.GONE
        }

        private fun updateProBadge(item: StyleItem) {
            // soundIcon shows only for a badged, unselected item in a list that is not the
            // gallery.
            binding.soundIcon.visibility = if (item.styleModel.hasBadge() && !item.isSelected && !isGallery) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        @ColorInt
        private fun withAlpha(@ColorInt color: Int): Int {
            val backgroundAlpha = 0.87
            return Color.argb(
                    MathUtils.roundToInt(Color.alpha(color) * backgroundAlpha),
                    Color.red(color), Color.green(color), Color.blue(color))
        }
    }
}

/*
 * Shows one filter cell in a RecyclerView. The constructor sizes the cell's views and loads the
 * favorite blink animation. bind then sets the name, the thumbnail, the tap and long-press
 * handlers, and the visibility of the selection, favorite, download status, new mark, lock badge
 * and divider views. Selection is read from the FilterSelectionProvider, and taps and long presses
 * go to the adapter listener. The high-quality lock flag is kept in a field, so it stays from one
 * bind to the next unless the six-argument bind sets it again.
 */
package com.linecorp.sodacam.android.filter.viewHolder

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.filter.adapter.FilterListAdapter
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.filter.model.LutFilterResType
import com.linecorp.sodacam.android.sodacam.databinding.FilterListViewBinding
import com.fendezo.soda.android.R
import unnamed.AppResources
import unnamed.DensityUtils
import unnamed.FilterSelectionProvider as FilterListModelInterface
import com.bumptech.glide.request.RequestOptions as GlideRequestOptions
import com.linecorp.sodacam.android.database.entity.ReadyStatus
import unnamed.loadIntoView

open class FilterListViewHolder(
    thumbnailSize: Int,
    itemView: View,
    private val filterListModelInterface: FilterListModelInterface,
    private val listener: FilterListAdapter.FilterListListener
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Without the JVM rename, this property's getter and the explicit getBinding() would have the
     * same JVM signature and would not compile.
     */
    @get:JvmName("bindingValue") // getBinding() below is the other form
    protected val binding: FilterListViewBinding? = DataBindingUtil.bind(itemView)
    private val blinkAnimation: Animation

    /**
     * binding is declared above this block, so it is already initialized when applyThumbnailSize
     * reads it.
     */
    init {
        applyThumbnailSize(thumbnailSize)
        blinkAnimation = AnimationUtils.loadAnimation(SodaApplication.getContext(), R.anim.filter_favorite_blink)
    }

    /**
     * All three fields must match, so the same filter id shown in another category or in the
     * Favorite list is not marked as selected.
     */
    private fun isSameAsSelected(item: SodaFilterListModel): Boolean {
        return filterListModelInterface.getSelectedSodaFilterModel().id == item.id &&
                filterListModelInterface.getSelectedSodaFilterModel().categoryId == item.categoryId &&
                filterListModelInterface.getSelectedSodaFilterModel().sodaFilterListModelType == item.sodaFilterListModelType
    }

    private fun updateFavoriteIcon(item: SodaFilterListModel) {
        // Favorite-type rows always show the icon, whatever their isFavorite value.
        if (item.sodaFilterListModelType === SodaFilterListModel.SodaFilterListModelType.Favorite || item.isFavorite) {
            binding!!.favoriteIcon.visibility = View.VISIBLE
        } else {
            binding!!.favoriteIcon.visibility = View.GONE
        }
    }

    private fun updateNewMark(item: SodaFilterListModel) {
        if (item.hasNewMark()) {
            binding!!.overlayImage.visibility = View.VISIBLE
        } else {
            binding!!.overlayImage.visibility = View.GONE
        }
    }

    /**
     * States are checked in the order failed, none, downloading. Failed shows the download icon
     * and thumbnailImage. Downloading shows the download icon and the loading animation. None and
     * any other state hide all four views, and selectedIcon is hidden in every branch.
     */
    private fun updateStatusViews(item: SodaFilterListModel) {
        if (item.isFailedStatus) {
            binding!!.downloadIcon.visibility = View.VISIBLE
            binding.loadingAnimation.visibility = View.GONE
            binding.selectedIcon.visibility = View.GONE
            binding.thumbnailImage.visibility = View.VISIBLE
        } else if (item.isNoneState) {
            binding!!.downloadIcon.visibility = View.GONE
            binding.selectedIcon.visibility = View.GONE
            binding.loadingAnimation.visibility = View.GONE
            binding.thumbnailImage.visibility = View.GONE
        } else if (item.isDownloadingStatus) {
            binding!!.downloadIcon.visibility = View.VISIBLE
            binding.loadingAnimation.visibility = View.VISIBLE
            binding.selectedIcon.visibility = View.GONE
            binding.thumbnailImage.visibility = View.GONE
        } else {
            binding!!.downloadIcon.visibility = View.GONE
            binding.selectedIcon.visibility = View.GONE
            binding.loadingAnimation.visibility = View.GONE
            binding.thumbnailImage.visibility = View.GONE
        }
    }

    /**
     * Thumbnail sources are tried in this order: a drawable, a non-zero resource id, a valid URL,
     * and last the placeholder. The WHITE theme uses the black-theme placeholder and every other
     * theme uses the default one.
     */
    private fun loadThumbnail(item: SodaFilterListModel, colorTheme: FilterListAdapter.ColorTheme) {
        val invalid_name = if (colorTheme === FilterListAdapter.ColorTheme.WHITE) R.drawable.invalid_name_black_theme else R.drawable.invalid_name
        val thumbnailDrawable = item.filterItemInfo?.thumbnailDrawable
        val thumbnailResourceId = item.filterItemInfo?.thumbnailResourceId
        if (thumbnailDrawable != null) {
            Glide.with(SodaApplication.getContext())
                .load(thumbnailDrawable)
                .apply(GlideRequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(binding!!.filterImageView)
        } else if (thumbnailResourceId != null && thumbnailResourceId != 0) {
            // Resource id 0 means no resource, so it falls through to the URL case instead.
            binding?.filterImageView?.setImageResource(thumbnailResourceId)
        } else {
            val url = item.filterItemInfo?.thumbnailUrl
            if (url != null && URLUtil.isValidUrl(url)) {
                val requestBuilder: RequestBuilder<Drawable> = Glide.with(SodaApplication.getContext())
                    .load(url)
                    .apply(
                        GlideRequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(invalid_name) // Show placeholder while loading
                            .error(invalid_name)
                    ) // Show placeholder when it fails load
                requestBuilder.loadIntoView(binding!!.filterImageView, true)
            } else {
                // A null or invalid URL loads the placeholder directly, without starting a network
                // request.
                Glide.with(SodaApplication.getContext())
                    .load(invalid_name)
                    .into(binding!!.filterImageView)
            }
        }
    }

    private fun updateNameAndIcon(item: SodaFilterListModel, colorTheme: FilterListAdapter.ColorTheme, isSliderShown: Boolean) {
        // The typeface and text color are set again on every bind because recycled holders may
        // carry another item's styling.
        binding!!.filterTextView.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        applyTextColor(binding.filterTextView, colorTheme)
        // Only a selected item that is also Ready swaps its text label for the icon image.
        if (isSameAsSelected(item) && item.readyStatus === ReadyStatus.Ready) {
            binding.filterTextView.visibility = View.GONE
            binding.filterImage.visibility = View.VISIBLE

            // 슬라이더가 필요하고 원본 필터가 아닌 경우에만 컨트롤바 아이콘을 표시합니다.
            val needsControlBar = item.lutFilterModel.localStickerModel
                ?.needShowSlider() != false && item.lutFilterModel.lutFilterResType != LutFilterResType.FILTER_TYPE_OR_FILTER
            // A null sticker model makes needShowSlider() != false true, so only the original
            // filter or a sticker that answers false skips the control-bar icon. While the slider
            // is already shown, the original icon is used instead.
            if (!isSliderShown && needsControlBar) {
                binding.filterImage.setImageResource(R.drawable.filter_controlbar_icon)
            } else {
                binding.filterImage.setImageResource(R.drawable.filter_original_icon)
            }
        } else {
            binding.filterTextView.visibility = View.VISIBLE
            binding.filterImage.visibility = View.GONE
        }
    }

    private fun updateVipBadge(item: SodaFilterListModel) {
        // The lock is shown for VIP content, and also for every item while the
        // high-quality-without-unlock flag is set.
        binding?.lockIcon?.visibility = (if (item.isVipContent || highQualityWithoutUnlock) View.VISIBLE else View.GONE)
    }

    /**
     * Returns the same field as the renamed property getter.
     */
    protected fun getBinding(): FilterListViewBinding? {
        return binding
    }

    /**
     * Label width and content-frame height both follow itemSize, which gives a square thumbnail
     * area. The loading animation and thumbnailImage are fixed at 20dp in the bottom-right corner.
     */
    open fun applyThumbnailSize(itemSize: Int) {
        run {
            val params : ViewGroup.MarginLayoutParams =
                binding!!
                .labelLayout
                .getLayoutParams() as ViewGroup.MarginLayoutParams

            // labelLayout
            params.width = itemSize
            // The params are set back on the view so the new width is applied in the next layout
            // pass.
            binding.labelLayout.setLayoutParams(params)
        }

        run{
            val params: ViewGroup.MarginLayoutParams =
            binding!!
                .contentFrame
                .getLayoutParams() as ViewGroup.MarginLayoutParams
            params.height = itemSize
            binding.contentFrame.setLayoutParams(params)
        }

        run {
            val params: FrameLayout.LayoutParams =
            binding!!
                .loadingAnimation
                .getLayoutParams() as FrameLayout.LayoutParams
            params.width = DensityUtils.dpToPx(20f)
            params.height = DensityUtils.dpToPx(20f)
            params.gravity = Gravity.BOTTOM or Gravity.RIGHT
        }

        run {
            val params : FrameLayout.LayoutParams = binding!!
                .thumbnailImage
                .getLayoutParams() as FrameLayout.LayoutParams
            params.width = DensityUtils.dpToPx(20f)
            params.height = DensityUtils.dpToPx(20f)
            params.gravity = Gravity.BOTTOM or Gravity.RIGHT
        }
    }

    /**
     * Whether the camera is in high-quality mode without the unlock, where the filters show the
     * lock (guess: nothing is usable there until unlocked).
     */
    private var highQualityWithoutUnlock = false

    /**
     * The five-argument overload does not touch this flag, so a recycled holder keeps whatever
     * value was last set here.
     */
    fun bind(item: SodaFilterListModel, position: Int, isLastItem: Boolean, colorTheme: FilterListAdapter.ColorTheme, isSliderShown: Boolean, highQualityWithoutUnlock: Boolean) {
        this.highQualityWithoutUnlock = highQualityWithoutUnlock
        bind(item, position, isLastItem, colorTheme, isSliderShown)
    }

    fun bind(item: SodaFilterListModel, position: Int, isLastItem: Boolean, colorTheme: FilterListAdapter.ColorTheme, isSliderShown: Boolean) {
        binding!!.filterTextView.setText(item.filterItemInfo?.iconName)
        loadThumbnail(item, colorTheme)
        // Both handlers are replaced on every bind so that they use the item currently bound, not
        // the one a recycled holder showed before.
        binding.labelLayout.setOnClickListener(View.OnClickListener { v: View? -> listener.onFilterSelected(item) })
        // && binds tighter than ||, so the test is (not the original filter and Ready) or already
        // a favorite; for example, the original filter passes only if it is a favorite. Returning
        // true consumes the long press, and false lets it go on as a normal long click.
        binding.labelLayout.setOnLongClickListener(View.OnLongClickListener { v: View? ->
            if (item.lutFilterModel.lutFilterResType != LutFilterResType.FILTER_TYPE_OR_FILTER
                && item.readyStatus === ReadyStatus.Ready || item.isFavorite
            ) {
                // The blink plays only when the item is being added to favorites, not when it is
                // removed.
                if (!item.isFavorite) {
                    binding.favoriteIcon.startAnimation(blinkAnimation)
                }
                listener.onFilterChanged(item)
                return@OnLongClickListener true
            }
            false
        })
        updateNameAndIcon(item, colorTheme, isSliderShown)
        updateFavoriteIcon(item)
        updateStatusViews(item)
        updateNewMark(item)
        updateVipBadge(item)
        // The first item shows the bottom divider and the last item shows the top divider, so a
        // list with one item shows both.
        if (position == 0) {
            binding
                .bottomDivider
                .visibility = View.VISIBLE
        } else {
            binding
                .bottomDivider
                .visibility = View.GONE
        }
        if (isLastItem) {
            binding
                .topDivider
                .visibility = View.VISIBLE
        } else {
            binding
                .topDivider
                .visibility = View.GONE
        }
    }

    /**
     * Only GRAY gets gray text; every other theme, WHITE included, gets white text.
     */
    open fun applyTextColor(textView: TextView, colorTheme: FilterListAdapter.ColorTheme) {
        if (colorTheme === FilterListAdapter.ColorTheme.GRAY) {
            textView.setTextColor(AppResources.getColor(R.color.gray_4_3))
        } else {
            textView.setTextColor(AppResources.getColor(R.color.white))
        }
    }
}

/*
 * A filter list row that keeps the base holder's behaviour but, after sizes are applied, sets
 * fixed divider widths and a label start margin and draws every label in one gray. The dp sizes
 * are converted once in the companion and shared by all holders.
 */
package com.linecorp.sodacam.android.ep.photo.filter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.linecorp.sodacam.android.filter.adapter.FilterListAdapter
import com.linecorp.sodacam.android.filter.viewHolder.FilterListViewHolder
import com.fendezo.soda.android.R

import unnamed.FilterSelectionProvider as FilterListModelInterface
import unnamed.DisplayUtils.dpToPixelsInt
import unnamed.ResourceUtils.getColor

class EPFilterListViewHolder(
    thumbnailSize: Int,
    itemView: View,
    filterListModelInterface: FilterListModelInterface,
    listener: FilterListAdapter.FilterListListener,
) : FilterListViewHolder(thumbnailSize, itemView, filterListModelInterface, listener) {

    companion object {
        private val itemWidth: Int = dpToPixelsInt(10)
        private val itemMarginStart: Int = dpToPixelsInt(8)
        /**
         * The bottom divider's width is the difference of the two converted values, for example 30
         * - 24 = 6 when they convert to 30 and 24.
         */
        private val textWidth: Int = itemWidth - itemMarginStart

        private fun EPFilterListViewHolder.resolveGrayColor(): Int {
            return getColor(R.color.gray70)
        }
    }

    private val grayColor: Int by lazy { resolveGrayColor() }

    override fun applyThumbnailSize(itemSize: Int) {
        super.applyThumbnailSize(itemSize)

        // This runs after super, so these values are the last ones written. With no binding, or
        // with label params that are not margin params, that part is skipped.
        binding?.let { binding ->
            binding.bottomDivider.layoutParams.width = textWidth
            binding.topDivider.layoutParams.width = itemWidth

            (binding.labelLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                params.marginStart = itemMarginStart
            }
        }
    }

    override fun applyTextColor(textView: TextView, colorTheme: FilterListAdapter.ColorTheme) {
        // colorTheme is ignored. The gray is resolved on first use and cached for each holder.
        textView.setTextColor(grayColor)
    }
}

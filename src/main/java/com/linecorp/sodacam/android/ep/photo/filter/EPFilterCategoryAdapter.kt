/*
 * Shows filter category tabs as TextViews inflated from an EP-specific layout and reuses the base
 * adapter's list manager and click callback. Each view holder sets its click listener and looks up
 * its two text colors once, when it is created. Each bind then sets the group name and the
 * padding, and shows the tab in bold with the full gray color only when its group id equals the
 * selected category id. A click reports the holder's current adapter position to onClick.
 */
package com.linecorp.sodacam.android.ep.photo.filter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.filter.adapter.FilterCategoryAdapter
import com.linecorp.sodacam.android.filter.adapter.model.FilterViewModel
import com.fendezo.soda.android.R
import unnamed.DensityUtils
import unnamed.FilterCategoryInfo

class EPFilterCategoryAdapter(
    listManager: FilterViewModel,
    onClick: (Int) -> Unit
) : FilterCategoryAdapter(listManager, onClick) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterCategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.ep_filter_category_item_view,
            parent, false
        )
        // The same onClick lambda is passed to every holder, so all tabs report clicks through one
        // callback.
        return EPFilterCategoryViewHolder(view, onClick)
    }

    class EPFilterCategoryViewHolder(itemView: View, onClick: (Int) -> Unit) : FilterCategoryAdapter.FilterCategoryViewHolder(itemView,onClick) {
        private val selectedTextColor: Int
        private val unselectedTextColor: Int

        init {
            // The position is read when the click happens, not captured at bind time, so it stays
            // right after items move.
            itemView.setOnClickListener {
                notifyItemClick(onClick,this,it)
            }
            // Both colors come from the application context, so they are resolved once per holder
            // instead of on every bind.
            selectedTextColor = ContextCompat.getColor(SodaApplication.getContext(), R.color.gray70)
            unselectedTextColor = ContextCompat.getColor(SodaApplication.getContext(), R.color.gray70_opacity50)
        }

        override fun bindItem(
            filterCategoryItem: FilterCategoryInfo,
            selectedCategoryId: Long?,
            is916: Boolean
        ) {
            (itemView as TextView).apply {
                text = filterCategoryItem.filterGroupName
                // The first tab gets an 18dp left inset and the others 10dp. Padding is set on
                // every bind because a recycled view keeps the padding from its previous position.
                if (adapterPosition == 0) {
                    setPadding(DensityUtils.dp(18f), 0, DensityUtils.dp(10f), 0)
                } else {
                    setPadding(DensityUtils.dp(10f), 0, DensityUtils.dp(10f), 0)
                }
                // The is916 flag is not used by this binding.
                val isCategorySelected = filterCategoryItem.filterGroupId == selectedCategoryId
                if (isCategorySelected) {
                    setTypeface(Typeface.DEFAULT_BOLD)
                } else {
                    setTypeface(Typeface.DEFAULT)
                }
                setTextColor(if (isCategorySelected) selectedTextColor else unselectedTextColor)
            }
        }

        companion object {
            /**
             * The holder's adapterPosition is forwarded as is. When the holder is not bound to a
             * position, this value is RecyclerView.NO_POSITION.
             */
            private fun notifyItemClick(onClick: (Int) -> Unit, holder : EPFilterCategoryViewHolder, view: View) {
                onClick.invoke(
                    holder.adapterPosition
                )
            }
        }

    }
}

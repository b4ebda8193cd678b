/*
 * Feeds a RecyclerView with filter category labels read live from the view model's allFilters.
 * Each row is a TextView whose color depends on two pieces of adapter state: whether the row's
 * group id equals the selected id, and the is916 flag that chooses between two color pairs.
 * Changing either piece through its setter rebinds the whole list. A click only passes the row's
 * adapter position to the onClick callback, so the caller must turn that position into a category
 * and call setSelectedCategoryId or setLastCategoryId.
 */
package com.linecorp.sodacam.android.filter.adapter

import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.filter.adapter.model.FilterViewModel
import com.fendezo.soda.android.R

import unnamed.DensityUtils
import unnamed.FilterCategoryInfo

open class FilterCategoryAdapter(
    private val listManager: FilterViewModel,
    protected val onClick: (Int) -> Unit,
) : RecyclerView.Adapter<FilterCategoryAdapter.FilterCategoryViewHolder>() {

    /**
     * Read from listManager on every access, so counts and bindings follow the view model's
     * current list without keeping a copy.
     */
    val items: List<FilterCategoryInfo>
        get() = listManager.allFilters

    /**
     * -1 matches no row unless some group really has id -1; this changes only through
     * setSelectedCategoryId.
     */
    var selectedCategoryId = -1L
        private set

    /**
     * Set only with a non-null id, so it stays -1 until setLastCategoryId is first called and
     * never becomes null.
     */
    var lastCategoryId: Long? = -1L
        private set

    private var is916 = false

    override fun onBindViewHolder(holder: FilterCategoryViewHolder, position: Int) {
        holder.bindItem(items[position], selectedCategoryId, is916)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterCategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.category_item_view, parent, false)

        return FilterCategoryViewHolder(view, onClick)
    }

    fun setIs916(b: Boolean) {
        is916 = b
        // Every row's color depends on this flag, so all rows are rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    open class FilterCategoryViewHolder(itemView: View, private val onClick: (Int) -> Unit) : RecyclerView.ViewHolder(itemView) {

        /**
         * Resolved once per holder from the application context, not from the parent view's
         * context.
         */
        private val selectedTextColor = ContextCompat.getColor(SodaApplication.getContext(), R.color.point2)
        private val selectedWhiteTextColor = ContextCompat.getColor(SodaApplication.getContext(), R.color.white)
        private val unselectedTextColor = ContextCompat.getColor(SodaApplication.getContext(), R.color.gray_4_3)
        private val unselectedWhiteTextColor = ContextCompat.getColor(SodaApplication.getContext(), R.color.white50)
        init {
            itemView.setOnClickListener { clickedView: View ->
                onItemClick(this, clickedView)
            }
        }

        private fun onItemClick(viewHolder: FilterCategoryViewHolder, view: View?) {
            // During layout changes adapterPosition can be RecyclerView.NO_POSITION (-1), and the
            // callback receives it unchanged.
            viewHolder.onClick(viewHolder.adapterPosition)
        }

        open fun bindItem(filterCategoryItem: FilterCategoryInfo, selectedCategoryId: Long?, is916: Boolean) {
            // Requires the inflated layout's root to be a TextView; any other root throws
            // ClassCastException here.
            val view = itemView as TextView
            view.setText(filterCategoryItem.filterGroupName)

            // Only the first row gets an 18dp leading inset; all other rows use 10dp, and the
            // right side is always 10dp.
            if (adapterPosition == 0) {
                itemView.setPadding(DensityUtils.dpToPx(18f), 0, DensityUtils.dpToPx(10f), 0)
            } else {
                itemView.setPadding(DensityUtils.dpToPx(10f), 0, DensityUtils.dpToPx(10f), 0)
            }
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            view.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL))

            val groupId = filterCategoryItem.filterGroupId
            // Example: with selected id 5, the row for group 5 gets white when is916 is true and
            // point2 otherwise, while group 7 gets white50 or gray_4_3.
            if (selectedCategoryId != null && groupId == selectedCategoryId) {
                if (is916) {
                    view.setTextColor(selectedWhiteTextColor)
                } else {
                    view.setTextColor(selectedTextColor)
                }
            } else {
                if (is916) {
                    view.setTextColor(unselectedWhiteTextColor)
                } else {
                    view.setTextColor(unselectedTextColor)
                }
            }
        }
    }

    fun setSelectedCategoryId(categoryId: Long) {
        // Returns early on the same id to skip a redundant full rebind.
        if (selectedCategoryId == categoryId) {
            return
        }
        selectedCategoryId = categoryId
        notifyDataSetChanged()
    }

    fun setLastCategoryId(categoryId: Long?) {
        // A null id is ignored, and both ids keep their values.
        if (categoryId == null) {
            return
        }
        setSelectedCategoryId(categoryId)
        lastCategoryId = categoryId
    }
}

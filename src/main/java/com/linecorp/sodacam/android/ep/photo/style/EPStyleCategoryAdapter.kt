/*
 * Shows style categories as text rows and bolds the row whose id equals selectedId. A tap only
 * passes the item to onClick; the adapter never changes the selection itself. Callers fill the
 * list through updateItems or submitCategories and pick a row through selectCategory or
 * setCategoryId, which also record lastSelectedId. Each list or selection change rebinds every
 * row.
 */
package com.linecorp.sodacam.android.ep.photo.style

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.style.response.StyleCategoryItem
import com.fendezo.soda.android.R
import unnamed.AppResources
import unnamed.DensityUtils

class EPStyleCategoryAdapter(
    private val onClick: (StyleCategoryItem) -> Unit,
) : RecyclerView.Adapter<EPStyleCategoryAdapter.StyleCategoryViewHolder>() {

    private var is916: Boolean = false
    val items = ArrayList<StyleCategoryItem>()

    /**
     * The default of -1 stays in place until a caller selects a category. Assigning the same id
     * again does nothing. A new id rebinds all rows, so the old row loses its bold style and the
     * new row gains it.
     */
    var selectedId = -1L
        set(value) {
            if (field == value) return
            field = value
            notifyDataSetChanged()
        }
    /**
     * This changes only through selectCategory. Assigning selectedId directly leaves it at its old
     * value.
     */
    var lastSelectedId: Long? = -1L
        private set
    fun getItemById(id: Long) = items.firstOrNull { it.id == id }

    /** The callers' names for [items], [selectedId], [lastSelectedId] and the lookups below. */
    val categories: List<StyleCategoryItem>
        get() = items

    val selectedCategoryId: Long
        get() = selectedId

    val previousCategoryId: Long?
        get() = lastSelectedId

    fun setCategoryId(id: Long?) = selectCategory(id)

    fun submitCategories(categories: ArrayList<StyleCategoryItem>) = updateItems(categories)

    fun indexOfCategory(id: Long): Int = getItemPosition(id)

    fun findCategory(id: Long): StyleCategoryItem? = getItemById(id)

    /**
     * Returns the index of the first item with this id, or -1 when no item has it.
     */
    fun getItemPosition(id: Long): Int {
        items.forEachIndexed { index, item ->
            if (item.id == id) return index
        }
        return -1
    }

    /**
     * Copies the given items into the adapter's own list. selectedId is kept, so it may name an id
     * that is no longer in the list, and then no row is bold.
     */
    fun updateItems(items: ArrayList<StyleCategoryItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun selectCategory(value: Long?) {
        // A null id is ignored, which keeps both the current and the last selection.
        if (value == null) return

        selectedId = value
        lastSelectedId = value
    }

    override fun onBindViewHolder(holder: StyleCategoryViewHolder, position: Int) {
        holder.bind(items[position], selectedId, is916)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleCategoryViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.ep_style_category_item_view, parent, false)
        return StyleCategoryViewHolder(view, onClick)
    }

    override fun getItemCount() = items.size

    class StyleCategoryViewHolder(
        itemView: View,
        private val onClick: (StyleCategoryItem) -> Unit,
    ) : RecyclerView.ViewHolder(itemView) {
        fun bind(styleCategoryItem: StyleCategoryItem, selectedCategoryId: Long?, is916: Boolean) {
            itemView.setOnClickListener {
                onClick(styleCategoryItem)
            }
            // The click listener is replaced on each bind, so a reused row always reports the item
            // it shows now.
            val isSelected = styleCategoryItem.id == selectedCategoryId && selectedCategoryId != null

            (itemView as TextView).apply {
                text = styleCategoryItem.name
                // The first row gets 16dp of left padding and every other row gets 10dp, so only
                // the leading edge of the list has a larger margin.
                when (adapterPosition) {
                    0 -> {
                        setPadding(
                            DensityUtils.dpToPx(16.0f),
                            0,
                            DensityUtils.dpToPx(10.0f),
                            0,
                        )
                    }
                    else -> {
                        setPadding(
                            DensityUtils.dpToPx(10.0f),
                            0,
                            DensityUtils.dpToPx(10.0f),
                            0,
                        )
                    }
                }

                setTypeface(if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
                setTextColor(AppResources.getColor(if (isSelected) R.color.gray70
                else R.color.gray70_opacity50))
            }
        }
    }
}

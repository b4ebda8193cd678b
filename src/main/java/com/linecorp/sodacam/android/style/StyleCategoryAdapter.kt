/*
 * Shows style category names as TextViews in a RecyclerView, highlights the selected one and
 * passes each tapped item to the onClick callback. The setters store the list, the selected id or
 * the is916 flag, then call notifyDataSetChanged, so every visible row is rebound.
 * onBindViewHolder hands the selected id and flag to the holder, which sets padding, text style
 * and one of four colors. Entries are force-unwrapped everywhere, so the list must not hold nulls.
 */
package com.linecorp.sodacam.android.style

import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.style.response.StyleCategoryItem
import com.fendezo.soda.android.R
import unnamed.DensityUtils

@StabilityInferred(parameters = 0)
class StyleCategoryAdapter(private val onClick: (StyleCategoryItem) -> Unit) :
    RecyclerView.Adapter<StyleCategoryAdapter.StyleCategoryViewHolder>() {
    @StabilityInferred(parameters = 1)
    class StyleCategoryViewHolder(
        itemView: View, private val clickListener: (StyleCategoryItem) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each holder resolves these four colors once, from the application context, when it is
         * created.
         */
        private val pointColor = ContextCompat.getColor(SodaApplication.getContext(), R.color.point)
        private val whiteColor = ContextCompat.getColor(SodaApplication.getContext(), R.color.white)
        private val gray43Color = ContextCompat.getColor(SodaApplication.getContext(), R.color.gray_4_3)
        private val white50Color = ContextCompat.getColor(SodaApplication.getContext(), R.color.white50)

        fun bind(styleCategoryItem: StyleCategoryItem, selectedCategoryId: Long?, is916: Boolean) {
            itemView.setOnClickListener {
                clickListener(styleCategoryItem)
            }
            (itemView as TextView).text = styleCategoryItem.name
            // Position 0 gets 16dp start padding and every other row gets 10dp. The position is
            // read at bind time, so a row reused at position 0 is padded correctly.
            if (adapterPosition == 0) {
                itemView.setPadding(DensityUtils.dpToPx(16f), 0, DensityUtils.dpToPx(10f), 0)
            } else {
                itemView.setPadding(DensityUtils.dpToPx(10f), 0, DensityUtils.dpToPx(10f), 0)
            }
            val textView = itemView as TextView
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            textView.typeface = Typeface.create("sans-serif", Typeface.NORMAL)

            // Picks the color by selection and is916. Selected rows get white when is916 is set
            // and the point color otherwise. Unselected rows get white50 or gray_4_3 in the same
            // way.
            if (styleCategoryItem.id == selectedCategoryId && selectedCategoryId != null) {
                if (is916) {
                    textView.setTextColor(whiteColor)
                } else {
                    textView.setTextColor(pointColor)
                }
            } else {
                if (is916) {
                    textView.setTextColor(white50Color)
                } else {
                    textView.setTextColor(gray43Color)
                }
            }
        }
    }

    private var items: ArrayList<StyleCategoryItem?> = ArrayList<StyleCategoryItem?>()
    /**
     * Starts at -1, so no row is selected unless an item has id -1.
     */
    private var selectedId: Long = -1
    private var lastSelectedId: Long? = -1L
    private var is916 = false

    fun findItem(id: Long): StyleCategoryItem? {
        for (item in items) {
            // Throws if the list holds a null entry.
            if (item!!.id == id) {
                return item
            }
        }
        return null
    }

    fun indexOfId(id: Long): Int {
        // Returns -1 when no item has the id.
        return items.indexOfFirst { item -> item!!.id == id }
    }

    /**
     * Returns the backing list itself, so a caller's changes are not followed by a notify.
     */
    fun getItems(): java.util.ArrayList<StyleCategoryItem?> {
        return items
    }

    fun getSelectedId(): Long {
        return selectedId
    }

    fun getLastSelectedId(): Long? {
        return lastSelectedId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleCategoryViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val root = inflater.inflate(R.layout.category_item_view, parent, false)
        return StyleCategoryViewHolder(root, onClick)
    }

    override fun onBindViewHolder(holder: StyleCategoryViewHolder, position: Int) {
        holder.bind(items[position]!!, selectedId, is916)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setIs916(value: Boolean) {
        is916 = value
        notifyDataSetChanged()
    }

    fun setItems(value: ArrayList<StyleCategoryItem>) {
        // Copies the elements, so later changes to the caller's list do not reach the adapter.
        items.clear()
        items.addAll(value)
        notifyDataSetChanged()
    }

    fun setSelectedId(value: Long) {
        // Skips the full rebind when the id has not changed.
        if (selectedId == value) {
            return
        }
        selectedId = value
        notifyDataSetChanged()
    }

    fun setLastSelectedId(value: Long?) {
        // A null value changes nothing.
        if (value == null) {
            return
        }

        // The selection is updated first. For example, if 5 is already selected, passing 5 skips
        // the rebind but still records 5 here.
        setSelectedId(value)
        lastSelectedId = value
    }

    fun hasItem(styleId: Long) : Boolean {
        for (item in items) {
            if (item!!.id == styleId) {
                return true
            }
        }
        return false
    }
}

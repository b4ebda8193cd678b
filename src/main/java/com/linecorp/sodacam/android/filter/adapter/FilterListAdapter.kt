/*
 * Binds the view model's filter list to FilterListViewHolder rows, reading getFilters() on every
 * call and casting each entry to SodaFilterListModel. The color theme, selection flag and
 * high-quality flag live here and are passed into every bind, but each setter refreshes a
 * different number of rows. Favorite changes flag every Filter-type entry that shares the model's
 * id and notify those rows, then ask the view model to insert or remove the model, passing this
 * adapter along. The interface and listener are handed unchanged to each view holder.
 */
package com.linecorp.sodacam.android.filter.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.linecorp.sodacam.android.filter.adapter.model.FilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.filter.viewHolder.FilterListViewHolder
import com.fendezo.soda.android.R

import unnamed.FilterSelectionProvider as FilterListModelInterface
import com.annimon.stream.Stream as ObservableList

open class FilterListAdapter(
    private val listManager: FilterViewModel,
    protected val filterListModelInterface: FilterListModelInterface,
    protected val listener: FilterListListener,
    protected val thumbnailSize: Int
) : RecyclerView.Adapter<FilterListViewHolder>() {

    /**
     * setColorTheme does not notify, so a new theme appears only on rows bound after the change.
     */
    private var colorTheme: ColorTheme = ColorTheme.GRAY
    private var highQualityWithoutUnlock = false

    /**
     * Every bind reads this flag, but setSelectionEnabled refreshes one position, so other visible
     * rows keep the old state until they are rebound.
     */
    var selectionEnabled: Boolean = true
        private set

    override fun onBindViewHolder(holder: FilterListViewHolder, position: Int) {
        val filterListModel = listManager.filters[position] as SodaFilterListModel

        // The third argument is true only for the final row; with 10 items, only position 9 gets
        // true.
        holder.bind(filterListModel, position, position == itemCount-1,
            colorTheme, selectionEnabled, highQualityWithoutUnlock)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterListViewHolder {

        val root = LayoutInflater.from(parent.context).inflate(
            R.layout.filter_list_view,
            parent,
            false)

        return FilterListViewHolder(
            thumbnailSize, root,
            filterListModelInterface, listener
        )
    }

    override fun getItemCount(): Int {
        return listManager.filters.size
    }

    /**
     * Any exception, such as a failed cast or an out-of-range position, falls back to the Filter
     * ordinal. onCreateViewHolder ignores viewType, so every row uses the same layout.
     */
    override fun getItemViewType(position: Int): Int {
        try {
            val model = listManager.filters[position] as SodaFilterListModel
            return model.sodaFilterListModelType.ordinal
        } catch (e: Exception) {
            return SodaFilterListModel.SodaFilterListModelType.Filter.ordinal
        }
    }

    fun setColorTheme(colorTheme: ColorTheme) {
        this.colorTheme = colorTheme
    }

    fun setHighQualityWithoutUnlock(
        highQualityWithoutUnlock: Boolean
    ) {
        this.highQualityWithoutUnlock = highQualityWithoutUnlock
        notifyDataSetChanged()
    }

    fun setSelectionEnabled(selectionEnabled: Boolean, position: Int) {
        this.selectionEnabled = selectionEnabled
        notifyItemChanged(position)
    }

    fun addFavorite(model: SodaFilterListModel) {
        // Found by equality before any flags change; -1 when this exact model is not in the list.
        val index = listManager.filters.indexOf(model)

        // Matches on id and type only, so copies of the same filter at several positions are all
        // flagged and each row is notified.
        ObservableList.of(listManager.filters).indexed()
            .filter { entry ->
                val favoriteModel = entry.second as SodaFilterListModel
                favoriteModel.sodaFilterListModelType == SodaFilterListModel.SodaFilterListModelType.Filter
                        && favoriteModel.id == model.id
            }
            .forEach { entry ->
                (entry.second as SodaFilterListModel).isFavorite = true
                notifyItemChanged(entry.first)
            }

        // The used date, row refresh and insertion happen only when the model itself is in the
        // list.
        if (index >= 0) {
            model.updateUsedDate(System.currentTimeMillis(), true)
            notifyItemChanged(index)
            listManager.insertFilter(model, this)
        }
    }

    fun removeFavorite(model: SodaFilterListModel) {

        ObservableList.of(listManager.filters).indexed()
            .filter { entry ->
                val removedModel = entry.second as SodaFilterListModel
                removedModel.sodaFilterListModelType == SodaFilterListModel.SodaFilterListModelType.Filter
                        && removedModel.id == model.id
            }
            .forEach { entry ->
                (entry.second as SodaFilterListModel).isFavorite = false
                notifyItemChanged(entry.first)
            }

        // Removal is requested whether or not any entry matched.
        listManager.removeFilter(model, this)
    }

    fun getModelAt(position: Int): SodaFilterListModel {
        return listManager.filters[position] as SodaFilterListModel
    }

    fun indexOfModel(sodaFilterListModel: SodaFilterListModel): Int {
        // First position with the same id, category and type, or -1
        return listManager.filters.indexOfFirst {
            val filterListModel = it as SodaFilterListModel
            // All three fields must match, so an entry with the same id in another category or of
            // another type is not found.
            filterListModel.id == sodaFilterListModel.id &&
                    filterListModel.categoryId == sodaFilterListModel.categoryId &&
                    filterListModel.sodaFilterListModelType == sodaFilterListModel.sodaFilterListModelType
        }
    }

    fun refreshFilterById(filterId: Int) {

        try {
            // Notifies every Filter-type row whose id equals filterId, without changing the
            // models.
            ObservableList.of(listManager.filters).indexed()
                .filter { entry ->
                    val removedModel = entry.second as SodaFilterListModel
                    removedModel.sodaFilterListModelType == SodaFilterListModel.SodaFilterListModelType.Filter
                            && removedModel.id == filterId
                }
                .forEach { entry ->
                    notifyItemChanged(entry.first)
                }

            (listManager.filters[4] as SodaFilterListModel).statusInfo
            (listManager.filters[6] as SodaFilterListModel).statusInfo
        } catch (e: Exception){

        }
    }

    /**
     * Passed to each FilterListViewHolder; the adapter calls none of these methods itself.
     * The camera's form of FilterListListener (one listener type for both callers).
     */
    interface FilterListAdapterListener : FilterListListener {
        fun onModelClicked(model: SodaFilterListModel)
        fun onModelLongClicked(model: SodaFilterListModel)
        fun isSelectionAllowed(): Boolean

        /** The rows' form of this listener: a tap selects (when allowed), a long press changes the favorite. */
        override fun onFilterSelected(model: SodaFilterListModel) {
            if (isSelectionAllowed()) onModelClicked(model)
        }

        override fun onFilterChanged(model: SodaFilterListModel) = onModelLongClicked(model)
    }

    /**
     * Passed into every bind along with the other display flags.
     */
    enum class ColorTheme {
        WHITE, GRAY
    }

    /**
     * What FilterListViewHolder reports: a tap selects the filter, a long press toggles its
     * favourite state.
     */
    interface FilterListListener {
        fun onFilterSelected(model: SodaFilterListModel)
        fun onFilterChanged(model: SodaFilterListModel)
    }
}

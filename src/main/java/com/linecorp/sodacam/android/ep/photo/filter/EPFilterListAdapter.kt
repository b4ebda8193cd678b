/*
 * Changes only view holder creation on the shared filter list adapter. List data, binding and
 * callbacks stay in FilterListAdapter, and each row uses the EP holder.
 */
package com.linecorp.sodacam.android.ep.photo.filter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.linecorp.sodacam.android.filter.adapter.FilterListAdapter
import com.linecorp.sodacam.android.filter.adapter.model.FilterViewModel
import com.linecorp.sodacam.android.filter.viewHolder.FilterListViewHolder
import com.fendezo.soda.android.R

import unnamed.FilterSelectionProvider as FilterListModelInterface

class EPFilterListAdapter(
    listManager: FilterViewModel,
    filterListModelInterface: FilterListModelInterface,
    listener: FilterListAdapter.FilterListListener,
    thumbnailSize: Int,
) : FilterListAdapter(listManager, filterListModelInterface, listener, thumbnailSize) {

    /**
     * viewType is ignored. Every row inflates filter_list_view without attaching it to parent, and
     * gets an EPFilterListViewHolder built from the adapter's thumbnail size, selection model and
     * listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterListViewHolder {
        val layout = R.layout.filter_list_view
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return EPFilterListViewHolder(thumbnailSize, view, filterListModelInterface, listener)
    }
}

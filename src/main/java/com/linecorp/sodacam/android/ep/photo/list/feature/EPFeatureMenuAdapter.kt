/*
 * Shows a list of menu items and uses EPFeatureMenuDiff to work out how to update the list when it
 * changes. Every row gets its own view holder, and all holders share the one callbacks object.
 * Binding passes the item at the row's position.
 */
package com.linecorp.sodacam.android.ep.photo.list.feature

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.linecorp.sodacam.android.ep.model.EPFeatureMenuDiff
import com.linecorp.sodacam.android.ep.model.MenuItem
import unnamed.FeatureMenuCallbacks

class EPFeatureMenuAdapter<T : MenuItem>(
    private val callbacks: FeatureMenuCallbacks<T>,
) : ListAdapter<T, EPFeatureMenuViewHolder<T>>(EPFeatureMenuDiff()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EPFeatureMenuViewHolder<T> {
        return EPFeatureMenuViewHolder(parent, callbacks)
    }

    override fun onBindViewHolder(holder: EPFeatureMenuViewHolder<T>, position: Int) {
        val item = getItem(position)
        holder.bindItem(item)
    }
}

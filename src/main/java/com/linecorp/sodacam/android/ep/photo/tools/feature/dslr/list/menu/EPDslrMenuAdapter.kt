/*
 * Shows the list of DSLR menu items. Lists are diffed with EPDslrMenu.diffCallback, every holder
 * shares the single listener given to the adapter, and each holder is bound with the item at its
 * position.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.list.menu

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.model.EPDslrMenu
import unnamed.DslrMenuListener

class EPDslrMenuAdapter(
    private val listener: DslrMenuListener,
) : ListAdapter<EPDslrMenu, EPDslrMenuViewHolder>(
    EPDslrMenu.diffCallback(),
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EPDslrMenuViewHolder {
        return EPDslrMenuViewHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: EPDslrMenuViewHolder, position: Int) {
        holder.bindItem(getItem(position))
    }
}

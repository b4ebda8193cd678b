/*
 * Shows CategoryItem rows in a RecyclerView, diffing submitted lists with CategoryItem's callback,
 * and hands the one listener to every holder it creates.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.list.category

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import unnamed.CategoryItem
import unnamed.CategoryItemListener

class EPAiHairCategoryAdapter(
    private val listener: CategoryItemListener
) : ListAdapter<CategoryItem, EPAiHairCategoryViewHolder>(CategoryItem.diffCallback()) {

    override fun onBindViewHolder(holder: EPAiHairCategoryViewHolder, position: Int) {
        // getItem reads the list last applied by submitList, so the position indexes the diffed
        // current list.
        holder.bindItem(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EPAiHairCategoryViewHolder {
        return EPAiHairCategoryViewHolder(parent = parent, listener = listener)
    }
}

/*
 * Shows EPAiFaceCategory rows in a RecyclerView, diffing with EPAiFaceCategory.diff; every holder
 * shares the one listener, and binding hands the item at that position to
 * EPAiFaceCategoryViewHolder.bindItem.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.list.category

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import unnamed.AiFaceCategoryListener
import unnamed.EPAiFaceCategory

class EPAiFaceCategoryAdapter(private val listener: AiFaceCategoryListener) : ListAdapter<EPAiFaceCategory, EPAiFaceCategoryViewHolder>(EPAiFaceCategory.diff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EPAiFaceCategoryViewHolder {
        return EPAiFaceCategoryViewHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: EPAiFaceCategoryViewHolder, position: Int) {
        holder.bindItem(getItem(position))
    }
}

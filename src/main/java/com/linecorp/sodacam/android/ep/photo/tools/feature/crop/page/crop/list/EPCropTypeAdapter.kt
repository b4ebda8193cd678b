/*
 * Adapter for crop types that compares items with EPCropType.Diff and gives every view holder the
 * same listener. findPosition uses that same Diff identity rule to map a type back to its index in
 * the committed list.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop.page.crop.list

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model.EPCropType
import unnamed.CropTypeListener

internal class EPCropTypeAdapter(
    private val listener: CropTypeListener,
) : ListAdapter<EPCropType, EPCropTypeViewHolder>(EPCropType.Diff) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): EPCropTypeViewHolder {
        return EPCropTypeViewHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: EPCropTypeViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    fun findPosition(item: EPCropType): Int {
        var pos = 0

        currentList.forEach { type ->
            val itemCallback = EPCropType.Diff

            // Matches on item identity, not on full content, the same test ListAdapter uses when
            // diffing.
            if (itemCallback.areItemsTheSame(item, type)) {
                // Linear scan: a type equal to the third entry returns 2.
                return pos
            }

            pos++
        }

        // Returned when nothing matches, including when the list is empty.
        return -1
    }
}

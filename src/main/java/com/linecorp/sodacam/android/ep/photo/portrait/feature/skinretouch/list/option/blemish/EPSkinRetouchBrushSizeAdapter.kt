/*
 * Lists brush-size entries in a RecyclerView. Every row uses the same view holder type, all rows
 * share one listener, and EditPhotoSkinRetouchBrushSizeDiff decides which rows change.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.list.option.blemish

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchBrushSize
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EditPhotoSkinRetouchBrushSizeDiff
import unnamed.EPSkinRetouchBrushSizeListener

class EPSkinRetouchBrushSizeAdapter(
    private val listener: EPSkinRetouchBrushSizeListener
) : ListAdapter<EPSkinRetouchBrushSize, EPSkinRetouchBrushSizeViewHolder>(EditPhotoSkinRetouchBrushSizeDiff()) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): EPSkinRetouchBrushSizeViewHolder = EPSkinRetouchBrushSizeViewHolder(parent, listener)

    override fun onBindViewHolder(holder: EPSkinRetouchBrushSizeViewHolder, position: Int) {
        // Each bind passes the item now at this position, so a recycled holder picks up the new
        // size and click target.
        holder.bind(getItem(position))
    }
}

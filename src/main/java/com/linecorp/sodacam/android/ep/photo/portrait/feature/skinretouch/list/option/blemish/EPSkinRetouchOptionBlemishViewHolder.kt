/*
 * Builds the blemish option row, which holds a nested RecyclerView listing every brush size with
 * fixed spacing. The listener given to this holder goes straight to the inner adapter, so taps on
 * a size reach it directly.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.list.option.blemish

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.edit.view.LinearItemDecoration
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchBrushSize
import com.linecorp.sodacam.android.sodacam.databinding.OptionEditPhotoSkinRetouchBlemishBinding
import unnamed.DisplayUtils
import unnamed.EPSkinRetouchBrushSizeListener as EPSkinRetouchBlemishListener

class EPSkinRetouchOptionBlemishViewHolder(
    parent: ViewGroup,
    listener: EPSkinRetouchBlemishListener,
    binding: OptionEditPhotoSkinRetouchBlemishBinding = OptionEditPhotoSkinRetouchBlemishBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    )
) : RecyclerView.ViewHolder(binding.root) {

    private val brushSizeAdapter: EPSkinRetouchBrushSizeAdapter =
        EPSkinRetouchBrushSizeAdapter(listener)

    init {
        // All enum values are submitted once, in declaration order, when the holder is built.
        // Nothing here submits the list again.
        val brushSizeItems: List<EPSkinRetouchBrushSize> =
            EPSkinRetouchBrushSize.values().toList()
        brushSizeAdapter.submitList(brushSizeItems)

        with(binding.brushSizeList) {
            adapter = brushSizeAdapter
            // A gap of 27 dp is converted to pixels and used as the spacing for
            // LinearItemDecoration.
            addItemDecoration(LinearItemDecoration(DisplayUtils.dpToPixelsInt(27)))
        }
    }
}

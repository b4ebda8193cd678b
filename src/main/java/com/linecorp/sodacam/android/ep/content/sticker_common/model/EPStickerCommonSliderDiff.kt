/*
 * Tells a RecyclerView differ that two sticker sliders are the same entry when sticker id, slider
 * type and slider key all match, and that their contents are unchanged only when the two items are
 * fully equal.
 */
package com.linecorp.sodacam.android.ep.content.sticker_common.model

import androidx.recyclerview.widget.DiffUtil
import unnamed.EPStickerCommonSlider

class EPStickerCommonSliderDiff : DiffUtil.ItemCallback<EPStickerCommonSlider>() {

    override fun areItemsTheSame(oldItem: EPStickerCommonSlider, newItem: EPStickerCommonSlider): Boolean =
        oldItem.stickerId == newItem.stickerId &&
                oldItem.sliderType == newItem.sliderType &&
                oldItem.sliderKey == newItem.sliderKey

    override fun areContentsTheSame(oldItem: EPStickerCommonSlider, newItem: EPStickerCommonSlider): Boolean =
        oldItem == newItem
}

package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.model

import androidx.recyclerview.widget.DiffUtil
import unnamed.EPAiFlashSlider

class EPAiFlashSliderDiff : DiffUtil.ItemCallback<EPAiFlashSlider>() {

    /**
     * The sticker id and slider type together identify an item; changes to any other field count as
     * a content change.
     */
    override fun areItemsTheSame(oldItem: EPAiFlashSlider, newItem: EPAiFlashSlider): Boolean =
        oldItem.stickerId == newItem.stickerId && oldItem.sliderType == newItem.sliderType

    override fun areContentsTheSame(oldItem: EPAiFlashSlider, newItem: EPAiFlashSlider): Boolean =
        oldItem == newItem
}

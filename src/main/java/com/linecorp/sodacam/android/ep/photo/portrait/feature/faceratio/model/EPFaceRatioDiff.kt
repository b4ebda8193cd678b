package com.linecorp.sodacam.android.ep.photo.portrait.feature.faceratio.model

import androidx.recyclerview.widget.DiffUtil
import unnamed.EPFaceRatio

class EPFaceRatioDiff : DiffUtil.ItemCallback<EPFaceRatio>() {

    /**
     * The beauty key name identifies an item; changes to any other field count as a content change.
     */
    override fun areItemsTheSame(oldItem: EPFaceRatio, newItem: EPFaceRatio): Boolean =
        oldItem.beautyKeyName == newItem.beautyKeyName

    override fun areContentsTheSame(oldItem: EPFaceRatio, newItem: EPFaceRatio): Boolean =
        oldItem == newItem
}

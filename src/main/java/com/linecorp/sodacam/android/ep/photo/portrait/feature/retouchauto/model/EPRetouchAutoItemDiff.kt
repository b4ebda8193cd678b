package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.model

import androidx.recyclerview.widget.DiffUtil
import unnamed.BeautyItem2

class EPRetouchAutoItemDiff : DiffUtil.ItemCallback<BeautyItem2>() {

    /**
     * The beauty key name identifies an item; changes to any other field count as a content change.
     */
    override fun areItemsTheSame(oldItem: BeautyItem2, newItem: BeautyItem2): Boolean =
        oldItem.keyName == newItem.keyName

    override fun areContentsTheSame(oldItem: BeautyItem2, newItem: BeautyItem2): Boolean =
        oldItem == newItem
}

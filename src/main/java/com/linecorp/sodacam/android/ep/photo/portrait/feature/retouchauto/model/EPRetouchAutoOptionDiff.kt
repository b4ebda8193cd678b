package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.model

import androidx.recyclerview.widget.DiffUtil
import unnamed.OptionItem

/**
 * Diff of the auto retouch option rows: a row is the same when it belongs to the same face and the
 * same menu item (its key name), and unchanged when all its fields are equal.
 */
class EPRetouchAutoOptionDiff : DiffUtil.ItemCallback<OptionItem>() {
    override fun areItemsTheSame(oldItem: OptionItem, newItem: OptionItem): Boolean =
        oldItem.trackId == newItem.trackId && oldItem.beautyItem.keyName == newItem.beautyItem.keyName

    override fun areContentsTheSame(oldItem: OptionItem, newItem: OptionItem): Boolean =
        oldItem == newItem
}

package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.model

import androidx.recyclerview.widget.DiffUtil
import unnamed.EPAiFaceCategory

class EPAiFaceCategoryDiff : DiffUtil.ItemCallback<EPAiFaceCategory>() {

    /**
     * The category id identifies an item; changes to any other field count as a content change.
     */
    override fun areItemsTheSame(oldItem: EPAiFaceCategory, newItem: EPAiFaceCategory): Boolean =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: EPAiFaceCategory, newItem: EPAiFaceCategory): Boolean =
        oldItem == newItem
}

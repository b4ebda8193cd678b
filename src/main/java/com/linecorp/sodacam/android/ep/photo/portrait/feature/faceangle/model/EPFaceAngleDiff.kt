package com.linecorp.sodacam.android.ep.photo.portrait.feature.faceangle.model

import androidx.recyclerview.widget.DiffUtil

/**
 * Lets a RecyclerView differ compare face angles: an entry is only ever the same as itself.
 */
class EPFaceAngleDiff : DiffUtil.ItemCallback<EPFaceAngle>() {
    override fun areItemsTheSame(oldItem: EPFaceAngle, newItem: EPFaceAngle): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: EPFaceAngle, newItem: EPFaceAngle): Boolean = oldItem == newItem
}

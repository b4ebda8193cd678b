/*
 * Tells DiffUtil how two lists of beauty rows differ. Rows match when their beauty ids are equal.
 * A matched row is unchanged only if its selected, isDefault and enabled flags match and both
 * aspect ratios are the same instance.
 */
package com.linecorp.sodacam.android.beauty.face.beauty

import androidx.recyclerview.widget.DiffUtil
import com.linecorp.sodacam.android.camera.model.AspectRatioType

class AdvancedBeautyDiffCallback(
    private val oldList: List<FaceBeautyListItem>,
    private val newList: List<FaceBeautyListItem>,
    private val oldRatio: AspectRatioType,
    private val newRatio: AspectRatioType,
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].beauty.id == newList[newItemPosition].beauty.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // The ratio is part of every content check. A different ratio therefore marks every
        // matched row as changed, so DiffUtil rebinds all of them even when the list itself is the
        // same.
        return areItemsTheSame(oldItemPosition, newItemPosition) &&
                oldList[oldItemPosition].selected == newList[newItemPosition].selected &&
                oldList[oldItemPosition].isDefault == newList[newItemPosition].isDefault &&
                oldList[oldItemPosition].enabled == newList[newItemPosition].enabled &&
                oldRatio === newRatio
    }
}

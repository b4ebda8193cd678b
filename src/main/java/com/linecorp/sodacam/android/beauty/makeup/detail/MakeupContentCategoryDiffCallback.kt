/*
 * Drives DiffUtil for category lists. Rows match by id. They count as unchanged only when the
 * items are equal and the aspect ratio is the same, so any ratio change rebinds every matched row
 * even when the data is identical.
 */
package com.linecorp.sodacam.android.beauty.makeup.detail

import androidx.recyclerview.widget.DiffUtil
import com.linecorp.sodacam.android.beauty.makeup.MakeupContentCategory
import com.linecorp.sodacam.android.camera.model.AspectRatioType

class MakeupContentCategoryDiffCallback(
    private val oldList: List<MakeupContentCategory>,
    private val newList: List<MakeupContentCategory>,
    private val oldRatio: AspectRatioType,
    private val newRatio: AspectRatioType
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].id == newList[newItemPosition].id

    /**
     * Example: the same list diffed from THREE_TO_FOUR to another ratio reports no moves, but a
     * change at every position.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        areItemsTheSame(oldItemPosition, newItemPosition)
                && oldList[oldItemPosition] == newList[newItemPosition]
                && oldRatio == newRatio
}

/*
 * Drives DiffUtil for content lists. A row matches only when both categoryType and id agree, so
 * equal ids in different categories count as different items. Contents are unchanged only when the
 * models are equal and both the aspect ratio and the black-theme flag are the same. Toggling the
 * theme therefore rebinds every matched row.
 */
package com.linecorp.sodacam.android.beauty.makeup.detail

import androidx.recyclerview.widget.DiffUtil
import com.linecorp.sodacam.android.camera.model.AspectRatioType

class MakeupContentDiffCallback(
    private val oldList: List<ContentUiModel>,
    private val newList: List<ContentUiModel>,
    private val oldRatio: AspectRatioType,
    private val newRatio: AspectRatioType,
    private val oldIsBlackTheme: Boolean,
    private val newIsBlackTheme: Boolean
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].categoryType == newList[newItemPosition].categoryType
                && oldList[oldItemPosition].id == newList[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        areItemsTheSame(oldItemPosition, newItemPosition)
                && oldList[oldItemPosition] == newList[newItemPosition]
                && oldRatio == newRatio
                && oldIsBlackTheme == newIsBlackTheme
}

/*
 * Compares two snapshots of the face beauty list for DiffUtil. Position 0 is a face-shape header,
 * and positions from 1 hold the list items. Items are matched by beauty id and treated as
 * unchanged when their selected, default and enabled flags agree. The header is compared by its
 * own flags.
 */
package com.linecorp.sodacam.android.beauty.face.beauty

import androidx.recyclerview.widget.DiffUtil

class FaceBeautyDiffCallback(
    private val oldList: List<FaceBeautyListItem>,
    private val newList: List<FaceBeautyListItem>,
    private val oldHeader: FaceBeautyListAdapter.FaceShapeHeader,
    private val newHeader: FaceBeautyListAdapter.FaceShapeHeader
) : DiffUtil.Callback() {

    /**
     * One more than the item count, for the header row. For example, three items give size 4, and
     * position 2 maps to oldList[1].
     */
    override fun getOldListSize(): Int {
        return oldList.size + 1
    }

    override fun getNewListSize(): Int {
        return newList.size + 1
    }

    /**
     * The header matches only the other header, never an item.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return when {
            oldItemPosition == 0 && newItemPosition == 0 -> true
            oldItemPosition == 0 -> false
            newItemPosition == 0 -> false
            else -> {
                oldList[oldItemPosition - 1].beauty.id == newList[newItemPosition - 1].beauty.id
            }
        }
    }

    /**
     * Only the flags compared here can make a row rebind, so a change to any other field of an
     * item with the same id goes unnoticed.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return when {
            oldItemPosition == 0 && newItemPosition == 0 -> {
                oldHeader.isNone() == newHeader.isNone()
                        && oldHeader.animating == newHeader.animating
                        && oldHeader.isVisible == newHeader.isVisible
                        && oldHeader.enabled == newHeader.enabled
            }
            oldItemPosition == 0 -> false
            newItemPosition == 0 -> false
            else -> {
                areItemsTheSame(oldItemPosition, newItemPosition)
                        && oldList[oldItemPosition - 1].selected ==
                                newList[newItemPosition - 1].selected
                        && oldList[oldItemPosition - 1].isDefault ==
                                newList[newItemPosition - 1].isDefault
                        && oldList[oldItemPosition - 1].enabled ==
                                newList[newItemPosition - 1].enabled
            }
        }
    }

}

/*
 * Compares two face shape row lists for DiffUtil: rows are the same item when their face shape ids
 * match, and a matched row is unchanged only if its selected flag also matches.
 */
package com.linecorp.sodacam.android.beauty.face.shape

import androidx.recyclerview.widget.DiffUtil

class FaceShapeDiffCallback(
    private val oldList: List<FaceShapeListItem>,
    private val newList: List<FaceShapeListItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        return oldList[oldPosition].faceShape.id == newList[newPosition].faceShape.id
    }

    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        // No other FaceShape field is compared, so only an id or selection change causes a row to
        // be redrawn.
        return areItemsTheSame(
            oldPosition,
            newPosition
        ) && oldList[oldPosition].selected == newList[newPosition].selected
    }
}

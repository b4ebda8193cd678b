/*
 * Feeds a RecyclerView with a list of EPReshapeItem values, diffed by EPReshapeDiff, using one row
 * type for face-shape toggles and one for reshape options. getItemViewType maps each item subtype
 * to 1 or 2. onCreateViewHolder turns that number into the matching holder and hands it the
 * listeners given at construction. onBindViewHolder binds only when the holder and item subtypes
 * agree. indexOfBeauty lets callers find a reshape row's position from its beauty.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.list

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.EPReshapeDiff
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeListItem as EPReshapeItem
import com.fendezo.common.beauty.domain.model.BeautyBase
import unnamed.FaceShapeStateSource as FaceShapeListener
import unnamed.ReshapeDataSource as FaceShapeToggleListener
import unnamed.ReshapeListener

class EPReshapeMenuAdapter(
    private val faceShapeToggleListener: FaceShapeToggleListener,
    private val faceShapeListener: FaceShapeListener,
    private val reshapeListener: ReshapeListener
) : ListAdapter<EPReshapeItem, RecyclerView.ViewHolder>(EPReshapeDiff()) {
    companion object

    /**
     * Scans currentList in order and returns the first Reshape row whose beauty keyName equals the
     * argument's; toggle rows are skipped, and -1 means no match, including for an empty list.
     */
    fun indexOfBeauty(beauty: BeautyBase): Int {
        currentList.forEachIndexed { index, item ->
            if (
                item is EPReshapeItem.Reshape &&
                    item.beauty.keyName == beauty.keyName
            ) {
                return index
            }
        }
        return -1
    }

    // 1: face shape toggle row, 2: reshape item row
    override fun getItemViewType(position: Int): Int =
        when (getItem(position)) {
            is EPReshapeItem.FaceShapeToggleItem -> {1}
            is EPReshapeItem.Reshape -> {2}
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // A holder and item of mismatched kinds are left unbound rather than cast.
        if (holder is EPFaceShapeToggleViewHolder && item is EPReshapeItem.FaceShapeToggleItem) {
            holder.bind(item)
        } else if (holder is EPReshapeViewHolder && item is EPReshapeItem.Reshape) {
            holder.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        1 -> {
            EPFaceShapeToggleViewHolder(parent, faceShapeToggleListener, faceShapeListener)
        }
        2 -> {
            EPReshapeViewHolder(parent, reshapeListener)
        }
        else -> {
            throw RuntimeException("EditBeautyMenuAdapter 가 알 수 없는 ViewType 입니다.")
        }
    }
}

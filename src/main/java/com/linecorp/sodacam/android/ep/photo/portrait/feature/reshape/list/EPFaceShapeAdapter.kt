/*
 * Shows face-shape items in a RecyclerView, and ListAdapter uses EPFaceShapeDiff to work out
 * updates when a new list is submitted. Every view holder gets the same state listener and click
 * listener when it is created. Binding hands the item at the position to the holder.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.list

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.EPFaceShapeDiff
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.EPFaceShapeItem as FaceShapeItem
import unnamed.FaceShapeClickListener
import unnamed.FaceShapeStateSource as FaceShapeListener

class EPFaceShapeAdapter(
    private val faceShapeListener: FaceShapeListener,
    private val faceShapeClickListener: FaceShapeClickListener,
) : ListAdapter<FaceShapeItem, EPFaceShapeViewHolder>(EPFaceShapeDiff()) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): EPFaceShapeViewHolder =
        EPFaceShapeViewHolder(
            parent = parent,
            listener = faceShapeListener,
            clickListener = faceShapeClickListener,
        )

    override fun onBindViewHolder(
        holder: EPFaceShapeViewHolder,
        position: Int,
    ) {
        // getItem reads the current list submitted to ListAdapter, so the position refers to the
        // latest list.
        val epFaceShape = getItem(position)
        holder.bind(epFaceShape)
    }
}

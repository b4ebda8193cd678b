package com.linecorp.sodacam.android.ep.photo.portrait.feature.faceangle.list

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.linecorp.sodacam.android.ep.photo.portrait.feature.faceangle.model.EPFaceAngle

/**
 * Items are diffed with EPFaceAngle.Diff, and every holder shares the one listener for
 * clicks and state flows.
 */
class EPFaceAngleAdapter(private val listener: EPFaceAngleViewHolder.Listener) : ListAdapter<EPFaceAngle, EPFaceAngleViewHolder>(
    EPFaceAngle.Diff
) {
    override fun onBindViewHolder(holder: EPFaceAngleViewHolder, position: Int) {
        holder.bindItem(getItem(position))
    }

    /**
     * viewType is ignored, so all rows use the same holder and layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EPFaceAngleViewHolder {
        return EPFaceAngleViewHolder(
            parent = parent,
            listener = listener
        )
    }
}

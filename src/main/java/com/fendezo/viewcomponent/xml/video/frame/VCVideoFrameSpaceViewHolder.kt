/*
 * Wraps an inflated spacer view whose width the caller sets on each bind.
 */
package com.fendezo.viewcomponent.xml.video.frame

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fendezo.viewcomponent.xml.databinding.ItemVcVideoFrameSpaceBinding

class VCVideoFrameSpaceViewHolder(
    parent: ViewGroup,
    private val binding: ItemVcVideoFrameSpaceBinding = ItemVcVideoFrameSpaceBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    )
) : RecyclerView.ViewHolder(binding.root) {

    fun setSpaceWidth(spaceWidth: Int) {
        binding.run {
            // Assigning layoutParams requests a new layout. It is skipped when the width already
            // matches, so rebinding with the same width costs no layout pass.
            if (space.layoutParams.width != spaceWidth) {
                val lp = space.layoutParams
                lp.width = spaceWidth
                space.layoutParams = lp
            }
        }
    }
}

/*
 * Draws one enhance row: its mode's name, the none marker, the selection frame, a background or
 * portrait thumbnail, and the icon for its download status. A tap reports only the row's mode to
 * the listener the adapter passes in.
 */
package com.linecorp.sodacam.android.edit.enhance

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.linecorp.sodacam.android.sodacam.databinding.EditEnhanceListItemBinding
import com.fendezo.soda.android.R

import unnamed.EnhanceItemClickListener as EnhanceItemListener
import unnamed.EnhanceListModel
import unnamed.toResString as resolveString
import unnamed.setVisible

class EnhanceListViewHolder constructor(
    parent: ViewGroup,
    private val listener: EnhanceItemListener,
    private val binding: EditEnhanceListItemBinding = EditEnhanceListItemBinding.inflate(
        LayoutInflater.from(
            parent.context
        ), parent, false
    )
) : RecyclerView.ViewHolder(binding.root) {
    private fun onItemClick(enhanceListModel: EnhanceListModel, view: View) {
        listener.onItemClick(enhanceListModel.mode)
    }

    fun bind(enhanceListModel: EnhanceListModel, isSelected: Boolean, isBg: Boolean) {
        // Set again on every bind because holders are recycled; the tap must report the model
        // bound now, not one bound earlier.
        binding.root.setOnClickListener {
            onItemClick(enhanceListModel, it)
        }
        binding.txtName.text = enhanceListModel.mode.stringResId.resolveString()
        binding.noneView.setVisible(enhanceListModel.mode.isNone)
        binding.selectedView.setVisible(isSelected)
        // isBg comes from the adapter and is the same for every row it binds.
        binding.imgThumbnail.setImageResource(if (isBg) R.drawable.enhance_bg_thumb else R.drawable.enhance_portrait_thumb)

        // Both icons are set in every branch, so a recycled holder never keeps an icon from its
        // last status; IDLE hides both.
        when (enhanceListModel.status) {
            EnhanceListItemStatus.IDLE -> {
                binding.downloadingIcon.setVisible(false)
                binding.retryIcon.setVisible(false)
            }

            EnhanceListItemStatus.DOWNLOADING -> {
                binding.downloadingIcon.setVisible(true)
                binding.retryIcon.setVisible(false)
            }

            EnhanceListItemStatus.RETRY -> {
                binding.downloadingIcon.setVisible(false)
                binding.retryIcon.setVisible(true)
            }
        }
    }
}

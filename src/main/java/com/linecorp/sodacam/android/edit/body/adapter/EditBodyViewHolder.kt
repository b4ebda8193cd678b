/*
 * Draws one body-beauty entry with its thumbnail, name, VIP badge and modified marker. Selection
 * tints the thumbnail and marker and recolors the name. A tap passes the item's type and current
 * adapter position to the listener.
 */
package com.linecorp.sodacam.android.edit.body.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.sodacam.databinding.EditBodyBeautyListItemBinding
import com.fendezo.soda.android.R
import unnamed.BodyBeautyListItem
import unnamed.BodyBeautyListener

class EditBodyViewHolder(
    parent: ViewGroup,
    private val listener: BodyBeautyListener,
    private val binding: EditBodyBeautyListItemBinding =
        EditBodyBeautyListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: BodyBeautyListItem, isVideo: Boolean) {
        binding.apply {
            thumbnailView.setImageResource(item.bodyBeautyType.thumbResId)
            nameText.setText(item.bodyBeautyType.nameResId)
            // The mode picks the flag: with isVideo true only isVideoVip counts, so an item with
            // isVip true and isVideoVip false shows no badge.
            badgeVip.visibility = if ((isVideo && item.bodyBeautyType.isVideoVip)
                                        || (!isVideo && item.bodyBeautyType.isVip)) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // The marker appears only when the item's value differs from its default.
            itemModified.visibility = if (item.isDefault) {
                View.GONE
            } else {
                View.VISIBLE
            }

            // A null tint clears any tint left from an earlier item, since recycled holders may
            // have shown a selected item before.
            val tintColor = if (item.isSelected) {
                ContextCompat.getColorStateList(thumbnailView.context, R.color.primary_color)
            } else {
                null
            }

            val textColor = ContextCompat.getColor(
                nameText.context, if (item.isSelected) R.color.primary_color else R.color.gray70
            )

            ImageViewCompat.setImageTintList(thumbnailView, tintColor)
            ImageViewCompat.setImageTintList(itemModified, tintColor)
            nameText.setTextColor(textColor)
            // The position is read when the tap happens, not at bind time, so moves after binding
            // still report the right index.
            root.setOnClickListener {
                listener.onBeautyValueChanged(item.bodyBeautyType, absoluteAdapterPosition)
            }
        }
    }
}

/*
 * Shows one reshape preset row with a thumbnail, a VIP badge, a title, and modify and delete
 * buttons, each wired to the adapter's listener with the bound preset. A touch that starts on
 * move_btn asks the listener to begin a drag for this holder.
 */
package com.linecorp.sodacam.android.edit.view

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.MotionEventCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.beauty.face.ReshapePresetModel
import com.fendezo.soda.android.R

class ReshapeManagementViewHolder(itemView: View, private val listener: ReshapeManagementListAdapter.ReshapeActionListener) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: ReshapePresetModel) {
        val thumbnailImageView = itemView.findViewById<ImageView>(R.id.image_view)!!
        // An empty thumbnail clears any Glide request and drawable, so a recycled row does not
        // keep the previous preset's image.
        if (item.thumbnail.isNotEmpty()) {
            Glide.with(thumbnailImageView.context)
                .load(item.thumbnail)
                .centerCrop().into(thumbnailImageView)
        } else {
            Glide.with(thumbnailImageView.context).clear(thumbnailImageView)
            thumbnailImageView.setImageDrawable(null)
        }

        val vipBadgeImageView = itemView.findViewById<ImageView>(R.id.preset_vip_badge)!!
        vipBadgeImageView.visibility = if (item.isVip()) View.VISIBLE else View.GONE

        val textView = itemView.findViewById<TextView>(R.id.text_view)!!
        textView.text = item.title

        val modifyButton = itemView.findViewById<View>(R.id.modify_btn)!!
        // Listeners are set again on each bind, so a reused holder reports the preset it now
        // shows.
        modifyButton.setOnClickListener { listener.onModifyClick(item) }

        val deleteButton = itemView.findViewById<View>(R.id.delete_btn)!!
        deleteButton.setOnClickListener { listener.onDeleteClick(item) }
    }

    init {
        // Drag and drop handling
        itemView.findViewById<View>(R.id.move_btn)!!.setOnTouchListener { _: View, event: MotionEvent ->
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                listener.onDragStart(this)
            }
            // Returning false leaves the touch unconsumed, so other handling of the event still
            // runs.
            false
        }
    }
}

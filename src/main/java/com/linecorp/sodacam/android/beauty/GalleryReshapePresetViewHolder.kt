/*
 * Binds one reshape preset to a recycled gallery row. A click logs an analytics event and hands
 * the preset to the adapter's listener. Each bind call refreshes the thumbnail, title, selected
 * mark and VIP badge from the model and the selection flag.
 */
package com.linecorp.sodacam.android.beauty

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.beauty.face.ReshapePresetModel
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger

@StabilityInferred(parameters = 0)
class GalleryReshapePresetViewHolder(
    itemView: View,
    private var listener: GalleryReshapePresetListAdapter.Listener
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each bind replaces the click listener, so a recycled row never reports the preset it showed
     * before.
     */
    fun bind(item: ReshapePresetModel, isSelected: Boolean) {
        itemView.setOnClickListener {
            AnalyticsLogger.logEvent("edit", "distortion", "mySelect")
            listener.onClickPreset(item)
        }
        itemView.findViewById<ImageView>(R.id.image_view)?.run {
            // An empty thumbnail clears the image view, so a recycled holder shows no old
            // thumbnail.
            if (item.thumbnail.isNotEmpty()) {
                Glide.with(context).load(item.thumbnail).centerCrop().into(this)
            } else {
                Glide.with(context).clear(this)
                setImageDrawable(null)
            }
        }
        itemView.findViewById<TextView>(R.id.text_view)?.run {
            text = item.title
        }
        // The `!!` makes the checked and badge views required, so a layout without them throws.
        // The image and text views are optional: their `?.run` blocks are just skipped.
        itemView.findViewById<View>(R.id.preset_checked_view)!!.run {
            visibility = if (isSelected) View.VISIBLE else View.GONE
        }
        itemView.findViewById<View>(R.id.preset_vip_badge)!!.run {
            visibility = if (item.isVip()) View.VISIBLE else View.GONE
        }

    }

}

/*
 * Binds one ExpansionUiModel to a row: sets icon and title, tints both with the point color when
 * selected or gray70 otherwise, shows the header divider only for SLIDE_RATIO, and forwards clicks
 * with the item's type and position.
 */
package com.linecorp.sodacam.android.edit.view.expansion

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.R

import unnamed.ColorResolver
import unnamed.ExpansionItemListener
import unnamed.ExpansionUiModel

class BgExtensionViewHolder(itemView: View, private val listener: ExpansionItemListener) :
        RecyclerView.ViewHolder(itemView) {

    fun bind(listUiModel: ExpansionUiModel) {
        with(itemView) {
            // Set again on each bind so the click uses the model now bound; position is read when
            // the click happens, not at bind time.
            setOnClickListener {
                listener.onItemClick(listUiModel.type, this@BgExtensionViewHolder.position)
            }

            // The !! throws if the inflated row has no view with this id.
            findViewById<ImageView>(R.id.icon)!!.apply {
                setImageResource(listUiModel.iconResId)
                setColorFilter(
                    if (listUiModel.isSelected) {
                        ColorResolver.getColor(com.fendezo.soda.android.R.color.point)
                    } else {
                        ColorResolver.getColor(com.fendezo.soda.android.R.color.soda_gray70)
                    }
                )
            }

            findViewById<TextView>(R.id.title)!!.apply {
                text = listUiModel.title
                setTextColor(
                    if (listUiModel.isSelected) {
                        ColorResolver.getColor(com.fendezo.soda.android.R.color.point)
                    } else {
                        ColorResolver.getColor(com.fendezo.soda.android.R.color.soda_gray70)
                    }
                )
            }

            // GONE also removes the divider's space, so only SLIDE_RATIO rows reserve room for it.
            findViewById<View>(com.fendezo.soda.android.R.id.header_divder)!!.setVisibility(
                if (listUiModel.type == ExpansionListType.SLIDE_RATIO)
                    View.VISIBLE else View.GONE
            )
        }
    }
}

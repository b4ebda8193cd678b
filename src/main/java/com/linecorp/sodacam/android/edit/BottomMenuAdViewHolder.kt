/*
 * Binds a recycler row that shows an image and a title, and reports taps to an
 * AdItemClickListener. bind loads the thumbnail with Glide at a fixed pixel size, sets a touch
 * listener that passes on the tap, and sets the title text.
 */
package com.linecorp.sodacam.android.edit

import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.fendezo.soda.android.R

import unnamed.AdItemClickListener
import unnamed.ClickTouchListener
import unnamed.DisplayUtils
import unnamed.ImageLoadOptions
import unnamed.DensityUtils

@StabilityInferred(parameters = 0)
class BottomMenuAdViewHolder(
    itemView: View,
    private val clickListener: AdItemClickListener,
) : RecyclerView.ViewHolder(itemView) {

    private val menuIcon: ImageView = itemView.findViewById(R.id.menu_icon)
    private val newMarkView: View = itemView.findViewById(R.id.new_mark_view)
    /**
     * Computed on first use and then kept for the holder's life, so every bind asks Glide for the
     * same size.
     */
    private val iconSizePx: Int by lazy { getDefaultIconSizePx() }

    fun bind(thumbnail: String, title: String) {
        Glide.with(menuIcon).load(thumbnail).apply(ImageLoadOptions().withSize(iconSizePx)).into(menuIcon)

        itemView.setOnTouchListener(
            ClickTouchListener(object : ClickTouchListener.Callback {
                override fun onClick(view: View?, motionEvent: MotionEvent?) {
                    // adapterPosition is read when the tap happens, not at bind time. A null view
                    // or event becomes 0 in each coordinate, so the listener gets (0,0) and no
                    // exception is thrown.
                    clickListener.onItemClick(
                        adapterPosition,
                        Point(view?.width ?: 0, view?.height ?: 0),
                        Point(motionEvent?.x?.toInt() ?: 0, motionEvent?.y?.toInt() ?: 0),
                    )
                }
            })
        )

        itemView.findViewById<TextView>(R.id.menu_title).text = title
    }

    companion object {
        private fun getDefaultIconSizePx(): Int = DensityUtils.dpToPx(46f)
    }
}

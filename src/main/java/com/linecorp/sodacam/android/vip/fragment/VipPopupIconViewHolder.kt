/*
 * Binds an icon image and its label text into a recycled item view, and stores the bound list
 * index in a view tag so that binding the same index again leaves the views untouched.
 */
package com.linecorp.sodacam.android.vip.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fendezo.soda.android.R
import java.util.Objects

class VipPopupIconViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    fun bindIcon(itemIdx: Int, imgId: Int, textId: Int) {
        val idx = itemView.getTag(R.id.position_tag)
        // getTag returns Any?, so an untagged view never equals the index and is always bound.
        if (idx != itemIdx) {
            Objects.toString(itemView.getTag(R.id.position_tag))
            val imageView = itemView.findViewById<ImageView>(R.id.icon_image)!!
            imageView.setImageResource(imgId)
            val textView = itemView.findViewById<TextView>(R.id.icon_text)!!
            textView.setText(textId)
            itemView.setTag(R.id.position_tag, itemIdx)
        }
    }
}

/*
 * Binds one model to a row: name, VIP badge, download indicator and selected state. Row clicks go
 * to the listener with the bound item. The indicator's animation is attached once when the holder
 * is built, while bind runs each time the holder is reused.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.SodaApplication
import com.fendezo.soda.android.R
import unnamed.OnModelClickListener as OnItemClickListener
import unnamed.StickerAssetState as VipModel
import unnamed.ViewUtils2

internal class CameraTopIPhoneListViewHolder(itemView: View, private val listener: OnItemClickListener) :
    RecyclerView.ViewHolder(itemView) {
    fun bind(isSelected: Boolean, item: VipModel) {
        val textView = itemView.findViewById<TextView>(R.id.text_view)!!
        textView.text = item.assetName
        // The text and badge fade to 0.3 alpha while the item downloads.
        textView.alpha = if (item.assetStatus.readyStatus.downloading()) {
            0.3f
        } else {
            1.0f
        }
        val vipIcon = itemView.findViewById<View>(R.id.vip_badge)!!
        ViewUtils2.bindVipBadge(vipIcon, item.isVip2())
        vipIcon.alpha = if (item.assetStatus.readyStatus.downloading()) {
            0.3f
        } else {
            1.0f
        }
        itemView.findViewById<View>(R.id.downloading_view)!!.visibility =
            if (item.assetStatus.readyStatus.downloading()) 0 else View.GONE
        // Set on every bind so a recycled holder reports its current item, not an earlier one.
        itemView.setOnClickListener { view: View? -> listener.onClick(item) }
        itemView.isSelected = isSelected
    }

    init {
        val loadAnimation = AnimationUtils.loadAnimation(SodaApplication.getContext(), R.anim.downloading_progress_anim)
        itemView.findViewById<View>(R.id.downloading_view)!!.animation = loadAnimation
    }
}

/*
 * Binds one makeup option row: it loads a circular thumbnail with Glide, sends taps to the
 * adapter's select listener, and sets the selected, downloading and VIP badge views from the
 * item's flags. bind re-applies every visual state and replaces the click listener on each call,
 * so a reused holder carries nothing over from its previous item. setSelectedState and
 * setDownloading are public as well as being used by bind.
 */
package com.linecorp.sodacam.android.camera.view.verticallayout

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.beauty.makeup.detail.MakeupSubContentListItem
import com.fendezo.common.beauty.domain.BeautyResources as BeautyResourceHelper
import com.fendezo.soda.android.R

class MakeupVerticalViewHolder(
    itemView: View,
    private val callback: MakeupVerticalOptionAdapter.OnItemSelectListener
) : RecyclerView.ViewHolder(itemView) {

    fun bind(beautyResourceHelper: BeautyResourceHelper, content: MakeupSubContentListItem) {
        val imageView: ImageView = itemView.findViewById<ImageView>(R.id.image_view)!!
        // Skips binding when the view belongs to a destroyed Activity, since Glide refuses to
        // start a load for a destroyed Activity.
        if (((imageView.context as? Activity)?.isDestroyed) == true) {
            return
        }

        val thumbnailUrl = content.subContent.thumbnail
        // An empty or null thumbnail URL falls back to the helper's local thumbnail for this
        // sub-content; otherwise the remote URL is loaded.
        if (TextUtils.isEmpty(thumbnailUrl)) {
            Glide.with(imageView)
                .load(beautyResourceHelper.getLocalThumbnail(content.subContent))
                .circleCrop()
                .into(imageView)
        } else {
            Glide.with(imageView)
                .load(content.subContent.thumbnail)
                .circleCrop()
                .into(imageView)
        }

        // The row is highlighted only when the listener returns true. No other row is deselected
        // here.
        itemView.setOnClickListener {
            if (callback.onItemSelected(content)) {
                setSelectedState(true)
            }
        }

        // Applied on every bind because a recycled holder keeps the previous item's visibility
        // settings.
        setSelectedState(content.isSelected)
        setDownloading(content.isDownloading)
        setVipBadgeVisible(content.subContent.isVipOnly)
    }

    fun setSelectedState(isSelected: Boolean) {
        itemView.findViewById<View>(R.id.selected_view)!!.visibility = if (isSelected) View.VISIBLE else View.GONE
    }

    fun setDownloading(isDownloading: Boolean) {
        itemView.findViewById<View>(R.id.downloading_view)!!
            .run {
                if (isDownloading) {
                    visibility = View.VISIBLE
                    // The animation restarts on each call while downloading. The return skips the
                    // GONE assignment below.
                    startAnimation(AnimationUtils.loadAnimation(itemView.context, R.anim.take_progress_anim))

                    return
                }

                visibility = View.GONE
            }
    }

    private fun setVipBadgeVisible(vipOnly: Boolean) {
        itemView.findViewById<View>(R.id.subcontent_vip_badge)!!.visibility = if (vipOnly) View.VISIBLE else View.GONE
    }
}

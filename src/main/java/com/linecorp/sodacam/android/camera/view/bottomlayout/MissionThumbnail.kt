package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.style.model.StyleItem

/**
 * The thumbnail of the style whose thumbnail mission is active, on the camera's bottom layout: an
 * item shows its thumbnail, null hides the view.
 */
class MissionThumbnail(private val imageView: ImageView) {

    fun setItem(item: StyleItem?) {
        if (item == null) {
            Glide.with(imageView).clear(imageView)
            imageView.visibility = View.GONE
            return
        }
        imageView.visibility = View.VISIBLE
        Glide.with(imageView).load(item.downloadThumbnail).into(imageView)
    }
}

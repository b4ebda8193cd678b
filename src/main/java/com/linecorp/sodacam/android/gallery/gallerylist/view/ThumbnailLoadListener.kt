/*
 * A Glide listener for folder thumbnails that chooses the scale type by outcome: centre-inside
 * when loading fails, centre-crop once an image is ready. It only changes the view's scale type.
 */
package com.linecorp.sodacam.android.gallery.gallerylist.view

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target as GlideTarget
import com.bumptech.glide.request.RequestListener

class ThumbnailLoadListener(private val holder: GalleryFolderListAdapter.ViewHolder) :
    RequestListener<Drawable?> {
    public override fun onLoadFailed(
        e: GlideException?, model: Any?, target: GlideTarget<Drawable?>,
        isFirstResource: Boolean
    ): Boolean {
        holder.thumbnailView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        // Returning false lets Glide go on to update the target itself, here and in
        // onResourceReady.
        return false
    }

    override fun onResourceReady(
        resource: Drawable, model: Any, target: GlideTarget<Drawable?>,
        dataSource: DataSource, isFirstResource: Boolean
    ): Boolean {
        holder.thumbnailView.scaleType = ImageView.ScaleType.CENTER_CROP
        return false
    }
}

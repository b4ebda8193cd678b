/*
 * Holder for the camera tile; it wires a click on its root view to the given Runnable once, at
 * creation, so binding needs no further work.
 */
package com.linecorp.sodacam.android.gallery.gallerylist.view

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.sodacam.databinding.GalleryCameraViewHolderBinding

@StabilityInferred(parameters = 0)
class GalleryPhotoListCameraViewHolder(binding: GalleryCameraViewHolderBinding, private val onClick: Runnable) : RecyclerView.ViewHolder(binding.root) {
    init {
        binding.root.setOnClickListener { v: View? -> onClick.run() }
    }
}

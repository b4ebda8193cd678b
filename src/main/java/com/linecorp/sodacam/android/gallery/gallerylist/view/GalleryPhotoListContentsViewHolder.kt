/*
 * Row holder that embeds a horizontal list of gallery buttons. It creates one
 * GalleryContentsListAdapter at construction with the shared click listener, then attaches a
 * horizontal layout manager and a spacing decoration. On each bind it either hides the inner list
 * for null or empty input, or shows the list and passes the models and CDN prefix to the adapter.
 */
package com.linecorp.sodacam.android.gallery.gallerylist.view

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.beauty.face.shape.HorizontalRecyclerViewItemDecoration
import com.linecorp.sodacam.android.infra.serverapi.model.GalleryButtonModel
import com.linecorp.sodacam.android.sodacam.databinding.GalleryContentsViewHolderBinding
import unnamed.DensityUtils
import unnamed.GalleryItemClickListener
import unnamed.ViewUtils2

@StabilityInferred(parameters = 0)
class GalleryPhotoListContentsViewHolder(
    private val binding: GalleryContentsViewHolderBinding,
    private val listener: GalleryItemClickListener
) : RecyclerView.ViewHolder(binding.root) {
    private val adapter: GalleryContentsListAdapter

    init {
        adapter = GalleryContentsListAdapter(listener)

        binding.list.also {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false)
            it.addItemDecoration(
                HorizontalRecyclerViewItemDecoration(
                    DensityUtils.dpToPx(15f),
                    DensityUtils.dpToPx(15f),
                    DensityUtils.dpToPx(18f) / 2
                )
            )
        }
    }

    /** Shows the gallery's overview buttons (submitList). */
    fun bind(itemList: List<GalleryButtonModel>?, cdnPrefix: String) = submitList(itemList, cdnPrefix)

    fun submitList(itemList: List<GalleryButtonModel>?, cdnPrefix: String) {
        if (itemList == null || itemList.isEmpty()) {
            ViewUtils2.setVisible(binding.list, false)

            // On empty input the adapter keeps its previous items; they are only hidden.
            return
        } else {
            ViewUtils2.show(binding.list)
        }

        adapter.submitList(itemList, cdnPrefix)
    }
}

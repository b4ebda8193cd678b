/*
 * Adapter for the horizontal list of gallery buttons. It keeps its own copy of the models and one
 * CDN prefix shared by every row, and passes both, with the click listener, to each holder on
 * bind.
 */
package com.linecorp.sodacam.android.gallery.gallerylist.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.infra.serverapi.model.GalleryButtonModel
import com.linecorp.sodacam.android.sodacam.databinding.GalleryContentsItemViewHolderBinding
import unnamed.GalleryItemClickListener

@StabilityInferred(parameters = 0)
class GalleryContentsListAdapter(private val listener: GalleryItemClickListener) :
    RecyclerView.Adapter<GalleryContentsItemViewHolder>() {
    private var cdnPrefix: String = ""
    private val items: MutableList<GalleryButtonModel> = ArrayList<GalleryButtonModel>()

    /**
     * Replaces the whole list and the prefix. Because the items are copied, later edits to the
     * caller's list do not appear until the next call.
     */
    fun submitList(itemList: List<GalleryButtonModel>, cdnPrefix: String) {
        this.items.clear()
        this.items.addAll(itemList)
        this.cdnPrefix = cdnPrefix

        // Redraws every row with no diffing or item animations.
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: GalleryContentsItemViewHolder, position: Int) {
        // Position is always in the range 0 until items.size, since getItemCount reports
        // items.size.
        val item = items.get(position)

        holder.bind(item, this.cdnPrefix, this.listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryContentsItemViewHolder {
        return GalleryContentsItemViewHolder(
            GalleryContentsItemViewHolderBinding.inflate(
                LayoutInflater.from(
                    parent.getContext()
                ), parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }
}

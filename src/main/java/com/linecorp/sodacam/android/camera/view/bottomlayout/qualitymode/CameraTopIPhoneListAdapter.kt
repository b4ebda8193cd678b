/*
 * Shows models as RecyclerView rows and marks one as selected by comparing its sizeBytes with a
 * stored id. setItems and setSelectedId each rebind every row, and onBindViewHolder passes each
 * holder its selected flag and item.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fendezo.soda.android.R
import unnamed.OnModelClickListener as OnItemClickListener
import unnamed.StickerAssetState as VipModel

internal class CameraTopIPhoneListAdapter(private val listener: OnItemClickListener) :
    RecyclerView.Adapter<CameraTopIPhoneListViewHolder>() {
    /**
     * Starts at -1, so until setSelectedId runs a row shows as selected only if its sizeBytes is
     * -1.
     */
    private var selectedId: Long = -1
    private val items: MutableList<VipModel> = ArrayList()

    /**
     * Linear scan that returns the first item whose sizeBytes equals id, or null when none matches
     * or the list is empty.
     */
    fun findItemById(id: Long): VipModel? {
        for (i in items) {
            if (i.sizeBytes == id) return i
        }
        return null
    }

    fun setSelectedId(selectedId: Long) {
        this.selectedId = selectedId
        notifyDataSetChanged()
    }

    fun setItems(items: List<VipModel>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CameraTopIPhoneListViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.iphone_mode_list_view_holder, parent, false)
        return CameraTopIPhoneListViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: CameraTopIPhoneListViewHolder, position: Int) {
        holder.bind(selectedId == items[position].sizeBytes, items[position])
    }
}

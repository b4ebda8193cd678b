/*
 * Holds the ordered camera modes for the mode strip and binds each row with the current selection,
 * the label flag and the take-mode configuration. Every setter calls notifyDataSetChanged, so all
 * rows are rebound after any change. Items are stored as Any, but binding casts each one to
 * CameraMode.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.model.CameraModel.CameraMode
import com.fendezo.soda.android.R
import unnamed.AppConfig

class CameraModeListAdapter : RecyclerView.Adapter<CameraModeItemViewHolder>() {

    fun getModeAt(position: Int): CameraModel.CameraMode? {

        return try {
            // Both an out-of-range position and an item that is not a mode end up as null through
            // the catch.
            items[position] as CameraModel.CameraMode
        } catch (e: Exception) {
            null
        }
    }

    fun getSelectedPosition(): Int {
        // Falls back to 0 when the selected mode is not in the list, for example when the list is
        // empty.
        return items.withIndex().firstOrNull { it.value == selectedMode }?.index ?: 0
    }

    fun getPositionOf(mode: CameraModel.CameraMode): Int {
        // An unknown mode maps to the selected position, which can itself fall back to 0.
        return items.withIndex().firstOrNull { it.value == mode }?.index ?: getSelectedPosition()
    }

    fun setOnItemClickListener(onItemClick: (Any, Int) -> Unit) {
        this.onItemClickListener = onItemClick

    }

    private val items: ArrayList<Any> = ArrayList()
    private var onItemClickListener: ((Any, Int) -> Unit)? = null
    private var showLabels: Boolean = false
    private var selectedMode = CameraMode.PHOTO
    private var takeModeConfig = AppConfig.takeModeSettings().defaultConfig()

    fun setSelectedMode(cameraMode: CameraMode) {
        if (selectedMode != cameraMode) {
            selectedMode = cameraMode
            notifyDataSetChanged()
        }
    }

    fun refreshConfiguration() {
        takeModeConfig = AppConfig.takeModeSettings().defaultConfig()
        notifyDataSetChanged()
    }

    fun setItems(newItems: MutableList<Any>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun setShowLabels(showLabels: Boolean) {
        this.showLabels = showLabels
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CameraModeItemViewHolder, position: Int) {
        holder.itemView.setOnClickListener {
            // The position is captured when the row is bound; it stays current because every
            // change here rebinds all rows.
            onItemClickListener?.let { it(items[position], position) }
        }
        holder.setItemSelected(items[position] == selectedMode, takeModeConfig)
        // The label flag, not the selection, goes into bindMode's isSelected parameter; the real
        // selection reaches the holder through setItemSelected, which must run first.
        holder.bindMode(items[position] as CameraMode, position, showLabels, takeModeConfig)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CameraModeItemViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.camera_mode_item_layout, parent, false)
        return CameraModeItemViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}

/*
 * Lists every mode in CameraMode.valueList and keeps the selected mode, the background color type
 * and the take-mode configuration. Any change to one of them redraws every row. Each bind sets
 * selection before filling the row, so the holder reads the right state, and clicks report the
 * mode and its position to an optional listener.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.camera.model.BgColorType
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.toneup.model.TakeModeConfiguration
import com.fendezo.soda.android.R
import unnamed.ToneUpConfigManager

class CameraModeListAdapter(
    private val useRemoteConfig: Boolean
) : RecyclerView.Adapter<CameraModeItemViewHolder>() {

    /**
     * The order of this list defines every position used below.
     */
    private val modes: ArrayList<CameraMode> = CameraMode.valueList
    private var selectedMode: CameraMode = CameraMode.PHOTO
    private var bgColorType: BgColorType = BgColorType.WHITE
    private var config: TakeModeConfiguration = TakeModeConfiguration.default
    private var onItemClickListener: ((CameraMode, Int) -> Unit)? = null

    /**
     * With useRemoteConfig false, loadConfig does nothing and config stays at the default.
     */
    init {
        loadConfig()
    }

    fun setOnItemClickListener(onItemClick: (CameraMode, Int) -> Unit) {
        this.onItemClickListener = onItemClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CameraModeItemViewHolder {
        return CameraModeItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.camera_mode_item_layout, parent, false)
        )
    }

    override fun onBindViewHolder(holder: CameraModeItemViewHolder, position: Int) {
        // The position is captured when the row is bound. If no listener is set, a click does
        // nothing.
        holder.itemView.setOnClickListener {
            onItemClickListener?.let { onClick ->
                onClick.invoke(modes[position], position)
            }
        }
        // Must come before bind, because bind reads itemView.isSelected.
        holder.updateSelected(modes[position] == selectedMode, config)
        holder.bind(modes[position], position, bgColorType, config)
    }

    override fun getItemCount(): Int = modes.size

    fun getSelectedPosition(): Int {
        // Returns 0 when the selected mode is not in the list.
        return modes.indexOf(selectedMode).takeIf { it != -1 } ?: 0
    }

    fun getItem(position: Int): CameraMode? {
        // An out-of-range position yields null instead of throwing.
        return try {
            modes[position]
        } catch (e: Exception) {
            null
        }
    }

    fun getPositionOf(mode: CameraMode): Int {
        // An unknown mode maps to the selected position, which itself falls back to 0.
        return modes.indexOf(mode).takeIf { it != -1 } ?: getSelectedPosition()
    }

    fun setSelectedMode(cameraMode: CameraMode) {
        // Setting the same mode again skips the full redraw.
        if (selectedMode != cameraMode) {
            this.selectedMode = cameraMode
            notifyDataSetChanged()
        }
    }

    fun loadConfig() {
        if (useRemoteConfig) {
            config = ToneUpConfigManager.configModel.takeModeOrDefault
            notifyDataSetChanged()
        }
    }

    fun setBgColorType(bgColorType: BgColorType) {
        this.bgColorType = bgColorType
        notifyDataSetChanged()
    }
}

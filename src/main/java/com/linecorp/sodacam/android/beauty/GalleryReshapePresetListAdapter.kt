/*
 * Lists reshape presets behind a fixed setting row at position 0, so the preset at list index i is
 * shown at adapter position i + 1. selectedIdx holds the highlighted list index, or -1 for none,
 * and each preset holder gets it as a flag when bound. Clicks on either kind of row go to the
 * shared Listener.
 */
package com.linecorp.sodacam.android.beauty

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.beauty.face.ReshapePresetModel
import com.fendezo.soda.android.R

class GalleryReshapePresetListAdapter constructor(private val listener: Listener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val list = ArrayList<ReshapePresetModel>()


    /**
     * A list index, not an adapter position; -1 means no preset is highlighted.
     */
    var selectedIdx = -1

    /**
     * One extra row for the setting item, so an empty list still shows 1 row.
     */
    override fun getItemCount(): Int = list.size + 1

    private enum class ViewType {
        PRESET,
        SETTING
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> ViewType.SETTING.ordinal
            else -> ViewType.PRESET.ordinal
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is GalleryReshapePresetViewHolder) {
            // Example: position 3 binds list[2], highlighted when selectedIdx is 2.
            val idx = position - 1
            holder.bind(list[idx], selectedIdx == idx)
        } else if (holder is GalleryReshapePresetSettingViewHolder) {
            holder.bind()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than PRESET builds the setting holder.
        return if (viewType == ViewType.PRESET.ordinal) {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.reshape_preset_item_view, parent, false)
            GalleryReshapePresetViewHolder(view, listener)
        } else {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.reshape_preset_setting_view, parent, false)
            GalleryReshapePresetSettingViewHolder(view, listener)
        }

    }

    interface Listener {
        fun onClickPreset(preset: ReshapePresetModel)
        fun onClickManagement()
    }

    fun setList(list: List<ReshapePresetModel>) {
        this.list.clear()
        this.list.addAll(list.toCollection(ArrayList()))
        notifyDataSetChanged()
    }

    fun addList(item: ReshapePresetModel) {
        this.list.add(0, item)
        // Inserting at the front shifts every index by one, so a selected 2 becomes 3 and still
        // names the same preset; -1 stays -1.
        if (selectedIdx >= 0) selectedIdx++
        // list index 0 sits after the setting item, at adapter position 1
        notifyItemInserted(1)
    }

    /** Highlights the preset at this list index (-1 clears the highlight). */
    @JvmName("selectIndex")
    fun setSelectedIdx(idx: Int) {
        selectedIdx = idx
        // A full rebind lets both the previously and the newly highlighted rows redraw.
        notifyDataSetChanged()
    }

    fun selectItem(model: ReshapePresetModel) {
        // indexOf compares with equals; a model not in the list gives -1, which clears the
        // highlight.
        selectedIdx = list.indexOf(model)
        notifyDataSetChanged()
    }
}

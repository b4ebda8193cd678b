/*
 * Holds the editable list of reshape presets for a management screen and reports row actions to
 * one ReshapeActionListener that every holder shares. Move, rename and remove change the presets
 * list in place and send the matching change notice; presets are matched by id, not by identity.
 * getPresets hands out a copy.
 */
package com.linecorp.sodacam.android.edit.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.beauty.face.ReshapePresetModel
import com.fendezo.soda.android.R
import java.util.Collections

class ReshapeManagementListAdapter(private val listener: ReshapeActionListener) : RecyclerView.Adapter<ReshapeManagementViewHolder>() {
    interface ReshapeActionListener {
        fun onDragStart(holder: ReshapeManagementViewHolder)
        fun onModifyClick(preset: ReshapePresetModel)
        fun onDeleteClick(preset: ReshapePresetModel)
    }

    /**
     * Kotlin would emit getPresets() for this property, which clashes with the function below, so
     * its JVM getter is renamed.
     */
    @get:JvmName("presetItems")
    val presets = mutableListOf<ReshapePresetModel>()

    fun setList(list: List<ReshapePresetModel>) {
        presets.apply {
            clear()
            addAll(list.toList())
        }
        notifyDataSetChanged()
    }

    fun getPresets(): List<ReshapePresetModel> {
        return presets.toList()
    }

    fun movePreset(sourcePosition: Int, targetPosition: Int) {
        // Swaps the two entries; for positions one apart this is the same as moving one of them,
        // which is what notifyItemMoved reports.
        Collections.swap(presets, sourcePosition, targetPosition)
        notifyItemMoved(sourcePosition, targetPosition)
    }

    fun renamePreset(presetModel: ReshapePresetModel, name: String) {
        val index = presets.indexOfFirst { it.id == presetModel.id }
        if (index != -1) {
            // copy builds a new model that changes only the title and keeps the other fields.
            presets[index] = presets[index].copy(title = name)
            notifyItemChanged(index)
        }
    }

    fun removePreset(presetModel: ReshapePresetModel): Boolean {
        val index = presets.indexOfFirst { it.id == presetModel.id }
        if (index == -1) {
            return false
        }

        presets.removeAt(index)
        notifyDataSetChanged()
        return true
    }

    override fun getItemCount(): Int {
        return presets.size
    }

    override fun onBindViewHolder(holder: ReshapeManagementViewHolder, position: Int) {
        holder.bind(presets[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReshapeManagementViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val layout = inflater.inflate(R.layout.reshape_preset_management_view_holder, parent, false)
        return ReshapeManagementViewHolder(layout, listener)
    }
}

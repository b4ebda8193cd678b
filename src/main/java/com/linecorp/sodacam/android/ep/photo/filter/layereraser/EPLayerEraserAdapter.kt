/*
 * Shows layer eraser items through ListAdapter, which diffs each submitted list against the
 * current one with EPLayerEraserItemDiff and rebinds only the rows that changed.
 */
package com.linecorp.sodacam.android.ep.photo.filter.layereraser

import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import com.linecorp.sodacam.android.ep.photo.filter.layereraser.model.EPLayerEraserItem
import com.linecorp.sodacam.android.ep.photo.filter.layereraser.model.EPLayerEraserItemDiff

import unnamed.EPLayerEraserListener

class EPLayerEraserAdapter(
    private val listener: EPLayerEraserListener,
) : ListAdapter<EPLayerEraserItem, EPLayerEraserViewHolder>(diffCallback) {

    companion object {
        /**
         * One diff callback instance is shared by every adapter.
         */
        private val diffCallback = EPLayerEraserItemDiff()
    }

    override fun onBindViewHolder(holder: EPLayerEraserViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindItem(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EPLayerEraserViewHolder {
        // There is a single holder type, so viewType is ignored, and every holder reports clicks
        // to the same listener.
        return EPLayerEraserViewHolder(parent, listener)
    }
}

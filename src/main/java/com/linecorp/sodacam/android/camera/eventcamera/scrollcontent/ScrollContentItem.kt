/*
 * Base ViewHolder for the strip; each subclass fills its view from a ScrollContent, its position
 * and an optional listener.
 */
package com.linecorp.sodacam.android.camera.eventcamera.scrollcontent

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import unnamed.ScrollContentListener

abstract class ScrollContentItem(itemView: View): RecyclerView.ViewHolder(itemView) {
    abstract fun bind(contentItem: ScrollContent, position: Int, listener: ScrollContentListener?)
}

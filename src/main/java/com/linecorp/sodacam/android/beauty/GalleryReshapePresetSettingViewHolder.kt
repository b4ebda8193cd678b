/*
 * Binds the preset list's management row: a click logs an analytics event and then calls
 * onClickManagement on the adapter's listener.
 */
package com.linecorp.sodacam.android.beauty

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import unnamed.AnalyticsLogger

class GalleryReshapePresetSettingViewHolder constructor(
    itemView: View,
    private var listener: GalleryReshapePresetListAdapter.Listener
    ) :
    RecyclerView.ViewHolder(itemView) {


    fun bind() {

        itemView.setOnClickListener {
            AnalyticsLogger.logEvent("edit", "distortion", "mySetting")
            listener.onClickManagement()
        }

    }


}

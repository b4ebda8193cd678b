/*
 * Smooth-scrolls a RecyclerView so that, on the horizontal axis, the target item comes to rest
 * aligned with the start edge.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class CategorySmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun getHorizontalSnapPreference(): Int {
        return SNAP_TO_START
    }
}

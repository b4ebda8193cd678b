/*
 * Base holder for end-page list rows; each subclass binds one item using the adapter's Glide
 * request manager.
 */
package com.linecorp.sodacam.android.home.ui.end

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager

abstract class StoreContentEndViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: StoreEndItem, requestManager: RequestManager?)
}

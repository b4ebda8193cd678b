/*
 * Declares an empty abstract RecyclerView view holder, generic over T, with a protected
 * constructor.
 */
package com.fendezo.viewcomponent.xml.utils.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

@Suppress("unused", "NOTHING_TO_INLINE")
abstract class BindingViewHolder<T> protected constructor(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {


}

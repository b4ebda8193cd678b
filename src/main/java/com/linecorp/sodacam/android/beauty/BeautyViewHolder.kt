/*
 * Holds one recycler row's container, icon, dot and title views, bound by ButterKnife to ids in
 * the row layout.
 */
package com.linecorp.sodacam.android.beauty

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.fendezo.soda.android.R

@StabilityInferred(parameters = 0)
class BeautyViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {

    @BindView(R.id.entire_view)
    lateinit var entireView: View

    @BindView(R.id.beauty_icon)
    lateinit var beautyIcon: ImageView

    @BindView(R.id.beauty_dot)
    lateinit var beautyDot: ImageView

    @BindView(R.id.beauty_title)
    lateinit var beautyTitle: TextView

    init {
        // Binding in init sets the fields as soon as the holder is built, and a required id that
        // is missing fails here.
        ButterKnife.bind(this, view)
    }
}

/*
 * Shows a short list of icon and text resource pairs as an endless loop in a RecyclerView,
 * wrapping each adapter position onto the list and passing the pair to the view holder.
 */
package com.linecorp.sodacam.android.vip.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fendezo.soda.android.R

class VipPopupIconListAdapter(private val items: List<Pair<Int, Int>>) :
    RecyclerView.Adapter<VipPopupIconViewHolder>() {

    /**
     * Int.MAX_VALUE lets the list scroll as if endless.
     */
    override fun getItemCount(): Int = Int.MAX_VALUE

    /**
     * items must not be empty, or the modulo throws ArithmeticException; with 3 items, position 7
     * maps to index 1.
     */
    private fun indexOf(position: Int): Int = position % items.size

    override fun getItemViewType(position: Int): Int {
        return indexOf(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VipPopupIconViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.vip_popup_icon_item, parent, false)
        return VipPopupIconViewHolder(view)
    }

    override fun onBindViewHolder(holder: VipPopupIconViewHolder, position: Int) {
        val idx = position % items.size
        val pos = indexOf(position)
        val item = items[pos]
        holder.bindIcon(pos, item.first, item.second)
    }
}

/*
 * Splits a flat item list into pages of row * 4 items. row comes from the selected group and
 * defaults to 1 when there is none. Each page is bound to a StoreShortCutPageViewHolder with its
 * slice of items and the group, so setGroup must be called before binding or onBindViewHolder
 * throws on the !!. setGroup does not notify; setItems does.
 */
package com.linecorp.sodacam.android.home.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.home.model.StoreGroup
import com.linecorp.sodacam.android.home.model.StoreItem
import com.linecorp.sodacam.android.sodacam.databinding.StoreShortcutPageBinding
import unnamed.StoreActionListener

@StabilityInferred(parameters = 0)
class StoreShortCutPageAdapter constructor(
    private val requestManager: RequestManager,
    private val noticeListener: StoreActionListener
): RecyclerView.Adapter<StoreShortCutPageViewHolder>() {

    private var selectedGroup: StoreGroup? = null

    private val items = mutableListOf<StoreItem>()
    fun setItems(list: List<StoreItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setGroup(group: StoreGroup) {
        selectedGroup = group
    }

    fun getGroup() = selectedGroup

    override fun getItemCount(): Int {
        return (selectedGroup?.row ?: 1).let {
            // Ceiling division: with row 2 a page holds 8 items. So 19 items give 2 + 1 = 3 pages,
            // 16 give 2 and an empty list gives 0.
            val c = items.size / (it * 4)
            when (items.size % (it * 4) == 0) {
                true -> c
                false -> c + 1
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): StoreShortCutPageViewHolder {
        return StoreShortCutPageViewHolder(
            StoreShortcutPageBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            ), requestManager, noticeListener
        )
    }

    override fun onBindViewHolder(holder: StoreShortCutPageViewHolder, position: Int) {
        (selectedGroup?.row ?: 1).let {
            with(position * 4 * it) {
                // The slice end is clamped to the list size: page 2 of 19 items with row 2 covers
                // indexes 16 until 19.
                val last = (position + 1) * 4 * it
                // subList is a view into items; the inner adapter copies its elements in setItems.
                items.subList(this, if (last > items.size) items.size else last)
            }
        }.let { holder.bind(it, selectedGroup!!) }
    }
}

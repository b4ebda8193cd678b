/*
 * Supplies a RecyclerView with makeup sub-content items, each shown by a MakeupVerticalViewHolder
 * that loads its thumbnail and shows its selected, downloading and VIP state. The adapter keeps
 * its own list, which setItems replaces as a whole. It hands the same select listener to every
 * holder it creates, and it can find an item's position by key name.
 */
package com.linecorp.sodacam.android.camera.view.verticallayout

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.makeup.detail.MakeupSubContentListItem
import com.fendezo.common.beauty.domain.model.SubContent
import com.fendezo.common.beauty.domain.BeautyResources as BeautyResourceHelper
import com.fendezo.soda.android.R

class MakeupVerticalOptionAdapter(private val callback: OnItemSelectListener) :
    RecyclerView.Adapter<MakeupVerticalViewHolder>() {
    private val items = ArrayList<MakeupSubContentListItem>()
    private val beautyResourceHelper = BeautyResourceHelper(SodaApplication.getContext())

    /**
     * Matches on keyName rather than object identity, so a SubContent taken from elsewhere still
     * finds its row. Returns the first match, or -1 when the argument is null or nothing matches.
     */
    fun indexOfItem(selectedItem: SubContent?): Int {
        if (selectedItem != null) {
            items.forEachIndexed { index: Int, item: MakeupSubContentListItem ->
                if (item.subContent.keyName == selectedItem.keyName) {
                    return index
                }
            }
        }
        return -1
    }

    /**
     * Copies the elements, so later changes to the caller's list don't reach the adapter.
     * notifyDataSetChanged then rebinds every row.
     */
    fun setItems(items: List<MakeupSubContentListItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Returns the live backing list, not a copy; changing it without a notify call leaves the
     * RecyclerView out of step with the data.
     */
    fun getItems(): ArrayList<MakeupSubContentListItem> {
        return items
    }

    override fun onBindViewHolder(holder: MakeupVerticalViewHolder, position: Int) {
        holder.bind(beautyResourceHelper, items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MakeupVerticalViewHolder {
        return MakeupVerticalViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_makeup_vertical_option, parent, false),
            callback
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The returned Boolean tells the holder whether to mark the tapped row as selected right away.
     */
    interface OnItemSelectListener {
        fun onItemSelected(item: MakeupSubContentListItem): Boolean
    }
}

/*
 * Backs a RecyclerView with its own list of ExpansionUiModel items, inflating
 * bg_extension_list_item rows and passing each row's model to BgExtensionViewHolder, which reports
 * clicks to the shared listener. updateItems replaces the whole list at once.
 */
package com.linecorp.sodacam.android.edit.view.expansion

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fendezo.soda.android.R

import unnamed.ExpansionItemListener
import unnamed.ExpansionUiModel

class BgExtensionListAdapter(private val listener: ExpansionItemListener) :
        RecyclerView.Adapter<BgExtensionViewHolder>() {

    private val _items = arrayListOf<ExpansionUiModel>()

    override fun getItemCount(): Int {
        return _items.size
    }

    fun updateItems(items: List<ExpansionUiModel>) {
        // Elements are copied in, so later changes to the caller's list don't reach the adapter.
        _items.clear()
        _items.addAll(items)
        // Full refresh with no diffing: every visible row rebinds and no item animations run.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BgExtensionViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return LayoutInflater.from(parent.context)
                .inflate(R.layout.bg_extension_list_item, parent, false)
                .let { actionView ->
                    BgExtensionViewHolder(actionView, listener)
                }
    }

    override fun onBindViewHolder(holder: BgExtensionViewHolder, position: Int) {
        holder.bind(_items[position])
    }
}

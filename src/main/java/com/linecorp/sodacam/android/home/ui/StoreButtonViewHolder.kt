/*
 * Shows a store group as one tappable text button built from the group's first item. A tap sends
 * that item and the group to the listener.
 */
package com.linecorp.sodacam.android.home.ui

import android.view.View
import com.linecorp.sodacam.android.home.model.StoreGroup
import com.linecorp.sodacam.android.home.model.StoreItem
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreGroupButtonBinding
import unnamed.StoreActionListener as StoreListener

internal class StoreButtonViewHolder(
    private val binding: ItemStoreGroupButtonBinding,
    private val listener: StoreListener
) : StoreGroupViewHolder(binding.root) {

    override fun bind(storeGroup: StoreGroup) {
        // A group with no items clears the text and click listener left from this holder's
        // previous bind, then returns.
        val button = storeGroup.items.firstOrNull() ?: run {
            binding.textView.text = null
            binding.root.setOnClickListener(null)
            return
        }
        with(binding) {
            textView.setText(button.title)
            root.setOnClickListener {
                // The holder is passed in because the companion function has no instance of its
                // own and reaches the listener through it.
                onItemClick(this@StoreButtonViewHolder, button, storeGroup, it)
            }
        }
    }

    companion object {
        private fun onItemClick(
            holder: StoreButtonViewHolder,
            button: StoreItem,
            group: StoreGroup,
            view: View
        ) {
            holder.listener.onItemClick(button, group)
        }
    }
}

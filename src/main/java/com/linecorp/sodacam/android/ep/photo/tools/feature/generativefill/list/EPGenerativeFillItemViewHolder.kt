/*
 * Shows one generative-fill item as an icon and a title and reports taps to a shared listener.
 * bind fills the views from the item and sets the click handler. onLifecycleAttached then follows
 * the listener's selection flow for the item and tints both views. Clicks send the item and the
 * holder's absolute adapter position, so the listener receives the position at tap time rather
 * than bind time.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.model.EPGenerativeFillItem
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoGenerativeFillBinding
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.utils.viewholder.LifecycleViewHolder
import kotlinx.coroutines.CoroutineScope
import unnamed.AppResources
import unnamed.EPGenerativeFillListener
import unnamed.setOnSingleClickListener

internal class EPGenerativeFillItemViewHolder(
    parent: ViewGroup,
    private val listener: EPGenerativeFillListener,
    private val binding: ItemEditPhotoGenerativeFillBinding =
        ItemEditPhotoGenerativeFillBinding.inflate(LayoutInflater.from(parent.context), parent, false)
) : LifecycleViewHolder<EPGenerativeFillItem>(binding.root) {
    override fun bind(item: EPGenerativeFillItem) {
        super.bind(item)

        binding.titleView.setText(item.text)
        binding.iconView.setImageResource(item.image)

        // The listener is set again on each bind, so a recycled holder reports the item it
        // currently shows.
        binding.entireView.setOnSingleClickListener { onItemClick(item, it) }
    }

    override fun onLifecycleAttached(
        parentScope: CoroutineScope,
        lifecycleOwner: LifecycleOwner,
        item: EPGenerativeFillItem
    ) {
        // Collects the item's selection flow with false as the value passed in. A selected item is
        // tinted with the point color and any other item with gray70.
        listener.selectedFlow(item).collectWithReceiver(parentScope, lifecycleOwner, value = false) { value ->
            val selected = value as Boolean
            binding.iconView.setColorFilter(AppResources.getColor(if (selected) R.color.point else R.color.soda_gray70))
            binding.titleView.setTextColor(AppResources.getColor(if (selected) R.color.point else R.color.soda_gray70))
        }
    }

    private fun onItemClick(item: EPGenerativeFillItem, view: View) {
        listener.onClick(item, absoluteAdapterPosition)
    }
}

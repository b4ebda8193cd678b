/*
 * Renders one proportion option row and reports taps and selection through a shared listener.
 * Binding sets the label, icon and VIP badge and installs a click handler that forwards the item
 * to the listener. When the holder's lifecycle is attached, it collects the listener's per-item
 * selected flow and mirrors it onto the button's selected state, so selection is driven from
 * outside rather than by the tap itself.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.model.EPProportions
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoProportionsBinding
import com.fendezo.viewcomponent.xml.utils.viewholder.LifecycleViewHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import unnamed.setOnClick as click

/**
 * The default binding inflates without attaching to the parent, since RecyclerView attaches row
 * views itself.
 */
internal class EPProportionsViewHolder(
    parent: ViewGroup,
    private val listener: Listener,
    private val binding: ItemEditPhotoProportionsBinding =
        ItemEditPhotoProportionsBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
) :
    LifecycleViewHolder<EPProportions>(binding.getRoot()) {

    fun bindItem(item: EPProportions) {
        bind(item)
        binding.editButton.setText(item.text)
        binding.editButton.setImageDrawable(item.image.asDrawable(context))
        binding.iconView.isVisible = item.isVip
        // The click handler is set again on each bind, so it captures the item currently shown.
        binding.root.click(action = { onItemClick(item, it) })
    }

    private fun onItemClick(item: EPProportions, view: View) {
        listener.onSelect(item)
    }

    override fun onLifecycleAttached(
        holderScope: CoroutineScope,
        lifecycleOwner: LifecycleOwner,
        item: EPProportions
    ) {
        // Collection starts from false and runs in the holder scope, so the selected state follows
        // the flow only while the lifecycle is attached.
        listener.observeSelected(item)
            .collectWithReceiver(holderScope, lifecycleOwner, value = false) { binding.editButton.setSelected(it as Boolean) }
    }

    /**
     * observeSelected is asked for a flow per item; onSelect only reports the tap.
     */
    internal interface Listener {

        fun onSelect(item: EPProportions)

        fun observeSelected(item: EPProportions): Flow<Boolean>
    }
}

/*
 * Shows one menu item as a button with its text and icon and forwards clicks to the listener.
 * While the holder is attached to a lifecycle, it also keeps the button's selected state in step
 * with the selection flow the listener returns for that item.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.list.menu

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.model.EPDslrMenu
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoDslrBinding
import com.fendezo.viewcomponent.xml.utils.viewholder.LifecycleViewHolder
import kotlinx.coroutines.CoroutineScope
import unnamed.DslrMenuListener
import unnamed.onClick

class EPDslrMenuViewHolder(
    parent: ViewGroup,
    private val listener: DslrMenuListener,
    private val binding: ItemEditPhotoDslrBinding = ItemEditPhotoDslrBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false,
    ),
) : LifecycleViewHolder<EPDslrMenu>(binding.root) {

    fun bindItem(
        item: EPDslrMenu,
    ) {
        // The base bind runs first so the holder keeps the current item before the button is set
        // up.
        super.bind(item)
        binding.button.setText(item.text)
        binding.button.setImageResource(item.iconRes)
        binding.button.onClick {
            // The position is read when the click happens, not at bind time, so it follows later
            // moves. It can be RecyclerView.NO_POSITION (-1) if the holder was removed meanwhile.
            listener.onMenuClick(item, absoluteAdapterPosition)
        }
    }

    override fun onLifecycleAttached(
        holderScope: CoroutineScope,
        lifecycleOwner: LifecycleOwner,
        item: EPDslrMenu,
    ) {
        // Collection runs in holderScope under the given lifecycle. It starts from false, so the
        // button shows as unselected until the flow emits.
        listener.observeMenuSelected(item).collectWithReceiver(
            scope = holderScope,
            lifecycleOwner = lifecycleOwner,
            value = false,
        ) {
            binding.button.isSelected = it as Boolean
        }
    }
}

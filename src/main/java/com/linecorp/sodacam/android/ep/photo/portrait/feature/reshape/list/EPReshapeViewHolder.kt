/*
 * Shows one reshape option as a button row and keeps its look in step with state flows supplied by
 * the listener. bind sets the static icon and title and routes clicks to the listener with the
 * holder's adapter position. onCollectState subscribes to the selected, modified and new flows
 * within the holder's scope and lifecycle, and to the icon flow for items with state icons.
 * hasStateIcon decides whether bind or that flow sets the button image.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeListItem as EPReshapeItem
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoReshapeBinding
import com.fendezo.viewcomponent.xml.utils.viewholder.LifecycleViewHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import unnamed.ReshapeListener
import unnamed.ViewVisibilityAnimator

class EPReshapeViewHolder(
    parent: ViewGroup,
    private val listener: ReshapeListener,
    private val binding: ItemEditPhotoReshapeBinding = ItemEditPhotoReshapeBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    )
) : LifecycleViewHolder<EPReshapeItem.Reshape>(binding.root) {

    override fun bind(item: EPReshapeItem.Reshape) {
        super.bind(item)
        with(binding) {
            // Items with state icons get their image from the icon state flow instead
            if (!item.hasStateIcon) {
                button.setImageResource(item.iconRes)
            }
            button.setText(item.title)
            // The listener is replaced on every bind, so a recycled row reports the item last
            // bound to it.
            root.setOnClickListener { onItemClicked(item, it) }
        }
    }

    private fun onItemClicked(item: EPReshapeItem.Reshape, view: View) {
        listener.onItemClick(item, adapterPosition)
    }

    override fun onLifecycleAttached(holderScope: CoroutineScope, lifecycleOwner: LifecycleOwner, item: EPReshapeItem.Reshape) {
        // Selection drives both the button and the modified marker, and starts unselected before
        // the flow emits.
        collectState(listener.selectedState(item), holderScope, lifecycleOwner, initialValue = false) {
            binding.button.isSelected = it
            binding.viewModified.isSelected = it
        }

        // Each emitted pair goes to ViewVisibilityAnimator for the marker with selected negated,
        // and onEmpty applies it with both flags false.
        collectPairState(
            listener.modifiedState(item),
            holderScope,
            lifecycleOwner,
            onEmpty = {
                ViewVisibilityAnimator(false, false).applyTo(binding.viewModified)
            }
        ) { visible, selected ->
            ViewVisibilityAnimator(!selected, visible).applyTo(binding.viewModified)
        }

        collectState(listener.newState(item), holderScope, lifecycleOwner, initialValue = false) {
            // The new badge takes precedence over the VIP badge: a VIP item shows only iconNew
            // while its new state is true, and shows iconVip once that state turns false.
            binding.iconVip.visibility = if (item.isVip && !it) View.VISIBLE else View.GONE
            binding.iconNew.visibility = if (it) View.VISIBLE else View.GONE
        }
        if (item.hasStateIcon) {
            collectState(listener.iconState(item), holderScope, lifecycleOwner, initialValue = false) {
                val (normal, selected) = item.stateIcons
                binding.button.setImageResource(if (it) selected else normal)
            }
        }
    }

    // The row's views in the binding: the edit button, its modified marker and the two badges.
    private val ItemEditPhotoReshapeBinding.button get() = editButton
    private val ItemEditPhotoReshapeBinding.viewModified get() = modifiedView
    private val ItemEditPhotoReshapeBinding.iconVip get() = vipIconView
    private val ItemEditPhotoReshapeBinding.iconNew get() = newIconView

    /** Applies initialValue at once, then each value of the flow while the row is started. */
    private fun collectState(
        flow: Flow<Boolean>,
        scope: CoroutineScope,
        lifecycleOwner: LifecycleOwner,
        initialValue: Boolean,
        block: (Boolean) -> Unit
    ) = flow.collectWithReceiver(scope, lifecycleOwner, value = initialValue) { block(it as Boolean) }

    /** Runs onEmpty at once, then each (first, second) pair of the flow while the row is started. */
    private fun collectPairState(
        flow: Flow<Pair<Boolean, Boolean>>,
        scope: CoroutineScope,
        lifecycleOwner: LifecycleOwner,
        onEmpty: () -> Unit,
        block: (Boolean, Boolean) -> Unit
    ) = flow.collectWithDefaultFunction(scope, lifecycleOwner, defaultBlock = { onEmpty() }) {
        val (first, second) = it as Pair<*, *>
        block(first as Boolean, second as Boolean)
    }
}

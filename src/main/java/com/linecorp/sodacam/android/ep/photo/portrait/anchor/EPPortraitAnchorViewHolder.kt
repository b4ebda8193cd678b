/*
 * Renders one portrait menu anchor row. bind sets the title text and a throttled click that asks
 * the controller to move the anchor offset. Once the holder's lifecycle is attached, it shows the
 * menu and collects the item's new-mark and selected-state flows into the views, all within the
 * holder's scope.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.anchor

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.ep.photo.portrait.model.PortraitMenuAnchor
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPortraitAnchorBinding
import com.fendezo.viewcomponent.xml.utils.viewholder.LifecycleViewHolder
import kotlinx.coroutines.CoroutineScope
import unnamed.PortraitMenuController
import unnamed.ResourceUtils
import unnamed.ThrottleRegistry
import unnamed.ViewUtils2

class EPPortraitAnchorViewHolder(
    parent: ViewGroup,
    private val preventor: ThrottleRegistry.ThrottledDispatcher,
    private val listener: PortraitMenuController,
    private val binding: ItemEditPortraitAnchorBinding = ItemEditPortraitAnchorBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    ),
) : LifecycleViewHolder<PortraitMenuAnchor>(binding.root) {

    companion object {}

    override fun bind(item: PortraitMenuAnchor) {

        super.bind(item)

        binding.apply {

            textTitle.text = ResourceUtils.getString(item.titleRes)
            ViewUtils2.setThrottledClickListener(root, preventor) {

                // absoluteAdapterPosition is read when the click fires, so it reflects the row's
                // current position, or NO_POSITION (-1) if the row has been removed.
                listener.updateAnchorOffset(item, absoluteAdapterPosition)

            }

        }

    }

    override fun onLifecycleAttached(
        holderScope: CoroutineScope,
        lifecycleOwner: LifecycleOwner,
        item: PortraitMenuAnchor
    ) {
        // The holder scope and current position are passed along, so the controller's work for
        // this row is tied to the holder's lifecycle.
        listener.showMenu(holderScope, binding.root, item, absoluteAdapterPosition)

        // Each emission is cast to Boolean, so a non-Boolean value throws ClassCastException.
        listener.menuEventFlow(item).collectWithValue(holderScope, lifecycleOwner, value = false) { isNew, _ ->
            binding.newMark.isVisible = isNew as Boolean
        }

        listener.menuStateFlow(item).collectWithFunction(holderScope, lifecycleOwner) { selected ->
            selected as Boolean
            binding.textTitle.apply {
                isSelected = selected
                // Selected rows get bold text and the view's selected state, and unselected rows
                // return to the default weight.
                typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
        }

    }
}

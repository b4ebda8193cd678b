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

    companion object

    fun bind(item: PortraitMenuAnchor) {

        super.bindItem(item)

        binding.apply {

            textTitle.text = ResourceUtils.getString(item.titleRes)
            // Each bind replaces the listener. absoluteAdapterPosition is read at click time, so
            // it reflects the holder's current position, not its position at bind.
            ViewUtils2.setThrottledClickListener(root, preventor) {

                listener.updateAnchorOffset(item, absoluteAdapterPosition)

            }

        }

    }

    override fun onLifecycleAttached(
        holderScope: CoroutineScope,
        lifecycleOwner: LifecycleOwner,
        item: PortraitMenuAnchor
    ) {
        listener.showMenu(holderScope, binding.root, item, absoluteAdapterPosition)

        // Starts as false so the new mark stays hidden until the flow first emits.
        listener.menuEventFlow(item).collectWithValue(holderScope, lifecycleOwner, initialValue = false) {
            binding.newMark.isVisible = it
        }

        // Both branches set the style because holders are recycled. Otherwise a bold, selected
        // title could carry over to another anchor.
        listener.menuStateFlow(item).collectWithDefaultFunction(holderScope, lifecycleOwner) {
            binding.textTitle.apply {
                isSelected = it
                typeface = if (it) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
        }

    }
}

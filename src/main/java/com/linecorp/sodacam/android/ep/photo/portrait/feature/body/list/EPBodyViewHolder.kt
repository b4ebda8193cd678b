/*
 * Each row shows one body item's icon, label and badges, and reports clicks to the shared
 * listener. bind sets the static content. onLifecycleAttached then collects three listener flows
 * within the holder's scope. These set the selected state, fade the modified marker, and switch
 * between the new and VIP badges.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.body.list

import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.ep.photo.portrait.feature.body.model.EPBodyItem
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoBodyBinding
import com.fendezo.viewcomponent.xml.utils.viewholder.LifecycleViewHolder
import kotlinx.coroutines.CoroutineScope
import unnamed.EPBodyListener
import unnamed.FadeEffect
import unnamed.setOnSingleClickListener as setOnDebouncedClickListener

class EPBodyViewHolder(
        parent: ViewGroup,
        private val listener: EPBodyListener,
        private val binding: ItemEditPhotoBodyBinding =
                ItemEditPhotoBodyBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                )
) : LifecycleViewHolder<EPBodyItem>(binding.root) {

    override fun bind(item: EPBodyItem) {
        super.bind(item)

        binding.icon.setImageResource(item.imageRes)
        binding.text.setText(item.textRes)
        // This is the first VIP badge state; the new-state flow later overrides it.
        binding.iconVip.visibility = if (item.isVip) VISIBLE else GONE

        // Each bind replaces the click listener, so a recycled row reports its current item.
        binding.root.setOnDebouncedClickListener {
            onItemClick(this, item, it)
        }
    }

    private fun onItemClick(holder: EPBodyViewHolder, item: EPBodyItem, view: View) {
        // The position is read at click time rather than bind time, so it follows moves. It is
        // RecyclerView.NO_POSITION if the holder has no adapter position.
        listener.onItemClick(item, holder.absoluteAdapterPosition)
    }

    override fun onLifecycleAttached(
        holderScope: CoroutineScope,
        lifecycleOwner: LifecycleOwner,
        item: EPBodyItem
    ) {
        listener.selectedFlow(item).collectWithReceiver(holderScope, lifecycleOwner, value = false) { selected ->
            selected as Boolean
            // Icon, text and root all get the same selected state, so each one's state-based
            // drawables update together.
            binding.icon.isSelected = selected
            binding.text.isSelected = selected
            binding.root.isSelected = selected
        }

        listener.fadeStateFlow(item).collectWithDefaultBlock(
                holderScope,
                lifecycleOwner,
                defaultBlock = {
                    FadeEffect(false, false).fadeViews(binding.viewModified)
                },
                block = { isActive, isEnabled ->
                    FadeEffect(!isEnabled, isActive as Boolean).fadeViews(binding.viewModified)
                }
        )

        listener.newFlow(item).collectWithReceiver(holderScope, lifecycleOwner, value = false) {
            it as Boolean
            // The new badge wins over the VIP one. For example, with isVip true and new true,
            // iconVip is GONE and iconNew is VISIBLE, so the two never show together.
            binding.iconVip.visibility = if (item.isVip && !it) VISIBLE else GONE
            binding.iconNew.visibility = if (it) VISIBLE else GONE
        }
    }
}

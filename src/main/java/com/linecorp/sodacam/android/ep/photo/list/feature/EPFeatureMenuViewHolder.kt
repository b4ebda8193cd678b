/*
 * Draws one feature-menu row and keeps it matched to the state of its item. bindItem sets the
 * icon, the title, the VIP badge and the click handler. When the holder's lifecycle attaches, the
 * callbacks' selected, new, free-use and disabled flows are collected in the holder scope to
 * update the row. At most one badge shows, with new first, then free use, then VIP.
 */
package com.linecorp.sodacam.android.ep.photo.list.feature

import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.ep.model.MenuItem
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoFeatureMenuBinding
import com.fendezo.viewcomponent.xml.utils.viewholder.LifecycleViewHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import unnamed.FeatureMenuCallbacks
import unnamed.onClick

class EPFeatureMenuViewHolder<T : MenuItem>(
    parent: ViewGroup,
    private val listener: FeatureMenuCallbacks<T>,
    private val binding: ItemEditPhotoFeatureMenuBinding = ItemEditPhotoFeatureMenuBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false,
    )
) : LifecycleViewHolder<T>(binding.root) {
    fun bindItem(item: T) {
        super.bind(item)

        binding.editButton.setImageResource(item.iconRes)
        binding.editButton.setText(item.title)
        // Only the VIP badge is known at bind time, so new and free-use stay hidden until their
        // flows emit.
        setBadgeVisibility(false, false, item.isVip)
        binding.root.onClick {
            // bindingAdapterPosition is read at click time, so it gives the row's current
            // position, not the one it had at bind.
            listener.onMenuClick(item, bindingAdapterPosition)
        }
    }

    /**
     * All three badges are hidden first, so only the first true flag shows. For example,
     * isNew=false, isFreeUse=true and isVip=true shows only the free badge.
     */
    private fun setBadgeVisibility(isNew: Boolean, isFreeUse: Boolean, isVip: Boolean) {
        arrayOf(
            binding.iconDefaultNew,
            binding.iconFree,
            binding.iconVip,
        ).forEach {
            it.visibility = GONE
        }
        when {
            isNew -> binding.iconDefaultNew.visibility = VISIBLE
            isFreeUse -> binding.iconFree.visibility = VISIBLE
            isVip -> binding.iconVip.visibility = VISIBLE
        }
    }

    override fun onLifecycleAttached(
        holderScope: CoroutineScope,
        lifecycleOwner: LifecycleOwner,
        item: T,
    ) {
        // The default block clears the selection, and after that each emitted value sets the
        // button's selected state.
        listener.selectedFlow(item)
            .collectWithDefaultFunction(
                holderScope,
                lifecycleOwner,
                defaultBlock = {
                    binding.editButton.isSelected = false
                },
            ) { selected ->
                binding.editButton.isSelected = selected as Boolean
            }

        // combine emits once both flows have emitted, and again whenever either one changes, so
        // both badges are worked out together from the latest values.
        combine(
            listener.hasNewFlow(item),
            listener.isFreeUseFlow(item),
        ) { hasNew, isFreeUse ->
            hasNew to isFreeUse
        }.collectWithFunction(holderScope, lifecycleOwner) { badges ->
            val (hasNew, isFreeUse) = badges as Pair<*, *>
            setBadgeVisibility(hasNew as Boolean, isFreeUse as Boolean, item.isVip)
        }

        listener.disabledFlow(item)
            .collectWithDefaultFunction(
                holderScope,
                lifecycleOwner,
                defaultBlock = {
                    binding.root.isEnabled = true
                    binding.root.alpha = 1.0f
                },
            ) { disabled ->
                val isSelected = disabled as Boolean
                // A disabled row ignores touches and is dimmed to 0.3 alpha. The default block
                // makes the row enabled and fully opaque.
                binding.root.isEnabled = !isSelected
                binding.root.alpha = if (isSelected) 0.3f else 1.0f
            }
    }
}

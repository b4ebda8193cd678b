/*
 * Shows one enhance option as a thumbnail, a name and state overlays. bind sets the static parts
 * and the click handling each time the adapter binds an item. onCollectState subscribes to the
 * listener's per-item flows, so the loading, retry and selection indicators follow live state
 * while the holder's scope runs.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceBackgroundItem
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EnhanceItem
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoEnhanceBinding
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.utils.viewholder.LifecycleViewHolder
import kotlinx.coroutines.CoroutineScope
import unnamed.EnhanceItemListener
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceState
import unnamed.setClickListener

class EPEnhanceItemViewHolder(
    parent: ViewGroup,
    private val listener: EnhanceItemListener,
    private val binding: ItemEditPhotoEnhanceBinding = ItemEditPhotoEnhanceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
) : LifecycleViewHolder<EnhanceItem>(binding.root) {

    override fun bind(item: EnhanceItem) {
        super.bind(item)

        val context = binding.root.context
        binding.noneView.isVisible = item.isNone()
        binding.txtName.text = item.text.resolve(context)
        // Background items get the background thumbnail, and every other EnhanceItem, portrait
        // items included, falls back to the portrait thumbnail.
        binding.thumbnail.setImageResource(
            if (item is EPEnhanceBackgroundItem) {
                R.drawable.enhance_bg_thumb
            } else {
                R.drawable.enhance_portrait_thumb
            }
        )

        // The lambda captures this item, so it is set again on every bind; a recycled row
        // therefore reports its current item, not the one it showed before.
        binding.root.setClickListener {
            listener.onItemClick(item)
        }
    }

    override fun onLifecycleAttached(holderScope: CoroutineScope, lifecycleOwner: LifecycleOwner, item: EnhanceItem) {
        listener.state(item).collectWithFunction(holderScope, lifecycleOwner) {
            val state = it as EPEnhanceState
            binding.iconProgress.isVisible = state.isLoading
            binding.iconRetry.isVisible = state.isFailed
        }

        // The selection overlay starts hidden with an initial value of false until the flow emits,
        // so a reused row does not keep showing an earlier item's selection.
        listener.selected(item).collectWithReceiver(holderScope, lifecycleOwner, value = false) {
            binding.selectedView.isVisible = it as Boolean
        }
    }
}

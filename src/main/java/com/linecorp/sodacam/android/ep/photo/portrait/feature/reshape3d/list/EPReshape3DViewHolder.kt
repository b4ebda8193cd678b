/*
 * Shows one reshape entry as an icon and a title, and passes taps to the listener along with the
 * holder's position. While the holder is attached to a lifecycle, it collects two flows per item
 * from the listener. One sets the selected state on the icon, the text and the modified indicator.
 * The other fades the modified indicator in or out.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape3d.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoReshape3dBinding
import com.fendezo.viewcomponent.xml.utils.viewholder.LifecycleViewHolder
import kotlinx.coroutines.CoroutineScope
import unnamed.FadeEffect
import unnamed.PresetFlowSource
import unnamed.ReshapeQuery
import unnamed.setOnClick as setOnClickAction

class EPReshape3DViewHolder(
    parent: ViewGroup,
    private val listener: PresetFlowSource,
    private val binding: ItemEditPhotoReshape3dBinding = ItemEditPhotoReshape3dBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    )
) : LifecycleViewHolder<ReshapeQuery>(binding.root) {
    override fun bind(data: ReshapeQuery) {
        super.bind(data)
        with(binding) {
            iconView.setImageResource(data.iconResId)
            textView.setText(data.title)
            // The click action is set again on each bind, so a recycled holder reports the item it
            // now shows and not an earlier one.
            root.setOnClickAction {
                onItemClick(data)
            }
        }
    }

    private fun onItemClick(item: ReshapeQuery) =
        listener.update(item, absoluteAdapterPosition)

    /**
     * Both collections run in holderScope with this lifecycle owner, so they follow the holder's
     * attachment and not the adapter's. Each emission is cast to Boolean, so a non-Boolean value
     * throws ClassCastException. When the observe flow runs its default block, the indicator is
     * faded with FadeEffect(false, false). Otherwise the first argument is !isDefault, taken from
     * the emitted state.
     */
    override fun onLifecycleAttached(holderScope: CoroutineScope, lifecycleOwner: LifecycleOwner, item: ReshapeQuery) {
        listener.load(item).collectWithReceiver(holderScope, lifecycleOwner, value = false) { isSelected ->
            isSelected as Boolean
            // modifiedView also gets the selected state, so its look tracks the icon and the text.
            binding.run {
                iconView.isSelected = isSelected
                textView.isSelected = isSelected
                modifiedView.isSelected = isSelected
            }
        }

        // Shows or hides the modified indicator depending on the item's reshape state
        listener.observe(item).collectWithDefaultBlock(
            holderScope,
            lifecycleOwner,
            defaultBlock = { FadeEffect(false, false).fadeViews(binding.modifiedView) },
            block = { isChanged, isDefault ->
                FadeEffect(!isDefault, isChanged as Boolean).fadeViews(binding.modifiedView)
            }
        )
    }
}

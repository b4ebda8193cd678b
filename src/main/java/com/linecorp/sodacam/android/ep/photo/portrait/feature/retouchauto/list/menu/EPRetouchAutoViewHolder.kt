/*
 * Renders one retouch menu row: its icon, label, VIP badge and click handling are set on bind.
 * Once a lifecycle is attached, the row follows the listener's per-item flows for its activated,
 * selected and hidden states. The flows are collected in the given coroutine scope and lifecycle
 * owner.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.list.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoRetouchAutoBinding
import com.fendezo.viewcomponent.xml.utils.viewholder.LifecycleViewHolder
import kotlinx.coroutines.CoroutineScope
import unnamed.BeautyItem2
import unnamed.FadeEffect
import unnamed.RetouchAutoMenuListener as OnItemClickListener
import unnamed.onClick

class EPRetouchAutoViewHolder(
    parent: ViewGroup,
    private val listener: OnItemClickListener,
    private val binding: ItemEditPhotoRetouchAutoBinding =
        ItemEditPhotoRetouchAutoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
) : LifecycleViewHolder<BeautyItem2>(binding.root) {

    override fun bind(item: BeautyItem2) {
        super.bind(item)
        binding.iconView.setImageResource(item.imageRes)
        binding.textView.text = item.text
        binding.vipIconView.visibility = if (item.isVip) View.VISIBLE else View.GONE

        // absoluteAdapterPosition is read when the click happens rather than at bind time, so the
        // reported position follows later list shifts.
        binding.root.onClick {
            listener.onItemClick(item, absoluteAdapterPosition)
        }
    }

    override fun onLifecycleAttached(
        coroutineScope: CoroutineScope, lifecycleOwner: LifecycleOwner, item: BeautyItem2
    ) {
        // Only touch-mode items follow activatedFlow; other items are forced to not activated so a
        // recycled view never keeps a previous item's state.
        if (item.isTouchMode) {
            listener.activatedFlow(item).collectWithFunction(coroutineScope, lifecycleOwner) {
                binding.iconView.isActivated = it as Boolean
            }
        } else {
            binding.iconView.isActivated = false
        }

        val initialValue = false
        // Icon, label and modified marker share one selected state, starting from false.
        listener.selectedFlow(item).collectWithReceiver(coroutineScope, lifecycleOwner, value = initialValue) {
            it as Boolean
            binding.iconView.isSelected = it
            binding.textView.isSelected = it
            binding.modifiedView.isSelected = it
        }

        // runAnim is the opposite of isFirst, so the first value shows or hides the modified
        // marker without a fade and later changes animate.
        listener.visibilityFlow(item).collectWithValue(coroutineScope, lifecycleOwner, value = initialValue) { isHidden, isFirst ->
            FadeEffect(
                visible = !(isHidden as Boolean),
                runAnim = !isFirst
            ).fadeViews(
                binding.modifiedView
            )
        }
    }
}

/*
 * Binds one layer eraser item to its icon and optional label. Selection state and the new badge
 * come from listener flows that are collected in onLifecycleAttached with the holder's scope.
 * Clicks go back to the listener with the holder's current adapter position.
 */
package com.linecorp.sodacam.android.ep.photo.filter.layereraser

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import com.linecorp.sodacam.android.ep.photo.filter.layereraser.model.EPLayerEraserItem
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoLayerEraserBinding
import com.fendezo.viewcomponent.xml.utils.viewholder.LifecycleViewHolder

import kotlinx.coroutines.CoroutineScope

import unnamed.EPLayerEraserListener
import unnamed.setOnSingleClickListener

class EPLayerEraserViewHolder(
    parent: ViewGroup,
    private val listener: EPLayerEraserListener,
    private val binding: ItemEditPhotoLayerEraserBinding = ItemEditPhotoLayerEraserBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    )
) : LifecycleViewHolder<EPLayerEraserItem>(binding.root) {

    fun bindItem(item: EPLayerEraserItem) {
        super.bind(item)
        binding.iconView.setImageResource(item.drawableResId)
        // Items without a label resource (txtResId 0) show only their icon.
        binding.textView.text = if (item.txtResId != 0) binding.root.context.getText(item.txtResId) else ""

        // The listener is set on every bind so that a click reports the item currently bound to
        // this holder.
        binding.root.setOnSingleClickListener { onItemClick(this, item, it) }
    }

    override fun onLifecycleAttached(
        holderScope: CoroutineScope,
        lifecycleOwner: LifecycleOwner,
        item: EPLayerEraserItem,
    ) {
        // Both flows are collected with false passed as value. Each emission is cast to Boolean,
        // so a value that is not a Boolean would throw.
        listener.isSelectedFlow(item).collectWithReceiver(
            holderScope,
            lifecycleOwner,
            value = false
        ) { isSelected ->
            binding.iconView.isSelected = isSelected as Boolean
            binding.textView.isSelected = isSelected
        }

        listener.isNewFlow(item).collectWithReceiver(
            holderScope,
            lifecycleOwner,
            value = false
        ) {
            binding.iconNew.visibility = if (it as Boolean) View.VISIBLE else View.GONE
        }
    }

    private fun onItemClick(holder: EPLayerEraserViewHolder, item: EPLayerEraserItem, view: View) {
        // The position is read at click time and is RecyclerView.NO_POSITION when the holder is no
        // longer bound to the adapter.
        holder.listener.onItemClick(item, holder.absoluteAdapterPosition)
    }
}

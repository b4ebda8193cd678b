/*
 * Draws one brush-size choice as an icon whose width and height equal the item's brushSize, sends
 * taps to the listener and shows selection. bind sets the size and the click handling.
 * onLifecycleAttached collects the listener's isSelected stream for the same item, using the given
 * coroutine scope and lifecycle owner.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.list.option.blemish

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchBrushSize
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoSkinRetouchBrushSizeBinding
import com.fendezo.viewcomponent.xml.utils.viewholder.LifecycleViewHolder
import kotlinx.coroutines.CoroutineScope
import unnamed.EPSkinRetouchBrushSizeListener
import unnamed.setOnClick as setOnClickAction

class EPSkinRetouchBrushSizeViewHolder(
    parent: ViewGroup,
    private val listener: EPSkinRetouchBrushSizeListener,
    private val binding: ItemEditPhotoSkinRetouchBrushSizeBinding = ItemEditPhotoSkinRetouchBrushSizeBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    )
) : LifecycleViewHolder<EPSkinRetouchBrushSize>(binding.root) {

    override fun bind(item: EPSkinRetouchBrushSize) {
        super.bind(item)
        // Assigning the changed params back makes the view lay out again. LayoutParams sizes are
        // in pixels, so a brushSize of 40 gives a 40 by 40 icon.
        binding.iconBrushSize.layoutParams = binding.iconBrushSize.layoutParams.also {
            it.width = item.brushSize
            it.height = item.brushSize
        }
        // The click action is set again on every bind, so a tap always reports the item this
        // holder currently shows.
        binding.root.setOnClickAction {
            listener.onClick(item)
        }
    }

    override fun onLifecycleAttached(
        coroutineScope: CoroutineScope,
        lifecycleOwner: LifecycleOwner,
        item: EPSkinRetouchBrushSize
    ) {
        // Each emitted value sets the icon's selected flag, so the icon follows selection changes
        // for this item.
        listener.isSelected(item).collectWithFunction(coroutineScope, lifecycleOwner) { selected ->
            binding.iconBrushSize.isSelected = selected as Boolean
        }
    }
}

/*
 * View holder for one crop type. It inflates its own item binding, shows the type's image and
 * title, and reports taps to the shared listener along with its current adapter position. While
 * the holder's lifecycle is attached, it collects the type's selection flow and mirrors each value
 * onto the button's selected state.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop.page.crop.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model.EPCropType
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoCropBinding
import com.fendezo.viewcomponent.xml.utils.viewholder.LifecycleViewHolder
import kotlinx.coroutines.CoroutineScope
import unnamed.CropTypeListener
import unnamed.setClickListener

internal class EPCropTypeViewHolder(
    parent: ViewGroup,
    private val listener: CropTypeListener,
    private val binding: ItemEditPhotoCropBinding =
        ItemEditPhotoCropBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
) : LifecycleViewHolder<EPCropType>(binding.root) {
    override fun onLifecycleAttached(
        holderScope: CoroutineScope,
        lifecycleOwner: LifecycleOwner,
        item: EPCropType,
    ) {
        // Collection is tied to holderScope and lifecycleOwner. The button starts as not selected
        // (false) until the flow emits.
        listener.isSelected(item)
            .collectWithReceiver(holderScope, lifecycleOwner, value = false) { selected ->
                binding.editImageButton.isSelected = selected as Boolean
            }
    }

    override fun bind(item: EPCropType) {
        super.bind(item)

        binding.editImageButton.setImageResource(item.imgResId)
        binding.editImageButton.setText(item.title)

        // The listener is set again on every bind, so it always captures the item currently shown.
        binding.root.setClickListener { view ->
            onItemClick(item, view)
        }
    }

    private fun onItemClick(item: EPCropType, view: View) {
        // The position is read at click time rather than at bind time, so it reflects any moves in
        // the list since the last bind.
        listener.onClick(item, absoluteAdapterPosition)
    }
}

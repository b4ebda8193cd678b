/*
 * Binds one face-ratio item to its icon and label and reports taps to the listener. Once the
 * holder's lifecycle is attached, it collects two per-item flows from the listener: the selected
 * state drives the selected flag of the icon, label and modified views, and the modified state
 * fades the modified view. bind sets the static content and onLifecycleAttached starts the
 * collection, scoped to the holder.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.faceratio.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoFaceratioBinding
import com.fendezo.viewcomponent.xml.utils.viewholder.LifecycleViewHolder
import kotlinx.coroutines.CoroutineScope
import unnamed.EPFaceRatio
import unnamed.EPFaceRatioListener
import unnamed.FadeEffect
import unnamed.setOnSingleClickListener as throttleClicks

class EPFaceRatioViewHolder(
    parent: ViewGroup,
    private val listener: EPFaceRatioListener,
    private val binding: ItemEditPhotoFaceratioBinding = ItemEditPhotoFaceratioBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false,
    ),
) : LifecycleViewHolder<EPFaceRatio>(binding.root) {

    override fun bind(item: EPFaceRatio) {
        super.bind(item)

        binding.iconView.setImageDrawable(item.image.asDrawable(context))

        binding.textView.text = item.text.resolve(context)

        // Taps are throttled; the item and its current adapter position are passed to
        // onMenuSelect.
        binding.root.throttleClicks {
            listener.onMenuSelect(item, adapterPosition)
        }
    }

    override fun onLifecycleAttached(
        holderScope: CoroutineScope,
        lifecycleOwner: LifecycleOwner,
        item: EPFaceRatio,
    ) {
        // Collection is given false as its value; each emitted value is cast to Boolean and copied
        // to all three views.
        listener.observeSelected(item).collectWithReceiver(holderScope, lifecycleOwner, value = false) { isSelected ->
            isSelected as Boolean
            binding.iconView.isSelected = isSelected
            binding.textView.isSelected = isSelected
            binding.modifiedView.isSelected = isSelected
        }

        // The default block fades with two false flags; later changes pass the negated new value
        // and the previous value cast to Boolean.
        listener.observeModified(item).collectWithDefaultBlock(
            scope = holderScope,
            lifecycleOwner = lifecycleOwner,
            defaultBlock = {
                FadeEffect(false, false).fadeViews(binding.modifiedView)
            },
            block = { prev, next ->
                FadeEffect(!next, prev as Boolean).fadeViews(binding.modifiedView)
            }
        )
    }
}

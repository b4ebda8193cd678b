/*
 * Shows one face-angle option as an edit button plus a modified marker, inflated from its parent's
 * context without being attached to it. bindItem sets the text and icon and installs a click
 * handler that forwards the item to the shared Listener. While the holder's lifecycle is attached,
 * it collects the listener's per-item selected and animation flows in the holder scope. These
 * flows drive the selection state and fade the marker.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.faceangle.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.ep.photo.portrait.feature.faceangle.model.EPFaceAngle
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoFaceangleBinding
import com.fendezo.viewcomponent.xml.utils.viewholder.LifecycleViewHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import unnamed.FadeEffect
import unnamed.setClickListener

class EPFaceAngleViewHolder(parent: ViewGroup, private val listener: Listener, private val binding: ItemEditPhotoFaceangleBinding = ItemEditPhotoFaceangleBinding.inflate(
    /* inflater = */ LayoutInflater.from(parent.context),
    /* parent = */ parent,
    /* attachToParent = */ false
) ) : LifecycleViewHolder<EPFaceAngle>(binding.root) {

    fun bindItem(item: EPFaceAngle) {
        super.bind(item)

        binding.editButton.setText(item.text)
        binding.editButton.setImageDrawable(item.icon.asDrawable(context))
        binding.root.setClickListener {
            handleClick(item = item, view = it)
        }
    }

    private fun handleClick(item: EPFaceAngle, view: View) {
        listener.onClick(item = item)
    }

    override fun onLifecycleAttached(
        holderScope: CoroutineScope,
        lifecycleOwner: LifecycleOwner,
        item: EPFaceAngle
    ) {
        // false is passed as the starting value, and each emission is applied to both the button
        // and the marker so their selected states stay in step.
        listener.selectedState(item).collectWithReceiver(
            scope = holderScope,
            lifecycleOwner = lifecycleOwner,
            value = false,
        ) {
            binding.editButton.isSelected = it as Boolean
            binding.modifiedView.isSelected = it as Boolean
        }
        // The default block hides the marker without animation. The main block receives an animate
        // flag and a visibility flag, and the marker is faded in only when that visibility flag is
        // false.
        listener.animationState(item).collectWithDefaultBlock(
            scope = holderScope,
            lifecycleOwner = lifecycleOwner,
            defaultBlock = {
                FadeEffect(false, false).fadeViews(binding.modifiedView)
            },
            block = { animate, visible ->
                FadeEffect(
                    visible = !(visible as Boolean),
                    runAnim = animate as Boolean,
                ).fadeViews(binding.modifiedView)
            }
        )
    }

    /**
     * Supplies the click callback and the per-item flows; flow elements are untyped and cast to
     * Boolean when collected.
     */
    interface Listener {
        fun onClick(item: EPFaceAngle)
        fun animationState(item: EPFaceAngle): Flow<*>
        fun selectedState(item: EPFaceAngle): Flow<*>
    }
}

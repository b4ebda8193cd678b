/*
 * Shows one face-shape cell with its icon and label. Taps forward the bound item and its current
 * adapter position to the FaceShapeClickListener. While the holder is attached, it collects the
 * item's selected state from FaceShapeStateSource and applies it to both icon and label.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.EPFaceShapeItem
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoReshapeFaceshapeBinding
import com.fendezo.viewcomponent.xml.utils.viewholder.LifecycleViewHolder
import kotlinx.coroutines.CoroutineScope
import unnamed.FaceShapeClickListener
import unnamed.FaceShapeStateSource
import unnamed.ViewUtils2

class EPFaceShapeViewHolder(
    parent: ViewGroup,
    private val listener: FaceShapeStateSource,
    private val clickListener: FaceShapeClickListener,
    private val binding: ItemEditPhotoReshapeFaceshapeBinding = ItemEditPhotoReshapeFaceshapeBinding
        .inflate(LayoutInflater.from(parent.context), parent, false)
) : LifecycleViewHolder<EPFaceShapeItem>(binding.root) {

  private fun onItemClick(item: EPFaceShapeItem, view: View) {
    // The position is read at tap time, so it reflects where the holder is now, not where it was
    // when bound.
    clickListener.onFaceShapeItemClick(item, absoluteAdapterPosition)
  }

  override fun bind(item: EPFaceShapeItem) {
    super.bind(item)
    with(binding) {
      iconView.setImageResource(item.imageRes)
      textView.setText(item.textRes)

      ViewUtils2.setOnClickListener(root) { onItemClick(item, it) }
    }
  }

  override fun onLifecycleAttached(
      holderScope: CoroutineScope,
      lifecycleOwner: LifecycleOwner,
      item: EPFaceShapeItem
  ) {
    // Starts from false, so the cell is drawn unselected until the source emits; icon and label
    // always share one selected value.
    listener.selectedState(item)
        .collectWithReceiver(holderScope, lifecycleOwner, value = false) {
          it as Boolean
          with(binding) {
            iconView.isSelected = it
            textView.isSelected = it
          }
        }
  }
}

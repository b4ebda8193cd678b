/*
 * Shows the face menu row with a nested horizontal list of face shapes that expands and collapses.
 * Tapping the row calls reset on the ReshapeDataSource, and tapping a nested item sends that item
 * and a computed horizontal offset to setModel. bind submits the shape list and sets the row's
 * click listener. onLifecycleAttached collects eventFlow to animate the nested list's width and
 * alpha, and stateFlow to fade the modified marker; both stop with holderScope.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.EPFaceShapeItem
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeListItem
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoReshapeFaceshapeToggleBinding
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.utils.viewholder.LifecycleViewHolder
import kotlinx.coroutines.CoroutineScope
import unnamed.FadeEffect
import unnamed.FaceShapeStateSource
import unnamed.ReshapeDataSource
import unnamed.ResourceUtils

class EPFaceShapeToggleViewHolder(
    parent: ViewGroup,
    private val onFaceShapeToggleListener: ReshapeDataSource,
    private val onFaceShapeListener: FaceShapeStateSource,
    private val binding: ItemEditPhotoReshapeFaceshapeToggleBinding =
        ItemEditPhotoReshapeFaceshapeToggleBinding.inflate(
            LayoutInflater.from(parent.context), parent, false)
) : LifecycleViewHolder<ReshapeListItem.FaceShapeToggleItem>(binding.root) {

  companion object {
    /**
     * Read once when the class is first used and shared by every holder; the offset math below
     * assumes each face-shape cell is this wide.
     */
    private val itemWidth = ResourceUtils.getDimensionPixelSize(R.dimen.edit_menu_item_width)
  }

  // The row's views in the binding: the face shape list and the modified marker that fades.
  private val ItemEditPhotoReshapeFaceshapeToggleBinding.listFaceShape get() = faceShapeList
  private val ItemEditPhotoReshapeFaceshapeToggleBinding.fadeView get() = modifiedView

  /**
   * The same decoration is attached to the list and also measures the expanded width used when the
   * list opens.
   */
  private val decoration = EPFaceShapeDecoration(onFaceShapeToggleListener)
  private val adapter =
      EPFaceShapeAdapter(onFaceShapeListener) { item, position ->
        onFaceShapeItemClick(item, position)
      }

  init {
    with(binding) {
      iconView.setImageResource(R.drawable.beauty_icon_face)
      textView.setText(R.string.beauty_menu_face)

      listFaceShape.adapter = adapter
      listFaceShape.addItemDecoration(decoration)
    }
  }

  private fun onToggleClick(view: View) {
    onFaceShapeToggleListener.reset()
  }

  private fun getParentWidth(): Int {
    return binding.root.parent?.let { (it as? ViewGroup)?.width ?: 0 } ?: 0
  }

  private fun onFaceShapeItemClick(item: EPFaceShapeItem, position: Int) {
    // findViewByPosition returns null when the item is not laid out, so no setModel call is made
    // then.
    binding.listFaceShape.layoutManager?.findViewByPosition(position)?.let { view ->
      // Offset between the clicked item and the centered slot in the parent
      val pos = (getParentWidth() - itemWidth) / 2
      // Example: parent 1080 px and itemWidth 200 give pos 440; a cell whose left is 600 gives
      // offset 440 - 600 - 200 = -360.
      val offset = pos - view.left - itemWidth
      onFaceShapeToggleListener.setModel(item, offset)
    }
  }

  override fun onLifecycleAttached(
      holderScope: CoroutineScope,
      lifecycleOwner: LifecycleOwner,
      item: ReshapeListItem.FaceShapeToggleItem
  ) {
    onFaceShapeToggleListener.eventFlow
        .collectWithBlock(holderScope, lifecycleOwner) { next, isInit ->
          val isNext = next as Boolean
          // The current width is captured before the animation starts, and each frame interpolates
          // from it rather than from the last frame's width.
          val initWidth = binding.listFaceShape.width
          val targetWidth = when (isNext) {
            true -> decoration.getTotalWidth(binding.listFaceShape)
            // Collapsed width is 1 pixel, not 0.
            false -> 1
          }
          // On the initial value, alpha and width are set at once with no animation; later values
          // animate over 300 ms.
          if (isInit) {
            with(binding) {
              listFaceShape.alpha = if (isNext) 1f else 0f
              listFaceShape.layoutParams = listFaceShape.layoutParams.apply {
                width = targetWidth
              }
            }
          } else {
            with(binding) {
              listFaceShape
                .animate()
                .alpha(if (isNext) 1f else 0f)
                .setDuration(300L)
                .setInterpolator(DecelerateInterpolator())
                .setUpdateListener {
                  with(binding) {
                    listFaceShape.layoutParams = listFaceShape.layoutParams.apply {
                      // Example: from 1 to 601 px at fraction 0.5 gives 301 px; reassigning
                      // layoutParams makes the view lay out again on every frame.
                      width = (initWidth + (targetWidth - initWidth) * it.animatedFraction).toInt()
                    }
                  }
                }
                .start()
            }
          }
        }

    onFaceShapeToggleListener.stateFlow
        .collectWithDefaultBlock(
            holderScope,
            lifecycleOwner,
            defaultBlock = {
              FadeEffect(runAnim = false, visible = false)
                  .fadeViews(binding.fadeView)
            }) { isNext, isInit ->
          FadeEffect(runAnim = !isInit, visible = isNext as Boolean)
              .fadeViews(binding.fadeView)
        }
  }

  override fun bind(item: ReshapeListItem.FaceShapeToggleItem) {
    super.bind(item)
    with(binding) {
      adapter.submitList(item.list)
      rootLayout.setOnClickListener(::onToggleClick)
    }
  }
}

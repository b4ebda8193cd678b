/*
 * Drives one row of a skin retouch menu: it fills in the icon, title and VIP badge, and turns taps
 * on the brush and eraser icons into listener callbacks that carry the item, the brush mode and
 * the adapter position. While the holder's lifecycle is attached, it collects two streams per item
 * from the listener. The expand state drives a width, margin and alpha transition that shows or
 * hides the eraser and divider. The brush type sets the selected state of both icons and the
 * title. animateExpansion works out the start and end values, and updateLayoutFrame applies them
 * at each fraction.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.list.menu

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchBrushType
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoSkinRetouchBinding
import com.fendezo.viewcomponent.xml.utils.viewholder.LifecycleViewHolder
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import unnamed.AnalyticsLogger
import unnamed.DisplayUtils
import unnamed.MenuDimens
import unnamed.SkinRetouchItem
import unnamed.SkinRetouchListener
import unnamed.setOnSingleClickListener as clickWithDebounce
import unnamed.setAnimatorListener

internal class EPSkinRetouchViewHolder(
    parent: ViewGroup,
    private val listener: SkinRetouchListener,
    private val binding: ItemEditPhotoSkinRetouchBinding = ItemEditPhotoSkinRetouchBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    ),
) : LifecycleViewHolder<SkinRetouchItem>(binding.root) {

    // The row's views in the binding: the root is the animated container, the first icon the
    // normal brush, the second the eraser, the third the VIP badge, the overlay the divider.
    private val ItemEditPhotoSkinRetouchBinding.container get() = rootLayout
    private val ItemEditPhotoSkinRetouchBinding.icon get() = firstIconView
    private val ItemEditPhotoSkinRetouchBinding.iconEraser get() = secondIconView
    private val ItemEditPhotoSkinRetouchBinding.iconVip get() = thirdIconView
    private val ItemEditPhotoSkinRetouchBinding.divider get() = overlayView

    override fun onLifecycleAttached(
        holderScope: CoroutineScope,
        lifecycleOwner: LifecycleOwner,
        item: SkinRetouchItem
    ) {
        listener.expandState(item)
            .collectWithBlock(holderScope, lifecycleOwner) { isExpanded, isInitResume ->
                // Only the selected item expands; the initial state is applied without animation
                val shouldExpand = item.isSelected && isExpanded as Boolean
                animateExpansion(shouldExpand, !isInitResume)
            }
        // Starts from NONE, which clears the selected state of both icons and the title until the
        // listener emits. NORMAL selects the brush icon and the title, and ERASER selects the
        // eraser and the title.
        listener.brushType(item)
            .collectWithReceiver(holderScope, lifecycleOwner, value = EPSkinRetouchBrushType.NONE) { type ->
                type as EPSkinRetouchBrushType
                binding.icon.isSelected = type.isNormal()
                binding.iconEraser.isSelected = type.isEraser()
                binding.textView.isSelected = type.isNone().not()
            }
    }

    fun bindItem(item: SkinRetouchItem) {
        super.bind(item)

        binding.icon.setImageResource(item.normalImageResId)
        binding.textView.text = item.titleText
        binding.iconVip.visibility = if (item.isVip) View.VISIBLE else View.GONE

        // Click handlers are set again on every bind so the lambdas hold the item now bound, not
        // one left over from a recycled row.
        binding.icon.clickWithDebounce { onNormalBrushClick(item) }
        binding.iconEraser.clickWithDebounce { onEraserBrushClick(item) }
    }

    private fun notifyBrushSelected(
        item: SkinRetouchItem,
        mode: EPSkinRetouchBrushType
    ) {
        // absoluteAdapterPosition is read at click time, so it gives the holder's current
        // position, or RecyclerView.NO_POSITION (-1) if the holder is no longer bound.
        listener.onBrushSelected(item, mode, absoluteAdapterPosition)
    }

    private fun onNormalBrushClick(item: SkinRetouchItem) {
        notifyBrushSelected(item, EPSkinRetouchBrushType.NORMAL)
    }

    private fun onEraserBrushClick(item: SkinRetouchItem) {
        // The analytics event is sent before the listener is told, so it is logged whatever the
        // listener does with the selection.
        AnalyticsLogger.sendEvent(
            "edit",
            "portrait",
            "erase",
            mapOf(
                "Menu" to "skinManual".lowercase(Locale.US)
            )
        )
        notifyBrushSelected(item, EPSkinRetouchBrushType.ERASER)
    }

    private fun animateExpansion(isExpand: Boolean, animate: Boolean) {
        // Starts from the container's current width, so a transition that reverses partway
        // continues from where it is instead of jumping. Before the first layout this width is 0.
        val rootWidth = binding.container.width
        val targetWidth =
            if (isExpand) MenuDimens.expandedWidth() else MenuDimens.collapsedWidth()

        val iconViewLayoutParams = binding.icon.layoutParams as? MarginLayoutParams
        val startMargin = iconViewLayoutParams?.leftMargin ?: 0
        val endMargin = if (isExpand) 0 else DisplayUtils.dpToPixelsInt(0)

        // A GONE eraser counts as fully transparent, so expanding from hidden always fades in from
        // 0, whatever alpha was left on it.
        val startAlpha = if (binding.iconEraser.visibility == View.VISIBLE) {
            binding.iconEraser.alpha
        } else {
            0f
        }
        val endAlpha = if (isExpand) 1f else 0f

        val updateLayout = { fraction: Float ->
            updateLayoutFrame(
                startAlpha, endAlpha, rootWidth, targetWidth, startMargin, endMargin, fraction
            )
        }

        val updateVisibility = {
            updateEraserVisibility(isExpand)
        }

        // With animation, the eraser and divider are made VISIBLE at the start so a collapse can
        // fade them out. Only at the end does updateEraserVisibility set them GONE. Without
        // animation, fraction 1 jumps straight to the end values and sets the final visibility.
        if (animate) {
            binding.container.animate()
                .setAnimatorListener(
                    onStart = { onAnimationStart(it) },
                    onEnd = { onAnimationEnd(updateVisibility, it) },
                )
                .setDuration(300L)
                .setUpdateListener { onAnimationUpdate(updateLayout, it) }
                .start()
        } else {
            updateLayout(1f)
            updateVisibility()
        }
    }

    // Interpolates container width, icon margins and eraser alpha by the given fraction
    private fun updateLayoutFrame(
        startAlpha: Float, endAlpha: Float,
        rootWidth: Int, targetWidth: Int,
        startMargin: Int, endMargin: Int,
        fraction: Float
    ) {
        binding.container.updateLayoutParams<ViewGroup.LayoutParams> {
            // Example: with rootWidth 200, targetWidth 120 and fraction 0.25, the width is 200 -
            // 80 * 0.25 = 180. Fraction 1 gives exactly 120.
            this.width = (rootWidth - (rootWidth - targetWidth) * fraction).toInt()
        }

        (binding.icon.layoutParams as MarginLayoutParams).also {
            it.leftMargin = (startMargin - (startMargin - endMargin) * fraction).toInt()
        }.let {
            // The layout params are assigned back to the view so that it lays itself out again
            // with the new margin.
            binding.icon.layoutParams = it
        }

        (binding.iconEraser.layoutParams as MarginLayoutParams).also {
            // The eraser's right margin follows the same interpolation as the icon's left margin,
            // starting from the icon's starting left margin.
            it.rightMargin = (startMargin - (startMargin - endMargin) * fraction).toInt()
        }.let {
            binding.iconEraser.layoutParams = it
        }

        // The eraser and divider share one alpha. For example, start 0, end 1 and fraction 0.5
        // give 0.5.
        val alpha = startAlpha - (startAlpha - endAlpha) * fraction
        binding.iconEraser.alpha = alpha
        binding.divider.alpha = alpha
    }

    private fun updateEraserVisibility(isExpand: Boolean) {
        val visibility = if (isExpand) View.VISIBLE else View.GONE
        binding.iconEraser.visibility = visibility
        binding.divider.visibility = visibility
    }

    private fun onAnimationStart(animation: Animator) {
        binding.iconEraser.visibility = View.VISIBLE
        binding.divider.visibility = View.VISIBLE
    }

    private fun onAnimationEnd(doOnEnd: () -> Unit, animation: Animator) {
        doOnEnd()
    }

    private fun onAnimationUpdate(update: (Float) -> Unit, animation: ValueAnimator) {
        // Forwards the animator's current fraction, which runs from 0 at the start to 1 at the
        // end, so that the last frame lands on the target values.
        update(animation.animatedFraction)
    }
}

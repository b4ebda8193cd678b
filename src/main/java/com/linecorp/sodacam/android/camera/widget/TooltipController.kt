/*
 * Shows a popup tooltip for a Banner and lays it out next to a target view. show returns early
 * when a tooltip is already visible or the banner is empty; otherwise it logs a view, derives the
 * popup type and content from the banner, and commits a PopupTooltipDialog into the container.
 * dismiss hides the arrow and that dialog, and markDisplayed records the display time and count
 * and then persists the banner. applyConstraints separately rewrites the parent ConstraintLayout
 * so the container and arrow line up with targetRect. It takes its own banner argument rather than
 * the stored field.
 */
package com.linecorp.sodacam.android.camera.widget

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentManager
import com.linecorp.sodacam.android.camera.model.Banner
import unnamed.BannerRepository
import unnamed.BannerStore
import unnamed.DensityUtils
import unnamed.ScreenInsets

class TooltipController {
    /**
     * Banner.NULL serves as the empty value, and show and markDisplayed return early while it is
     * set.
     */
    var banner: Banner = Banner.NULL
    /**
     * Stored by show so that dismiss can hide it later; it is null until the first show.
     */
    private var arrowView: View? = null

    private var tooltipDialog: PopupTooltipDialog? = null

    fun dismiss() {
        arrowView?.visibility = View.GONE
        // dismissAllowingStateLoss still dismisses after the host's state has been saved, at the
        // cost of that change not being restored.
        tooltipDialog?.dismissAllowingStateLoss()
    }

    fun isTooltipShowing(): Boolean {
        // Both isAdded and isVisible must be true; a null dialog makes both comparisons false.
        if (tooltipDialog?.isAdded == true && tooltipDialog?.isVisible == true) return true
        return false
    }

    fun show(
        fm: FragmentManager,
        container: ViewGroup,
        arrowView: View,
        listener: PopupTooltipDialog.PopupListener
    ) {
        if (isTooltipShowing() || banner.isNull()) return
        this.arrowView = arrowView

        // The view is logged as soon as the guard passes, before the dialog is built.
        BannerRepository.logBannerView(banner.id)

        // The camera tooltip check is tested before video, and any other banner becomes an IMAGE
        // popup.
        val type = if (banner.isCameraTooltip()) {
            PopupTooltipDialog.Companion.PopupType.CAMERA
        } else if (banner.isTooltipVideo()) {
            PopupTooltipDialog.Companion.PopupType.VIDEO
        } else {
            PopupTooltipDialog.Companion.PopupType.IMAGE
        }
        val image = BannerRepository.getBannerImagePath(banner)
        // An empty or non-numeric displayDuration falls back to Long.MAX_VALUE.
        val duration = banner.displayDuration.toLongOrNull() ?: Long.MAX_VALUE
        val description = banner.text ?: ""
        val position = banner.tooltipPosition ?: ""

        val dialog =
            PopupTooltipDialog.create(type, image, duration, description, position, listener)
        // replace removes whatever fragment is in the container, and commitNow runs synchronously
        // so the dialog is already added when it is stored; AllowingStateLoss permits the commit
        // after onSaveInstanceState.
        fm.beginTransaction()
            .replace(container.id, dialog, "PopupTooltipDialog")
            .commitNowAllowingStateLoss()
        tooltipDialog = dialog
    }

    fun markDisplayed() {
        if (banner.isNull()) return
        banner.lastDisplayTime = System.currentTimeMillis()
        banner.plusDisplayedCount()
        // The banner is saved to the store first, then marked dismissed and updated in the
        // repository.
        BannerStore.getInstance().saveTooltipBanner(banner)
        BannerRepository.setBannerDismissed(banner)
        BannerRepository.updateBanner(banner)
    }

    fun applyConstraints(
        banner: Banner,
        parentView: ConstraintLayout,
        container: ViewGroup,
        arrowView: View,
        targetRect: Rect
    ) {
        val margin = DensityUtils.dpToPx(10f)
        val isCameraTooltip = banner.isCameraTooltip()
        val insets = ScreenInsets(parentView.context)
        val set = ConstraintSet()
        // Cloning copies the parent's current constraints, so only the ones touched below change.
        set.clone(parentView)

        // The arrow is hidden for camera tooltips
        if (isCameraTooltip) {
            set.setVisibility(arrowView.id, View.GONE)
        } else {
            set.setVisibility(arrowView.id, View.VISIBLE)
        }

        // Horizontal layouts
        if (isCameraTooltip) {
            // Camera tooltip positions not listed here keep their existing horizontal constraints.
            when {
                banner.isGalleryPosition() || banner.isStylePosition() -> {
                    set.connect(container.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                    set.clear(container.id, ConstraintSet.RIGHT)
                }
                banner.isBeautyPosition() || banner.isFilterPosition() || banner.isVipPosition() -> {
                    set.connect(container.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                    set.clear(container.id, ConstraintSet.LEFT)
                }
            }
        } else {
            if (banner.isFilterPosition()) {
                set.connect(container.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                set.clear(container.id, ConstraintSet.LEFT)
                set.setMargin(container.id, ConstraintSet.LEFT, 0)
                set.setMargin(container.id, ConstraintSet.RIGHT, 0)
                set.connect(arrowView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                set.clear(arrowView.id, ConstraintSet.LEFT)
                set.setMargin(arrowView.id, ConstraintSet.LEFT, 0)
                // Puts the arrow's right edge at the distance from the screen's right edge to the
                // target's center, less the margin; for example, width 1080, target right 1000,
                // target width 100 and margin 30 give 1080 - 1000 + 50 - 30 = 100.
                set.setMargin(arrowView.id, ConstraintSet.RIGHT, insets.getWidth() - targetRect.right + targetRect.width() / 2 - margin)
            } else if (banner.isGalleryPosition()) {
                set.connect(container.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                set.clear(container.id, ConstraintSet.RIGHT)
                set.setMargin(container.id, ConstraintSet.LEFT, 0)
                set.setMargin(container.id, ConstraintSet.RIGHT, 0)
                set.connect(arrowView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                set.clear(arrowView.id, ConstraintSet.RIGHT)
                set.setMargin(arrowView.id, ConstraintSet.RIGHT, 0)
                // Centers the arrow under the target's center using arrowView.width, which is 0
                // until the arrow has been laid out.
                set.setMargin(arrowView.id, ConstraintSet.LEFT, targetRect.left + targetRect.width() / 2 - arrowView.width / 2)
            } else {
                set.connect(container.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                set.clear(container.id, ConstraintSet.RIGHT)

                // A fixed 122dp container width centers the container on the target; for example,
                // at 3 px per dp this is 366, so a target at left 300 with width 100 gives a
                // margin of 300 - 133 = 167.
                val containerWidth = DensityUtils.dpToPx(122f)
                set.setMargin(
                    container.id,
                    ConstraintSet.LEFT,
                    targetRect.left - (containerWidth - targetRect.width()) / 2
                )
                set.connect(arrowView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                set.clear(arrowView.id, ConstraintSet.RIGHT)
                set.setMargin(arrowView.id, ConstraintSet.RIGHT, 0)
                // Here the arrow's left edge sits at the target's center minus the margin.
                set.setMargin(arrowView.id, ConstraintSet.LEFT, targetRect.left + targetRect.width() / 2 - margin)
            }
        }

        // Vertical layouts
        if (banner.isVipPosition()) {
            // Current banner is vip message, place it below the target view
            val top = targetRect.bottom + insets.safeInsetTop
            set.clear(container.id, ConstraintSet.BOTTOM)
            set.connect(container.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            // safeInsetTop is added so the top margin allows for the top screen inset.
            set.setMargin(container.id, ConstraintSet.TOP, top)
        } else {
            // The margin equals the distance from the target's top to the adjusted bottom, so the
            // container and arrow end at the target's top; their bottom connections come from the
            // cloned layout.
            val bottom = insets.getAdjustedHeight() - targetRect.top
            set.setMargin(container.id, ConstraintSet.BOTTOM, bottom)
            set.setMargin(arrowView.id, ConstraintSet.BOTTOM, bottom)
        }

        // applyTo writes the edited constraint set back onto the parent's children.
        set.applyTo(parentView)
    }
}

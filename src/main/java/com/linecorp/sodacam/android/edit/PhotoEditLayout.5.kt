package com.linecorp.sodacam.android.edit

import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Pair
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.sodacam.android.edit.body.BodyBeautyType
import com.linecorp.sodacam.android.edit.view.EditBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditBeautyTouchBottomView
import com.linecorp.sodacam.android.edit.view.EditBgExtensionBottomView
import com.linecorp.sodacam.android.edit.view.GanSkinBottomView
import com.linecorp.sodacam.android.edit.view.expansion.ExpansionView
import com.linecorp.sodacam.android.edit.view.image.ImageEditRenderLayout
import com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.renderer.ImageEditRenderer
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.fendezo.soda.android.R
import unnamed.DimenUtils
import unnamed.DimensionUtils
import unnamed.DisplayUtils
import unnamed.DisposableUtils
import unnamed.EditState
import unnamed.EditTask
import unnamed.ResourceDimens
import unnamed.SchemeUtils
import unnamed.StyleItem
import unnamed.UiSchedulers

class PhotoEditLayout : EditLayout {
    private var pinchImageView: PinchImageView? = null
    private var imageEditRenderLayout: ImageEditRenderLayout? = null
    private var beautyTouchBottomView: EditBeautyTouchBottomView? = null
    private var postedRunnable: Runnable? = null
    private var beautyBottomView: EditBeautyBottomView? = null
    private var delayedRunnable: Runnable? = null
    private var scheduledRunnable: Runnable? = null
    private var schemeHandled = false
    private var isFilterApplying = false
    private var pendingPair: Pair<Boolean, Int>? = null
    private var bgExtensionBottomView: EditBgExtensionBottomView? = null
    private var compareImageView: ImageView? = null
    private var primaryTask: EditTask? = null
    private var secondaryTask: EditTask? = null
    private var tertiaryTask: EditTask? = null
    private var previewImage: ImageView? = null
    private var editState: EditState? = null
    private var editStateApplied = false
    private var previewTopIcon: ImageView? = null
    private var secondarySeekBar: SodaPowerSeekBar? = null
    private var progressText: TextView? = null
    private var ganSkinBottomView: GanSkinBottomView? = null
    private var photoUri: Uri? = null
    private var bottomPanel: View? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var tooltipCard: CardView? = null

    private fun prepareEditRender() {
        editRenderLayout
        throw NullPointerException()
    }

    /**
     * Compute preview bounds and apply animated layout for edit mode.
     */
    private fun layoutPreview(
        maxHeight: Int,
        width: Int,
        height: Int,
        hasBottomHeight: Boolean,
        animation: ((Rect) -> Unit)?
    ) {
        var previewWidth = DisplayUtils.getDisplayWidth(context)
        val displayWidth = previewWidth.toFloat()
        // Preview keeps the image aspect ratio at full display width. For example, a 1080 px
        // display and a 3000x4000 image give 1440 px.
        var previewHeight = (displayWidth / width * height).toInt()
        if (previewHeight > maxHeight) {
            // scale width down when height exceeds available space
            previewWidth = (displayWidth * (maxHeight.toFloat() / previewHeight)).toInt()
            previewHeight = maxHeight
        }

        // Records whether a bottom menu was reserved and its height at the time of this layout.
        pendingPair = Pair(hasBottomHeight, EditLayout.getBottomMenuHeight())

        val bounds = Rect()
        // Strictly less, so a preview exactly filling the space above the menu takes the
        // pinned-to-top branch.
        val fitsAboveBottom = previewHeight < maxHeight - EditLayout.getBottomMenuHeight()
        if (hasBottomHeight && fitsAboveBottom) {
            // Centres the preview in the space left above the bottom menu. For example, a 1600
            // max, a 400 menu and a 1000 preview give top (1600 - 1400) / 2 = 100.
            bounds.top = (maxHeight - (EditLayout.getBottomMenuHeight() + previewHeight)) / 2
            bounds.bottom = bounds.top + previewHeight
        } else if (hasBottomHeight && !fitsAboveBottom) {
            // The preview cannot fit above the menu, so it starts at the top and may run under the
            // menu.
            bounds.top = 0
            bounds.bottom = previewHeight
        } else {
            bounds.top = (maxHeight - previewHeight) / 2
            bounds.bottom = bounds.top + previewHeight
        }
        // Horizontally centred. For example, a 1080 screen and a 900 preview give left 90 and
        // right 990, with right mirroring left.
        bounds.left = (screenSizeHelper.getScreenWidth() - previewWidth) / 2
        bounds.right = screenSizeHelper.getScreenWidth() - bounds.left
        // A null callback skips only the bounds animation; the seek bar position is still updated.
        animation?.invoke(bounds)
        updateSeekBarTop(previewHeight)

        val lp = previewTopIcon!!.layoutParams as ViewGroup.MarginLayoutParams
        // The margin is read from the render layout's current preview bound, not from the bounds
        // computed above.
        lp.topMargin = editRenderLayout!!.previewBound.top.toInt() + DimensionUtils.dpToPx(11.0f)
    }

    // Shows the selected filter's name and description and plays the swipe animation.
    private fun animateFilterSwipe(swipeToLeft: Boolean) {
        bottomPanel!!.visibility = View.GONE
        bottomPanel!!.visibility = View.VISIBLE
        tooltipCard!!.visibility = View.GONE
        subtitleText!!.visibility = View.VISIBLE
        val filterItemInfo = editFilterBottomView.selectedFilterListModel.filterItemInfo
        titleText!!.text = filterItemInfo!!.getTitle()
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so sizes scale with density.
        titleText!!.setTextSize(1, 26.0f)
        subtitleText!!.text = filterItemInfo.getSubtitle()
        subtitleText!!.setTextSize(1, 14.0f)
        bottomPanel!!.requestLayout()
        val animRes = if (swipeToLeft) R.anim.swipe_left_filter else R.anim.swipe_right_filter
        bottomPanel!!.startAnimation(AnimationUtils.loadAnimation(context, animRes))
    }

    private fun onLoadFailed(error: Throwable) {
        setEditPanelVisible()
    }

    private fun hidePowerSeekBarIfNone() {
        val view = beautyBottomView!!
        // Visibility is left unchanged when a type is selected.
        if (view.type.isNone()) {
            powerSeekBarGroup!!.visibility = View.INVISIBLE
        }
    }

    private fun updateSeekBarTop(resizedHeight: Int) {
        // Seek bar top is half the free height plus a fifth of the preview. For example, a 2000
        // screen, a 400 menu and a 1000 preview give 300 + 200 = 500.
        val contentHeight = screenSizeHelper.getScreenHeight() - EditLayout.getBottomMenuHeight() - resizedHeight
        val offset = (contentHeight * 0.5f).toInt()
        val ph = (resizedHeight * 0.2f).toInt()
        val top = offset + ph
        val lp = bottomPanel!!.layoutParams as RelativeLayout.LayoutParams
        lp.topMargin = top
        bottomPanel!!.layoutParams = lp
        bottomPanel!!.requestLayout()
    }

    private fun setPreviewIconVisible(visible: Boolean) {
        if (visible) {

            previewImage!!.setVisibility(View.VISIBLE)

            return
        }
        previewImage!!.setVisibility(View.GONE)
    }

    private fun initCompositeDisposable() {
        compositeDisposable
        throw NullPointerException()
    }

    private fun shouldHandleScheme(): Boolean {
        // Returns true only until schemeHandled is set, so a scheme is acted on once.
        return (SchemeUtils.isSupportedScheme(model.scheme) || model.isEventCameraScheme()) && !schemeHandled
    }

    private fun showPowerSeekBar(showAnimation: Boolean) {
        // Already visible means the margins below were applied before, so nothing is redone.
        if (powerSeekBarGroup!!.visibility == View.VISIBLE) return
        seekBarLeft!!.visibility = View.GONE
        seekBarRight!!.visibility = View.GONE
        powerSeekBarGroup!!.visibility = View.VISIBLE
        val lp = sodaPowerSeekBar.layoutParams as ConstraintLayout.LayoutParams
        // Equal 61 dp margins centre the bar once both side bars are gone.
        lp.leftMargin = DimensionUtils.dpToPx(61.0f)
        lp.rightMargin = DimensionUtils.dpToPx(61.0f)
        sodaPowerSeekBar.layoutParams = lp
        sodaPowerSeekBar.requestLayout()
    }

    private fun disableRenderTouch() {
        // No-op unless both the touch bottom view and the render layout exist.
        if (beautyTouchBottomView == null || editRenderLayout == null) return

        editRenderLayout!!.setEnableTapTrigger(false)
        editRenderLayout!!.setTouchEventListener(null)
        editRenderLayout!!.setDistortionRestoreStrength(0.3f)
        editRenderLayout!!
        editRenderLayout!!.renderView.editRenderer.release()
        throw NullPointerException()
    }

    private fun resetRenderView() {
        imageEditRenderLayout?.renderView?.editRenderer
        throw NullPointerException()
    }

    private fun runBeautySwitchSync() {
        syncBeautySwitch()
    }

    private fun updateSeekBarForStyle() {
        val style = editStyleBottomView.selectedStyleItem
        val sticker = style.sticker

        // A visible sticker with several sliders hides the single power bar.
        if (!style.isHidden && sticker != null && !sticker.showOnlyOneSlider()) {
            powerSeekBarGroup!!.visibility = View.INVISIBLE
            return
        }

        val currentSticker = style.sticker
        // Stickers that ask for no slider hide the group before any margins change.
        if (currentSticker != null && !currentSticker.needShowSlider()) {
            powerSeekBarGroup!!.visibility = View.INVISIBLE
            return
        }

        val lp = sodaPowerSeekBar.layoutParams as ConstraintLayout.LayoutParams
        // Uneven margins leave room for the side bars shown below.
        lp.leftMargin = DimensionUtils.dpToPx(19.0f)
        lp.rightMargin = DimensionUtils.dpToPx(53.0f)
        sodaPowerSeekBar.layoutParams = lp
        sodaPowerSeekBar.requestLayout()
        if (!editStyleBottomView.selectedStyleItem.isNoneStyle) {
            if (sticker != null && sticker.showOnlyOneSlider()) {
                // Single-slider stickers show the right bar for UGC makeup and the left bar
                // otherwise.
                if (sticker.hasUgcMakeup()) {
                    seekBarLeft!!.visibility = View.GONE
                    seekBarRight!!.visibility = View.VISIBLE
                } else {
                    seekBarLeft!!.visibility = View.VISIBLE
                    seekBarRight!!.visibility = View.GONE
                }
            } else if (style.contentType == SodaStickerContentType.SODA_STYLE || (sticker != null && sticker.hasUgcMakeup() && sticker.hasUgcFilter())) {
                seekBarLeft!!.visibility = View.VISIBLE
                seekBarRight!!.visibility = View.VISIBLE
            } else {
                powerSeekBarGroup!!.visibility = View.INVISIBLE
                return
            }

            // The style is applied before the group is made visible.
            applyStyleItem(editStyleBottomView.selectedStyleItem.styleItem)

            // 강제로 셋.
            if (powerSeekBarGroup!!.visibility != View.VISIBLE) {
                powerSeekBarGroup!!.visibility = View.VISIBLE
            }

        } else {
            powerSeekBarGroup!!.visibility = View.INVISIBLE
        }
    }

    private fun startBgExtensionMode() {
        val renderView = editRenderLayout?.renderView
        renderView?.let {
            // Zoom is reset before switching to background extension, so the renderer starts
            // unscaled.
            it.resetZoom()
        }

        applyEditModeType(EditModeType.BG_EXTENSION)
        val imageEditRenderer = imageEditRenderLayout!!.renderView.editRenderer as ImageEditRenderer

        val expansionView: ExpansionView = root.findViewById(R.id.expansion_view)

        val progressLayout: View = root.findViewById(R.id.bg_extension_progress_layout)

        bgExtensionBottomView!!
        progressText!!
        secondarySeekBar!!
        throw NullPointerException()
    }

    private fun applyBodyBeautyProgress(bodyBeautyType: BodyBeautyType) {
        // Two-way body types centre the slider origin, while one-way types start from the edge.
        if (bodyBeautyType.isFullDuplex) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
        } else {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        }
        val currentValue = bodyBeautyViewModel.getValue(bodyBeautyType)
        val defaultValue = bodyBeautyViewModel.getDefaultValue(bodyBeautyType)
        sodaPowerSeekBar
            .setEffectiveProgress(DimenUtils.roundToInt(currentValue * 100f))
        sodaPowerSeekBar.setDefaultValue(defaultValue)
    }

    private fun hideSeekBarAndResetEditMode() {
        powerSeekBarGroup!!.visibility = View.INVISIBLE
        resetEditMode()
    }

    private fun updatePowerSeekBarForStyle(styleItem: StyleItem?) {
        // A null item throws here. Soda styles keep the bar while a filter is applying, and other
        // styles do not.
        if (!styleItem!!.isNoneStyle && editStyleBottomView.hasSelection()
            && (editStyleBottomView.selectedStyleItem.contentType == SodaStickerContentType.SODA_STYLE || !isFilterApplying)
        ) {
            updateSeekBarForStyle()
            return
        }
        powerSeekBarGroup!!.visibility = View.INVISIBLE
    }

    private fun loadBodyBeautyModel() {
        applyEditModeType(EditModeType.BODY_BEAUTY)
        val disposable = sensetimeModelLoaderUiHandler
            .loadModel(ContentModel.SENSE_BODY_S, ResourceDimens.getPixelSize(R.dimen.edit_bottom_menu_height))
            .observeOn(UiSchedulers.mainThread())
            .subscribe({ loaded ->
                onBodyBeautyChanged(loaded)
            }, { error ->
                onSubscriptionError(error)
            })
        // Tied to compositeDisposable, so clearing that cancels a pending load.
        DisposableUtils.addTo(disposable, compositeDisposable)
    }

}

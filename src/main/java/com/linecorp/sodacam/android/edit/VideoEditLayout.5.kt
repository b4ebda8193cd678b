/*
 * Runs the video edit screen on top of EditLayout. It builds a VideoEditRenderLayout and sends
 * each edit-mode switch to a helper that opens that mode's bottom view and power seek bar. A
 * compare press switches off the effect of whichever bottom view is visible and sets
 * isLensBeautyEnabled. On release, refreshAfterOriginal restores that effect and clears the flag.
 * A makeup tooltip banner is shown, counted down in AppPreferences and hidden again through
 * DelayedRunner.
 */
package com.linecorp.sodacam.android.edit

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.linecorp.sodacam.android.edit.body.BodyBeautyRenderer
import com.linecorp.sodacam.android.edit.view.EditRenderLayout
import com.linecorp.sodacam.android.edit.view.EditRenderView
import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderLayout
import com.linecorp.sodacam.android.edit.view.video.capture.CapturedImageDialogFragment
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoRetouchPresenter
import com.linecorp.sodacam.android.filter.model.LutFilterModel
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import unnamed.AnalyticsLogger
import unnamed.AppPreferences
import unnamed.CameraStats
import unnamed.DelayedRunner
import unnamed.DensityUtils
import unnamed.StyleItem3
import unnamed.TooltipKind

/**
 * Works on the render layout, bottom views, seek bars and gallery models that EditLayout supplies.
 */
class VideoEditLayout : EditLayout() {

    private var capturedImageDialog: CapturedImageDialogFragment? = null

    /**
     * Points to the same object as editRenderLayout, but with the video type, so video-only calls
     * such as setShowOriginal can reach it.
     */
    private var videoRenderLayout: VideoEditRenderLayout? = null

    /**
     * In the shown code this acts as the "tooltip is on screen" flag. showMakeupTooltip sets it,
     * hideMakeupTooltipTask clears it, and showMakeupTooltip returns early while it is set.
     */
    private var isVideoPlaying = false

    private var frameLayout: FrameLayout? = null

    /**
     * While true, the next showMakeupTooltip call skips the playing and count checks once and then
     * clears this flag.
     */
    private var isRenderReady = false

    private var bodyBeautyController: BodyBeautyRenderer? = null

    private var editFinished = false

    private var videoEditRetouchHandler: VideoRetouchPresenter? = null

    /**
     * Set on every compare ACTION_DOWN. refreshAfterOriginal does nothing unless it is set and
     * clears it when done, so each release restores at most once per press.
     */
    private var isLensBeautyEnabled = false

    /**
     * Posted with a 3000 ms delay by showMakeupTooltip. It clears the shown flag, hides the banner
     * and sends false so subscribers see the tooltip end.
     */
    private val hideMakeupTooltipTask = Runnable {
        isVideoPlaying = false
        makeupTooltipBanner.visibility = View.GONE

        makeupTooltipSubject.onNext(false)
    }

    /**
     * When true, updateStyleSeekBar hides the power seek bar for any selected item that is not
     * SODA_STYLE.
     */
    private var isBeautyTooltipShown = false

    /**
     * onEditReady runs after editRenderLayout is assigned and before the layout is added to
     * frameLayout. frameLayout must already be non-null here, or the !! throws.
     */
    private fun initRenderLayout() {
        videoRenderLayout = VideoEditRenderLayout(context)
        videoRenderLayout?.setVideoEditScopeViewModel(videoEditScopeViewModel)
        editRenderLayout = videoRenderLayout as EditRenderLayout?

        onEditReady()
        frameLayout!!.addView(editRenderLayout)

        editRenderLayout!!.setEditRenderViewCallback(object : EditRenderView.Callback {
            override fun onRenderReady() {
                editRenderLayout!!.post {
                    editFinished
                }
            }

            override fun onRenderFinished() {}

            // A focus-point mode change refreshes all four face models so each one can recompute
            // against the new mode.
            override fun onFocusPointModeChanged(focusPointMode: EditRenderView.FocusPointMode?) {
                galleryController.reshapeBeautyModel.refresh()
                galleryController.beautyModel.refresh()
                galleryController.shapeModel.refresh()
                galleryController.beauty3DModel.refresh()
            }
        })
        // Runs only after the render callback is registered.
        initRenderLayout2()
    }

    /**
     * Example: with makeupTooltipCount at 2, a call shows the banner and stores 1. A call after
     * the hide task has run stores 0. The next call returns early unless isRenderReady forces it.
     */
    private fun showMakeupTooltip() {
        if (isRenderReady) {
            isRenderReady = false
        }
        else {
            if (isVideoPlaying) {
                return
            }
            if (AppPreferences.getInstance().makeupTooltipCount <= 0) {
                return
            }
        }

        isVideoPlaying = true
        val preferences = AppPreferences.getInstance()
        preferences.makeupTooltipCount = preferences.makeupTooltipCount - 1

        // Cancelling before re-posting keeps a single hide pending, so a repeated show restarts
        // the full 3-second window.
        DelayedRunner.cancel(hideMakeupTooltipTask)
        makeupTooltipSubject.onNext(true)

        makeupTooltipBanner.visibility = View.VISIBLE

        DelayedRunner.postDelayed(hideMakeupTooltipTask, 3000)
    }

    private val featureNClickMap: Map<*, *>

    /**
     * Each branch enters its mode only when that mode's bottom view is not already visible, so
     * selecting the current mode again does not re-enter it. STYLE and FILTER report their own
     * stats category, and all other modes report OTHER.
     */
    private fun switchEditMode(editModeType: EditModeType) {
        if (editModeType != EditModeType.DEFAULT) {
            tooltipSubject.onNext(true)
        }
        when (editModeType) {
            EditModeType.STYLE -> {
                if (editStyleBottomView.visibility != View.VISIBLE) {
                    CameraStats.updateEditCategory(TooltipKind.STYLE)
                    registerStyleListener()
                }
            }
            EditModeType.FILTER -> {
                if (editFilterBottomView.visibility != View.VISIBLE) {
                    CameraStats.updateEditCategory(TooltipKind.FILTER)
                    enterFilterMode()
                }
            }

            EditModeType.MAKEUP -> {
                if (editMakeUpBottomView.visibility != View.VISIBLE) {
                    CameraStats.updateEditCategory(TooltipKind.OTHER)
                    enterMakeupMode()
                }
            }
            EditModeType.RESHAPE -> {
                if (editReshapeBottomView.visibility != View.VISIBLE) {
                    CameraStats.updateEditCategory(TooltipKind.OTHER)
                    enterReshapeMode()
                }
            }
            EditModeType.BEAUTY -> {
                if (editBeautyBottomView.visibility != View.VISIBLE) {
                    CameraStats.updateEditCategory(TooltipKind.OTHER)
                    applyBeautyMode()
                }
            }
            EditModeType.THREE_D_BEAUTY -> {
                if (edit3DBeautyBottomView.visibility != View.VISIBLE) {
                    CameraStats.updateEditCategory(TooltipKind.OTHER)
                    applyThreeDBeautyMode()
                }
            }
            EditModeType.BEAUTY_TOUCH_VIDEO -> {
                if (editVideoBeautyTouchBottomView.visibility != View.VISIBLE) {
                    CameraStats.updateEditCategory(TooltipKind.OTHER)
                    startTouchBeauty()
                }
            }
            EditModeType.BODY_BEAUTY_VIDEO -> {
                if (editBodyBeautyBottomView.visibility != View.VISIBLE) {
                    CameraStats.updateEditCategory(TooltipKind.OTHER)
                    loadBodyBeautyModel()
                }
            }
            else -> {}
        }

        // Beauty touch stops the video controller bar, and every other non-DEFAULT mode switches
        // the bar to two-depth. DEFAULT changes neither, nor does it emit the tooltip event.
        if (editModeType == EditModeType.BEAUTY_TOUCH_VIDEO) {
            stopVideoControllerBar()
        }
        else if (editModeType != EditModeType.DEFAULT) {
            setControllerBarTwoDepth(true)
        }

        // Stored only after the enter helpers have run.
        this.editModeType = editModeType
    }

    /**
     * Returns early if the group is already visible, so the margins are set only on the first
     * show. The left and right style seek bars are hidden, and the makeup power bar gets symmetric
     * 61dp margins.
     */
    private fun showPowerSeekBar(animate: Boolean) {
        if (powerSeekBarGroup!!.visibility == View.VISIBLE) {
            return
        }
        seekBarLeft!!.visibility = View.GONE
        seekBarRight!!.visibility = View.GONE
        powerSeekBarGroup!!.visibility = View.INVISIBLE

        if (animate) {
            powerSeekBarGroup!!.visibility = View.VISIBLE
        } else {
            powerSeekBarGroup!!.visibility = View.VISIBLE
        }

        val params = sodaPowerSeekBar.layoutParams as ConstraintLayout.LayoutParams
        params.leftMargin = DensityUtils.dpToPx(61f)
        params.rightMargin = DensityUtils.dpToPx(61f)
        sodaPowerSeekBar.layoutParams = params
        sodaPowerSeekBar.requestLayout()
    }

    /**
     * Touch handling and the filter seek bar are set up before startEditMode records FILTER.
     */
    private fun enterFilterMode() {
        setTouchEventListener(true)

        updateFilterSeekBar(true)
        startEditMode(EditModeType.FILTER)
    }

    // Restores the edited rendering once the compare button is released
    private fun refreshAfterOriginal() {
        // A release without a prior compare press does nothing. Otherwise the first visible bottom
        // view in this order chooses what to restore.
        if (!isLensBeautyEnabled || editRenderLayout == null) {
            return
        }
        if (editBeautyBottomView.visibility == View.VISIBLE) {
            galleryController.beautyModel.refresh()
            refreshRenderLayout()
        } else if (edit3DBeautyBottomView.visibility == View.VISIBLE) {
            galleryController.beauty3DModel.refresh()
            refreshRenderLayout()
            // 3D beauty refreshes at once and again through runOnRenderDestroyed.
            editRenderLayout!!.runOnRenderDestroyed { refreshRenderLayout() }
        } else if (editReshapeBottomView.visibility == View.VISIBLE) {
            galleryController.shapeModel.refresh()
            galleryController.reshapeBeautyModel.refresh()

            editRenderLayout!!.refreshRender()
        } else if (editFilterBottomView.visibility == View.VISIBLE) {
            editRenderLayout!!.applyLutFilter(editFilterBottomView.selectedFilterListModel.lutFilterModel)
        } else if (editStyleBottomView.visibility == View.VISIBLE) {
            // Reverses the press branch: the original view is turned off and the style is turned
            // back on.
            val layout: VideoEditRenderLayout = videoRenderLayout!!
            layout.setShowOriginal(false)
            editRenderLayout!!.setStyleEnabled(true)
            // Filter-LUT styles reapply the selected filter model. Other styles reapply their item
            // values, which undoes the makeup and filter powers zeroed on press.
            if (editStyleBottomView.selectedStyleItem.usesFilterLut()) {
                editRenderLayout!!.applyLutFilter(editFilterBottomView.selectedFilterListModel.lutFilterModel)
            } else {
                applyStyleItemValues(editStyleBottomView.selectedStyleItem.toItem3())
            }
        } else if (editMakeUpBottomView.visibility == View.VISIBLE) {
            galleryController.makeupModel.refresh()
            editRenderLayout!!.refreshRender()
        } else if (editBodyBeautyBottomView.visibility == View.VISIBLE) {
            // Body beauty may never have been created, so its values are applied only when the
            // controller exists.
            if (bodyBeautyController != null) {
                bodyBeautyController!!.applyValues(bodyBeautyViewModel.currentValues)
            }
            editRenderLayout!!.refreshRender()
        }
        isLensBeautyEnabled = false
    }

    private fun enterMakeupMode() {
        // The seek bar is shown before the makeup model subscription starts, and the mode is
        // recorded last.
        showPowerSeekBar(true)
        subscribeMakeupModel()
        startEditMode(EditModeType.MAKEUP)
    }

    private fun enterReshapeMode() {

        updateSeekBarSelectionInternal()

        updatePowerSeekBarVisibility()

        bindGallerySubscriptions()

        startEditMode(EditModeType.RESHAPE)
    }

    /**
     * The group is made INVISIBLE, not GONE, before all bottom views are hidden.
     */
    private fun finishThreeDBeauty() {
        edit3DBeautyBottomView.hideView()
        powerSeekBarGroup!!.visibility = View.INVISIBLE

        hideAllBottomViews()
    }

    /**
     * A chain of gates. Any of these hides the group and stops: the item has its slider hidden,
     * nothing is selected, or the item is not a SODA_STYLE while the beauty tooltip flag is set.
     * Only an item that passes all of them reaches updatePowerSeekBar. styleItem must not be null.
     */
    private fun updateStyleSeekBar(styleItem: StyleItem3?) {
        if (styleItem!!.isSliderHidden()) {
            this.powerSeekBarGroup!!.visibility = View.INVISIBLE
            return
        }
        val isEnabled = editStyleBottomView.hasSelection()
        if (!isEnabled) {
            this.powerSeekBarGroup!!.visibility = View.INVISIBLE
            return
        }
        if (!(editStyleBottomView.selectedStyleItem.contentType == SodaStickerContentType.SODA_STYLE)) {
            if (isBeautyTooltipShown) {
                this.powerSeekBarGroup!!.visibility = View.INVISIBLE
                return
            }
        }
        updatePowerSeekBar()
    }

    private fun updatePowerSeekBar() {
        val style = editStyleBottomView.selectedStyleItem
        val sticker: SodaSticker? = style.sticker

        // An item without multi-slider support whose sticker needs more than one slider gets no
        // bar.
        if (!style.supportsMultiSlider() && sticker != null && !sticker.showOnlyOneSlider()) {
            this.powerSeekBarGroup!!.visibility = View.INVISIBLE
            return
        }
        val currentSticker: SodaSticker? = style.sticker
        if (currentSticker != null && !currentSticker.needShowSlider()) {
            this.powerSeekBarGroup!!.visibility = View.INVISIBLE
            return
        }

        // Style bars use 19dp left and 53dp right margins, unlike the 61dp makeup layout, so these
        // are set on every call.
        val params = sodaPowerSeekBar.layoutParams as ConstraintLayout.LayoutParams
        params.leftMargin = DensityUtils.dpToPx(19f)
        params.rightMargin = DensityUtils.dpToPx(53f)
        sodaPowerSeekBar.layoutParams = params
        sodaPowerSeekBar.requestLayout()

        // Filter-LUT styles skip this block and end with the group hidden.
        if (!editStyleBottomView.selectedStyleItem.usesFilterLut()) {
            // single item sticker: show only the slider it needs
            if (sticker != null && sticker.showOnlyOneSlider()) {
                // Example: a one-slider sticker with UGC makeup shows only the right bar. Without
                // makeup it shows only the left bar.
                if (sticker.hasUgcMakeup()) {
                    this.seekBarLeft!!.visibility = View.GONE
                    this.seekBarRight!!.visibility = View.VISIBLE
                } else {
                    this.seekBarLeft!!.visibility = View.VISIBLE
                    this.seekBarRight!!.visibility = View.GONE
                }
            } else {
                // both sliders only for soda styles or stickers with makeup and filter
                if (style.contentType != SodaStickerContentType.SODA_STYLE
                        && (sticker == null || !sticker.hasUgcMakeup() || !sticker.hasUgcFilter())) {
                    this.powerSeekBarGroup!!.visibility = View.INVISIBLE
                    return
                }
                this.seekBarLeft!!.visibility = View.VISIBLE
                this.seekBarRight!!.visibility = View.VISIBLE
            }
            // Values are reapplied after the left and right bars are chosen and before the group
            // becomes visible.
            applyStyleItemValues(editStyleBottomView.selectedStyleItem.toItem3())
            if (this.powerSeekBarGroup!!.visibility != View.VISIBLE) {
                this.powerSeekBarGroup!!.visibility = View.VISIBLE
            }
            return
        }
        this.powerSeekBarGroup!!.visibility = View.INVISIBLE
    }

    // Shows the original image while the compare button is pressed
    private fun onCompareTouch(view: View, event: MotionEvent): Boolean {
        if (editRenderLayout == null) {
            return false
        }
        // Only ACTION_DOWN and ACTION_UP are acted on.
        val action = event.action
        if (action == MotionEvent.ACTION_DOWN) {
            AnalyticsLogger.sendEvent("edit", "bottom", "showOriginal")
            if (editBeautyBottomView.visibility == View.VISIBLE) {
                galleryController.beautyModel.disableAll()
                refreshRenderLayout()
            } else if (editReshapeBottomView.visibility == View.VISIBLE) {
                galleryController.shapeModel.disable()
                galleryController.reshapeBeautyModel.disableAll()
                refreshRenderLayout()
            } else if (edit3DBeautyBottomView.visibility == View.VISIBLE) {
                galleryController.beauty3DModel.disableAll()
                refreshRenderLayout()
            } else if (editFilterBottomView.visibility == View.VISIBLE) {
                // Power 0 is set on the clone() result. On release the selected filter's own model
                // is passed again.
                val model: LutFilterModel = editFilterBottomView.selectedFilterListModel.lutFilterModel.clone()
                model.filterPower = 0f
                editRenderLayout!!.applyLutFilter(model)
            } else if (editStyleBottomView.visibility == View.VISIBLE) {
                videoRenderLayout!!.setShowOriginal(true)
                editRenderLayout!!.setStyleEnabled(false)
                editRenderLayout!!.setStyleMakeupPower(0f)
                if (editStyleBottomView.selectedStyleItem.usesFilterLut()) {
                    editRenderLayout!!.applyLutFilter(editFilterBottomView.selectedFilterListModel.lutFilterModel)
                } else {
                    editRenderLayout!!.setStyleFilterPower(0f)
                }
            } else if (editMakeUpBottomView.visibility == View.VISIBLE) {
                // Stays forced until the release, which resets it through runOnRenderDestroyed.
                editRenderLayout!!.setForceLip240(true)
                galleryController.makeupModel.disableAll()
                refreshRenderLayout()
            } else if (editBodyBeautyBottomView.visibility == View.VISIBLE) {
                bodyBeautyController?.disable()
            }
            // Set even when no bottom view is visible, and refreshAfterOriginal then finds nothing
            // to restore.
            isLensBeautyEnabled = true
        } else if (action == MotionEvent.ACTION_UP) {
            // The restore runs before the compare icon's click is performed.
            refreshAfterOriginal()
            compareIcon.performClick()
            if (editMakeUpBottomView.visibility == View.VISIBLE && editRenderLayout != null) {
                editRenderLayout!!.runOnRenderDestroyed { editRenderLayout!!.setForceLip240(false) }
            }
        }
        // Always false, so the event is never consumed here.
        return false
    }

    /**
     * Same order as finishThreeDBeauty: hide the view, make the group invisible, then hide all
     * bottom views.
     */
    private fun finishReshape() {
        editReshapeBottomView.hideView()
        powerSeekBarGroup!!.visibility = View.INVISIBLE

        hideAllBottomViews()
    }

    /**
     * Selects the style seek bar, then reapplies the item values so the render matches the new
     * selection.
     */
    private fun onStyleSeekBarSelectClick(view: View) {
        selectStyleSeekBar(true)
        applyStyleItemValues(editStyleBottomView.selectedStyleItem.toItem3())
    }

    /**
     * Deselects the style seek bar, then reapplies the item values in the same way.
     */
    private fun onStyleSeekBarDeselectClick(view: View) {
        selectStyleSeekBar(false)
        applyStyleItemValues(editStyleBottomView.selectedStyleItem.toItem3())
    }

    /**
     * The power is stored in the bottom view first, so the model reapplied next already carries
     * it. With no render layout, only the stored power changes.
     */
    private fun onFilterPowerChanged(power: Float) {
        editFilterBottomView.setFilterPower(power)
        if (editRenderLayout != null) {
            editRenderLayout!!.applyLutFilter(editFilterBottomView.selectedFilterListModel.lutFilterModel)
        }
    }
}

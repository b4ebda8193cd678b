/*
 * Connects the video edit screen's bottom panels (filter, makeup, beauty, 3D beauty, reshape,
 * style and body beauty) to the shared render layout, power seek bar and edit-mode logging. Most
 * panels follow one pattern. Cancel logs a start-mode event, restores the previous state (usually
 * in a runnable posted to the render layout) and hides every bottom view. Confirm returns early
 * while isReshapeEditing is set; otherwise it logs a confirm event and commits. The reshape panel
 * also builds an Rx Single that yields the current frame bitmap. That comes from the render view,
 * or from the video file when the view gives none. setUpBottomViewListeners calls methods on
 * topEditView and every bottom view, so those must exist before it runs.
 */
package com.linecorp.sodacam.android.edit

import android.graphics.Bitmap
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyListItem
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapeListItem
import com.linecorp.sodacam.android.edit.body.BodyBeautyRenderer
import com.linecorp.sodacam.android.edit.body.BodyBeautyType
import com.linecorp.sodacam.android.edit.tooltip.ReshapeTooltipController
import com.linecorp.sodacam.android.edit.view.Edit3DBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditBodyBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditFilterBottomView
import com.linecorp.sodacam.android.edit.view.EditReshapeBottomView
import com.linecorp.sodacam.android.edit.view.EditStyleBottomView
import com.linecorp.sodacam.android.edit.view.VideoControllerBarView
import com.linecorp.sodacam.android.edit.view.video.capture.CapturedImageDialogFragment
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchController
import com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup.EPMakeUpBottomView
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.kuru.sticker.StickerModel
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.soda.android.R
import io.reactivex.Single
import io.reactivex.SingleSource
import unnamed.BalloonManager
import unnamed.BitmapSaver2
import unnamed.BodyBeautyHelper
import unnamed.FilterHelper
import unnamed.LazyValue
import unnamed.ResourceStrings
import unnamed.StyleItem
import unnamed.ToastBuilder
import unnamed.VideoChangeHandler
import unnamed.VideoInfoLoader

class VideoEditLayout : EditLayout {

    private var videoUri: Uri? = null
    private var videoEditRetouchAction: VideoEditRetouchController? = null
    private var editModeType: EditModeType = EditModeType.DEFAULT
    private var isRenderReady = false
    private var hasPendingUpdate = false
    private var isEditing = false
    /**
     * Guard checked first by every panel's onConfirm. While it is true, confirm does nothing: no
     * log, no commit, no hiding.
     */
    private var isReshapeEditing = false

    private var capturedImageDialog: CapturedImageDialogFragment? = null
    private var messageView: TextView? = null
    private var selectedIndex = 0
    private var stickerModel: StickerModel? = null

    private var pendingDfe: VideoChangeHandler? = null

    private var controllerBarView: VideoControllerBarView? = null
    private var controllerBarHandler: VideoControllerBarHandler? = null

    /**
     * Nullable. Body beauty cancel reaches it through a safe call, so with no controller the saved
     * values are not pushed back to the renderer, but the panel still undoes and hides.
     */
    private var bodyBeautyController: BodyBeautyRenderer? = null

    /**
     * Holds the committed body beauty values. Confirm calls commit, and cancel reads savedValues
     * back into bodyBeautyController.
     */
    private val bodyBeautyHelper: BodyBeautyHelper
    private val beautyTouchHandler: BalloonManager
    private val filterHelper: FilterHelper
    private val layoutObserver: LazyValue

    /**
     * The filter and style cancel handlers run both this and hideRunnable synchronously, before
     * any posted restore work.
     */
    private val updateStyleRunnable: Runnable
    private val hideRunnable: Runnable
    private val hideTooltipRunnable: Runnable

    /**
     * Nullable. It is hidden when the reshape result Single is created and when the reshape panel
     * hides, both through safe calls.
     */
    private var reshapeTooltipController: ReshapeTooltipController? = null

    // Wires the listeners of the bottom views to the layout.
    private fun setUpBottomViewListeners() {
        // The save handler receives this layout as its reference.
        topEditView.setOnBtnClickListener(SaveActionHandler(this))
        editFilterBottomView.setOnBtnClickListener(object : EditFilterBottomView.FilterBottomListener {
            override fun onAnimatedHide() {
                setAnimatedVisibility(false)
            }

            // The start-mode log is written first, with the filter panel's current NClick data.
            // The restore sequence is posted to editRenderLayout, so it runs after this click and
            // the two runnables above. Inside it, order matters: history style, then the panel's
            // filter, then applying the style to the renderer, then hiding.
            override fun onCancel() {
                this@VideoEditLayout.startEditModeFromNClick(EditModeType.FILTER, editFilterBottomView.getNClickData())
                updateStyleRunnable.run()
                hideRunnable.run()
                editRenderLayout!!.post {
                    applyHistoryStyle2()
                    editFilterBottomView.restoreFilter(styleDelegate)
                    powerSeekBarGroup!!.visibility = View.INVISIBLE
                    applyStyleToRender()
                    hideAllBottomViews()
                }
            }

            override fun onConfirm() {
                if (isReshapeEditing) {
                    return
                }
                // On confirm, the filter panel only logs and calls setLightScheme(false). It does
                // not itself hide the bottom views the way the other panels do.
                this@VideoEditLayout.confirmEditModeFromNClick(EditModeType.FILTER, editFilterBottomView.getNClickData())
                setLightScheme(false)
            }

            override fun onFilterApplied(model: SodaFilterListModel?, isSelected: Boolean) {
                applyFilterModel(model, isSelected, null)
            }

            override fun onNetworkError() {
                // Network errors show a tooltip for 2000 ms.
                showTooltip(SodaApplication.getContext().getString(R.string.alert_network_error), 2000L)
            }

            override fun onTooltip(messageId: Int) {
                showTooltipMessage(messageId)
            }
        })

        editMakeUpBottomView.setOnBtnClickListner(object : EPMakeUpBottomView.ButtonClickListener {
            // Undo happens before the render request. updateLayout is posted to the makeup view
            // from the requestRender callback, so the layout refresh is queued behind that render
            // request rather than done immediately.
            override fun onCancel() {
                this@VideoEditLayout.startEditModeFromNClick(EditModeType.MAKEUP, editMakeUpBottomView.buildNClickData())
                editMakeUpBottomView.undoAndRefresh()
                editRenderLayout!!.requestRender {
                    editMakeUpBottomView.post {
                        updateLayout()
                    }
                }
            }

            override fun onConfirm() {
                if (isReshapeEditing) {
                    return
                }
                this@VideoEditLayout.confirmEditModeFromNClick(EditModeType.MAKEUP, editMakeUpBottomView.buildNClickData())
                // The makeup state is saved before the bottom views are hidden.
                editMakeUpBottomView.saveAndRefresh()

                hideAllBottomViews()
            }

            override fun onFailure() {
                // The error toast is centered with zero offsets and shown for 2000 ms.
                ToastBuilder.makeText(
                    this@VideoEditLayout.getContext(),
                    ResourceStrings.getString(R.string.common_temporary_error),
                    2000L,
                    R.layout.toast_error_tooltip
                ).apply {
                    this.setGravity(Gravity.CENTER, 0, 0)
                    this.show()
                }
            }
        })

        editBeautyBottomView.setOnBtnClickListener(object : EditBeautyBottomView.BottomActionListener {
            override fun onCancel() {
                startEditModeFromNClick(EditModeType.BEAUTY, editBeautyBottomView.createNClickLog())
                // cancelBeautyEdit is deferred to the render layout's queue, so it runs after the
                // start-mode log has been taken from the panel's current state.
                editRenderLayout!!.post {
                    cancelBeautyEdit()
                }
            }

            override fun onConfirm() {
                if (isReshapeEditing) {
                    return
                }
                confirmEditModeFromNClick(EditModeType.BEAUTY, editBeautyBottomView.createNClickLog())
                editBeautyBottomView.commitChanges()
                hideAllBottomViews()
            }

            // When showText is true, both the resource helper and the item must be non-null. The
            // seek bar is shown in every case. A null item or beauty falls to DEFAULT offset. For
            // example, a beauty with fullDuplex true gets CENTER, meaning the bar is centered for
            // two-sided adjustment.
            override fun onItemSelected(item: FaceBeautyListItem?, showText: Boolean) {
                val resourceHelper = editBeautyBottomView.beautyResourceHelper
                if (showText) {
                    showMessage(resourceHelper!!.getTextByScp(item!!.beauty))
                }
                setPowerSeekBarGroupVisible(true)
                sodaPowerSeekBar.visibility = View.VISIBLE
                if (item?.beauty?.fullDuplex == true) {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
                } else {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
                }
                sodaPowerSeekBar.refresh()
            }

        })

        edit3DBeautyBottomView.setOnBtnClickListener(object : Edit3DBeautyBottomView.OnBottomActionListener {
            override fun onCancel() {
                startEditModeFromNClick(EditModeType.THREE_D_BEAUTY, edit3DBeautyBottomView.getEditLogParams())
                editRenderLayout!!.post {
                    edit3DBeautyBottomView.undo()
                    powerSeekBarGroup!!.visibility = View.INVISIBLE
                    hideAllBottomViews()
                }
            }

            override fun onConfirm() {
                if (isReshapeEditing) {
                    return
                }
                confirmEditModeFromNClick(EditModeType.THREE_D_BEAUTY, edit3DBeautyBottomView.getEditLogParams())
                edit3DBeautyBottomView.saveBeauty()
                hideAllBottomViews()
            }

            override fun onBeautyChanged(beauty: Beauty?, showText: Boolean) {
                // A null beauty returns before any UI change. Unlike the 2D beauty panel, a
                // missing resource helper only skips the message rather than failing.
                if (beauty == null) return
                val resourceHelper = edit3DBeautyBottomView.beautyResourceHelper
                if (resourceHelper != null && showText) {
                    showMessage(resourceHelper.getTextByScp(beauty))
                }
                setPowerSeekBarGroupVisible(true)
                sodaPowerSeekBar.visibility = View.VISIBLE
                if (beauty.fullDuplex) {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
                } else {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
                }
                sodaPowerSeekBar.refresh()
            }
        })

        editReshapeBottomView.setOnBtnClickListener(object : EditReshapeBottomView.ReshapeBottomListener {
            // Any visible reshape tooltip is hidden first. fromCallable defers the capture until
            // subscription, so the bitmap reflects the frame at that moment. flatMap then swaps in
            // a file-decoded frame when the capture yields the empty sentinel.
            override fun createResultSingle(): Single<*> {
                reshapeTooltipController?.hide()
                val single = Single.fromCallable { captureRenderBitmap(this@VideoEditLayout) }
                    .flatMap { bitmap -> renderReshapeSingle(bitmap) }
                return single
            }

            // Falls back to reading the frame from the video file when the render view gives no bitmap.
            private fun renderReshapeSingle(bitmapFromTextureView: Bitmap): SingleSource<*> {
                // BitmapSaver2.emptyBitmap acts as the "no capture" sentinel and is compared with
                // Kotlin equality. Any other bitmap is emitted as-is.
                if (bitmapFromTextureView != BitmapSaver2.emptyBitmap) {
                    return Single.just(bitmapFromTextureView)
                }
                // The fallback frame time is 0 when the view model asks for the first frame.
                // Otherwise it is the player's current position, or 0 if the render layout, input
                // manager or player is null. videoInfo must be non-null here.
                val currentPosition = if (videoEditViewModel.useFirstFrame()) {
                    0L
                } else {
                    videoEditRenderLayout?.videoInputManager?.player?.currentPosition ?: 0L
                }
                return VideoInfoLoader().getFrameAt(videoEditViewModel.videoInfo!!.filePath, currentPosition)
            }

            private fun captureRenderBitmap(layout: VideoEditLayout): Bitmap {
                val renderLayout = layout.videoEditRenderLayout
                // Returns the sentinel when the render layout, its render view or the view's
                // bitmap is null, so renderReshapeSingle always receives a non-null Bitmap.
                return renderLayout?.renderView?.bitmap ?: BitmapSaver2.emptyBitmap
            }

            override fun onCancel() {
                this@VideoEditLayout.startEditModeFromNClick(EditModeType.RESHAPE, editReshapeBottomView.getNClickData())
                // The reshape undo, seek bar hiding and panel hiding run together on the render
                // layout's queue, after the start-mode log.
                editRenderLayout!!.post {
                    editReshapeBottomView.undoReshape()
                    powerSeekBarGroup!!.visibility = View.INVISIBLE
                    hideAllBottomViews()
                }
            }

            override fun onConfirm() {
                if (isReshapeEditing) {
                    return
                }
                this@VideoEditLayout.confirmEditModeFromNClick(EditModeType.RESHAPE, editReshapeBottomView.getNClickData())
                // The partial-reshape flag is pushed to vipContentViewModel before saveReshape.
                // The same sync is done on every onEditRefresh.
                val isUsingPartial = galleryController.reshapeViewModel.isUsingPartial
                vipContentViewModel.updateReshapePartial(isUsingPartial)
                editReshapeBottomView.saveReshape()
                hideAllBottomViews()
            }

            // The message and seek bar group appear only when showText is true. The offset type is
            // still updated and the bar refreshed on every change.
            override fun onBeautyChanged(beauty: Beauty?, showText: Boolean) {
                if (beauty == null) return
                if (showText) {
                    val resourceHelper = editBeautyBottomView.beautyResourceHelper
                    showMessage(resourceHelper!!.getTextByScp(beauty))
                    setPowerSeekBarGroupVisible(true)
                }
                if (beauty.fullDuplex) {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
                } else {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
                }
                sodaPowerSeekBar.refresh()
            }

            // Enabling shows the selected face shape's name and loads its power into the seek bar,
            // scaled by 100 and truncated. For example, a power of 0.355 becomes 35. The selected
            // item must be non-null. Disabling only hides the seek bar group.
            override fun onPartialToggled(enabled: Boolean) {
                if (enabled) {
                    val resourceHelper = editReshapeBottomView.beautyResourceHelper
                    val selectedItem = galleryController.faceShapeViewModel.selectedItem
                    showMessage(resourceHelper!!.getTextByScp(selectedItem.value!!))
                    setPowerSeekBarGroupVisible(true)
                    val faceShapeModel = galleryController.faceShapeViewModel
                    val selectedFaceShape = faceShapeModel.selectedItem.value!!
                    val powerValue = faceShapeModel.getPower(selectedFaceShape)
                    sodaPowerSeekBar.setEffectiveProgress((powerValue * 100).toInt())
                    sodaPowerSeekBar.refresh()
                } else {
                    powerSeekBarGroup!!.visibility = View.INVISIBLE
                }
            }

            override fun onStateChanged(enabled: Boolean, animated: Boolean) {}

            override fun onClickShapeItem(item: FaceShapeListItem?) {
                val resourceHelper = editReshapeBottomView.beautyResourceHelper
                // Both the clicked item and the text resolved for its face shape must be non-null.
                val shapeName = resourceHelper!!.getTextByScp(item!!.faceShape)
                showMessage(shapeName!!)
                setPowerSeekBarGroupVisible(true)
                sodaPowerSeekBar.refresh()
            }

            // A refresh re-syncs the partial flag to vipContentViewModel and then updates the
            // layout for the change.
            override fun onEditRefresh() {
                val isUsingPartial = galleryController.reshapeViewModel.isUsingPartial
                vipContentViewModel.updateReshapePartial(isUsingPartial)
                updateOnLayoutChange()
            }

            override fun onHide() {
                // Both calls are null-safe, so hiding works before the tooltip controller or seek
                // bar group exist.
                reshapeTooltipController?.hide()
                powerSeekBarGroup?.visibility = View.INVISIBLE
            }
        })
        editReshapeBottomView.setReshapeTogglePartial(reshapeTogglePartial)

        editStyleBottomView.setOnBtnClickListener(object : EditStyleBottomView.StyleBottomListener {
            override fun onCancel() {
                val renderLayout = editRenderLayout!!
                // The tap-trigger index goes into the log only when tap trigger is enabled.
                // Otherwise 0 is logged. For example, with tap trigger disabled and tapTriggerIdx
                // 3, the data is built with 0.
                val triggerIndex = if (renderLayout.isTapTriggerEnabled()) editRenderLayout!!.tapTriggerIdx else 0
                startEditModeFromNClick(EditModeType.STYLE, editStyleBottomView.getNClickData(triggerIndex))
                updateStyleRunnable.run()
                hideRunnable.run()
                // The tap trigger is reset on every cancel. The edit view is reset only if the
                // style panel is still visible.
                editRenderLayout?.resetTapTrigger()
                if (editStyleBottomView.visibility == View.VISIBLE) {
                    resetEditView()
                }
            }

            override fun onStyleApplied(styleItem: StyleItem, isSelected: Boolean, isRestored: Boolean) {
                applyStyleItem2(styleItem, isSelected, false, isRestored, null)
            }

            override fun onMissingAssets() {
                showTooltip(SodaApplication.getContext().getString(R.string.alert_network_error), 2000L)
            }

            override fun onConfirm() {
                if (isReshapeEditing) {
                    return
                }
                val renderLayout = editRenderLayout!!
                val triggerIndex = if (renderLayout.isTapTriggerEnabled()) editRenderLayout!!.tapTriggerIdx else 0
                confirmEditModeFromNClick(EditModeType.STYLE, editStyleBottomView.getNClickData(triggerIndex))
                // Style confirm logs and calls setDarkScheme(false) but does not hide the bottom
                // views itself.
                setDarkScheme(false)
            }

            override fun onTooltip(messageId: Int) {
                showTooltipMessage(messageId)
            }
        })

        editBodyBeautyBottomView.apply {
            // Video mode is set on the body beauty panel before its listener is attached.
            setVideoMode()
            setOnBtnClickListener(object : EditBodyBeautyBottomView.BodyBeautyBottomListener {
                override fun onConfirm() {
                    if (isReshapeEditing) return
                    // Inside this apply block, getNClickData and undo are called on
                    // editBodyBeautyBottomView. The helper commit happens before the views are
                    // hidden.
                    confirmEditModeFromNClick(EditModeType.BODY_BEAUTY_VIDEO, getNClickData())
                    bodyBeautyHelper.commit()
                    hideAllBottomViews()
                }

                override fun onCancel() {
                    startEditModeFromNClick(EditModeType.BODY_BEAUTY_VIDEO, getNClickData())
                    // After the panel's undo, the helper's saved values are re-applied to the
                    // renderer, so the preview returns to the last committed body beauty state.
                    undo()
                    bodyBeautyController?.applyValues(bodyBeautyHelper.savedValues)
                    hideAllBottomViews()
                }

                override fun onBodyBeautyChanged(type: BodyBeautyType, isActive: Boolean) {
                    // Each type change is forwarded at once, whether the type became active or
                    // inactive.
                    applyBodyBeautyType(type)
                }
            })
        }
    }
}

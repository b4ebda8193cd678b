/*
 * Drives the video editing screen: it probes the chosen video, connects the render layout's
 * surface to the gallery controller, and sizes the render area once the video reports its
 * dimensions. Filter, style and 3D beauty choices are pushed into the render layout and the
 * gallery controllers, and seek bar and menu state are refreshed after each change. Leaving edit
 * mode hides whichever bottom panel is visible, lays the render area out again and animates the
 * gallery views back. The loading path stores renderWidth, renderHeight and videoUri, and later
 * steps such as exiting read them.
 */
package com.linecorp.sodacam.android.edit

import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.util.Pair
import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.edit.body.BodyBeautyRenderer
import com.linecorp.sodacam.android.edit.body.EditBodyBeautyListViewModel
import com.linecorp.sodacam.android.edit.view.VideoControllerBarView
import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderLayout
import com.linecorp.sodacam.android.edit.view.video.VideoEditScopeViewModel
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.kuru.sticker.StickerModel
import com.linecorp.sodacam.android.renderer.VideoEditRenderer
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.soda.android.R
import io.reactivex.Observable
import unnamed.AnimatorHelper
import unnamed.DelayedRunner
import unnamed.LazyValue
import unnamed.RxUtils
import unnamed.StyleHistoryHelper
import unnamed.StyleItem
import unnamed.VideoInfoLoader

/**
 * Builds on EditLayout, whose members (model, galleryController, the bottom panels,
 * compositeDisposable) the methods below use throughout.
 */
class VideoEditLayout : EditLayout {

    private var isBeautyTooltipShown = false
    private var cameraSchemeFlag = false

    /**
     * Read when the video size arrives; if it is null, the render area is laid out as not
     * two-depth.
     */
    private var bottomMenuState: Pair<*, *>? = null

    private var videoRenderLayout: VideoEditRenderLayout? = null

    private var handlingBack = false

    private var videoUri: Uri? = null

    private var filterTitleView: TextView? = null

    private var controllerBarView: VideoControllerBarView? = null

    private var bodyBeautyController: BodyBeautyRenderer? = null

    private var tooltipTextView: TextView? = null

    /**
     * Filled in by the size callback of setSource and reused by exitEditMode to lay the render
     * area out again; both stay 0 until a video has reported its size.
     */
    private var renderWidth = 0
    private var renderHeight = 0
    private var stickerModel: StickerModel? = null

    private var beautyEnabled: Boolean = false
    private var editFinished = false

    private var controllerBarHandler: VideoControllerBarHandler? = null

    private var editModeType = EditModeType.DEFAULT

    private val dismissTask: Runnable
    private val videoEditScopeViewModelLazy: LazyValue<VideoEditScopeViewModel>
    private val filterHelper: StyleHistoryHelper
    private val bodyBeautyViewModelLazy: LazyValue<EditBodyBeautyListViewModel>
    private val delayedTask: Runnable

    private val bodyBeautyViewModel: EditBodyBeautyListViewModel
        get() = bodyBeautyViewModelLazy.value

    /**
     * Yields 0 when the filter helper has no history, otherwise the id of its current style.
     */
    private val historyStyleId: Long
        get() = if (!filterHelper.hasHistory()) {
            0L
        } else {
            filterHelper.currentStyle().styleId
        }

    private val videoEditScopeViewModel: VideoEditScopeViewModel
        get() = videoEditScopeViewModelLazy.value

    /**
     * Margins are applied before the animation starts; bottomView must not be null, because the !!
     * throws.
     */
    private fun runTopViewShowAnimation(bottomView: View?, margins: kotlin.Pair<Int, Int>) {
        val (topMargin, bottomMargin) = margins
        setTargetImageMargins(topMargin, bottomMargin)
        val animatorHelper = AnimatorHelper()
        animatorHelper.slideDown(bottomView!!).fadeIn(topEditView).start(ShowAnimatorListener(this))
    }

    private fun findTooltipView() {
        tooltipTextView = root.findViewById<TextView>(R.id.edit_view_tooltip)
    }

    /**
     * Posting defers onRenderReady to the render view's message queue, so it runs after work
     * already queued there; editRenderLayout must be non-null.
     */
    private fun postRenderReady() {
        val renderView: View? = editRenderLayout
        renderView!!.post { onRenderReady() }
    }

    /**
     * The visible panels are checked in a fixed order and the last visible one wins: if both the
     * filter and the style panels were visible, only the style panel slides down. The reshape and
     * style cases also switch their modes off.
     */
    private fun exitEditMode(showConfirm: Boolean, callBackPressed: Boolean) {
        editFinished = true
        setStartEditMode(false)
        var targetView: View? = if (editFilterBottomView.visibility == View.VISIBLE) {
            editFilterBottomView
        } else {
            null
        }
        if (editBeautyBottomView.visibility == View.VISIBLE) {
            targetView = editBeautyBottomView
        }
        if (editReshapeBottomView.visibility == View.VISIBLE) {
            targetView = editReshapeBottomView
            vipContentViewModel.setReshapeOn(false)
        }
        if (edit3DBeautyBottomView.visibility == View.VISIBLE) {
            targetView = edit3DBeautyBottomView
        }
        if (editMakeUpBottomView.visibility == View.VISIBLE) {
            targetView = editMakeUpBottomView
        }
        if (editStyleBottomView.visibility == View.VISIBLE) {
            targetView = editStyleBottomView
            editRenderLayout!!.setStyleEditMode(false)
        }
        vipTooltipLayer.hide(VipTooltipLayer.ListType.ETC)
        // In confirm mode the bottom layer stays on screen.
        if (!model.isConfirmMode()) {
            bottomLayer.hide()
        }
        powerSeekBarGroup!!.visibility = View.INVISIBLE
        compareIcon.visibility = View.GONE
        // Blocks touches for the length of the exit animation; the second HideAnimatorListener
        // callback clears it again.
        preventClickView.visibility = View.VISIBLE

        val bottomView = targetView
        // The render area is laid out again with the stored video size and two-depth set to false,
        // and the resulting margins are applied before the views animate.
        layoutRenderSize(renderWidth, renderHeight, false) { (topMargin, bottomMargin) ->
            setTargetImageMargins(topMargin, bottomMargin)
            val animatorHelper = AnimatorHelper()
            animatorHelper.fadeOut(topEditView, 0L).fadeIn(galleryTopView)
            if (bottomView != null) {
                animatorHelper.slideDown(bottomView)
            }
            // The first callback shows the ad only when showConfirm is true. The second re-enables
            // touches, resets the video scope state and, unless the event camera scheme is active,
            // forwards a back press when callBackPressed is set.
            animatorHelper.start(
                HideAnimatorListener(
                    {
                        if (showConfirm) {
                            adListener.showAd()
                        }
                    },
                    {
                        preventClickView.visibility = View.GONE
                        videoEditScopeViewModel.resetState()
                        if (!model.isEventCameraScheme && callBackPressed) {
                            (activityContext as FragmentActivity).onBackPressed()
                        }
                    },
                    this
                )
            )
        }
        (activityContext as FragmentActivity).lifecycle.removeObserver(editFilterBottomView)
    }

    /**
     * Requires videoRenderLayout to be set already; the handler is bound as soon as it is created.
     */
    private fun initVideoControllerBar() {
        controllerBarView = root.findViewById(R.id.video_progress_bar)
        controllerBarHandler = VideoControllerBarHandler(
            controllerBarView!!,
            videoRenderLayout!!,
            videoEditScopeViewModel,
            vipContentViewModel
        ).also { it.bind() }
    }

    /**
     * Resets the edit state, dismisses the progress dialog and re-enables touch and double tap
     * once the first render is ready.
     */
    private fun onRenderReady() {
        resetEditState(true)
        progressDig!!.dismiss()
        preventClickView.visibility = View.GONE
        editRenderLayout!!.setDoubleTapSupported(true)
        editRenderLayout!!.showLoading(false)
    }

    /**
     * Chains the steps: probe the URI, store the video info, wait for the surface, set the source,
     * then size the render area from the reported width and height. Probe errors go to an empty
     * handler, so a failed probe leaves the layout unsized. The subscription joins
     * compositeDisposable so it is disposed together with the others.
     */
    private fun initRenderLayout2() {
        val renderView = editRenderLayout
        if (renderView != null) {
            // Any layout change refreshes the render layout, keeping it in step with the view's
            // bounds.
            renderView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                renderView.refreshLayout()
            }
            val videoInfoLoader = VideoInfoLoader()
            videoInfoLoader.probeUri(activityContext, videoUri!!).subscribe({ videoInfo ->
                videoEditScopeViewModel.resetVideoInfo(videoInfo!!)
                // The source is set only when the render view is a VideoEditRenderLayout;
                // otherwise the surface callback does nothing. The boolean argument is false only
                // in BEAUTY_TOUCH_VIDEO mode.
                renderView.setSurfaceCallback(galleryController) {
                    val videoLayout = renderView as? VideoEditRenderLayout
                    videoLayout?.setSource(videoUri!!, editModeType != EditModeType.BEAUTY_TOUCH_VIDEO) { width, height ->
                        renderWidth = width
                        renderHeight = height
                        // The first value of the saved bottom menu state is the two-depth flag.
                        val isTwoDepth = bottomMenuState?.let { it.first!! as Boolean } ?: false
                        layoutRenderSize(width, height, isTwoDepth, null)
                        setupRenderLayout(renderView as VideoEditRenderLayout)
                    }
                }
            }, {}).also { RxUtils.addTo(it, compositeDisposable) }
            // Touch events routed through the mediator are handed to the edit renderer.
            appKuruTouchMediator.init({ event: MotionEvent -> renderView.renderView.editRenderer.onTouchEvent(event) }, renderView)
        }
    }

    /**
     * Does nothing when videoRenderLayout is null. Otherwise it resets the layout, marks the scope
     * as not ready, mutes audio unless the user is playing, and turns rendering on; the cast
     * throws if the renderer is not a VideoEditRenderer.
     */
    private fun setVideoInfo(videoInfo: VideoInfoLoader.VideoInfo) {
        val layout = videoRenderLayout
        if (layout != null) {
            layout.reset()
            layout.setUri(videoInfo.uri)
            videoUri = videoInfo.uri
            layout.videoEditScopeViewModel.setReady(false)
            layout.setAudioMuted(!layout.videoEditScopeViewModel.isUserPlaying)
            val editRenderer = layout.renderView.editRenderer
            (editRenderer as VideoEditRenderer).setRenderingActive(true)
        }
    }

    private fun refreshRenderLayout() {
        if (editRenderLayout != null) {
            editRenderLayout!!.refreshLayout()
        }
    }

    /**
     * In the event camera scheme the gallery viewer is closed directly; otherwise edit mode is
     * exited without showing the ad.
     */
    internal fun handleBackPressed(callBackPressed: Boolean = false) {
        if (model.isEventCameraScheme) {
            galleryViewerController.close()
            return
        }
        exitEditMode(false, callBackPressed)
    }

    // region FILTER_IMPL
    private fun restoreGalleryControllers() {
        // All four controllers are restored before a filter is applied, so their adjustments are
        // not carried over.
        galleryController.beautyController().restore()
        galleryController.reshapeController().restore()
        galleryController.makeupController().restore()
        galleryController.beauty3DController().restore()
    }

    /**
     * A model with id -1 is ignored, and a null model throws at the !!. Failures in populate or
     * setPower are swallowed, so the filter is still applied with whatever power the model holds.
     * The pending dismissTask is cancelled first, and afterRunnable goes to setLutFilterModel.
     */
    private fun applyFilter(sodaFilterListModel: SodaFilterListModel?, showFilterName: Boolean, afterRunnable: Runnable?) {
        if (sodaFilterListModel!!.id == -1) {
            return
        }
        sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        try {
            sodaFilterListModel.populate()
            sodaFilterListModel.setPower(editFilterBottomView.initFilterPower)
        } catch (ignored: Exception) {
        }
        DelayedRunner.cancel(dismissTask)
        restoreGalleryControllers()
        editRenderLayout?.setLutFilterModel(sodaFilterListModel.lutFilterModel, afterRunnable)
        applyFilterPower(sodaFilterListModel.lutFilterModel)
        sodaPowerSeekBar.refresh()
        updateFilterSeekBar(false)
        setMakeupOnOff(true)
        if (showFilterName) {
            animateFilterSwipe(true)
        }
    }

    private fun applyLutFilter() {
        restoreGalleryControllers()
        // The model is looked up through the filter helper from the filter panel's view model.
        val filterModel = filterHelper.filterModelFor(editFilterBottomView.filterViewModel)
        editRenderLayout?.setLutFilterModel(filterModel.lutFilterModel)
    }

    private fun stopVideoControllerBar() {
        controllerBarHandler?.hide()
    }

    /**
     * A stored style takes priority over the default filter; its sticker is applied only once
     * setStyle calls back.
     */
    private fun applyHistoryOrDefault() {
        if (filterHelper.hasHistory()) {
            editRenderLayout?.setStyle(filterHelper.currentStyle()) { applyStyleSticker(filterHelper.currentStyle()) }
            return
        }
        applyDefaultFilter()
    }

    // Cancels the pending run of the task and runs it right away.
    private fun runDelayedTaskNow() {
        DelayedRunner.removeCallbacks(delayedTask)
        delayedTask.run()
    }

    private fun applyDefaultFilter() {
        applyLutFilter()
    }
    // endregion

    // region STYLE_IMPL
    private fun applySelectedStyle() {
        // The original item is never applied, and nothing happens while editRenderLayout is null.
        val selectedStyleItem = editStyleBottomView.selectedStyleItem
        if (editRenderLayout != null && !selectedStyleItem.isOriginal) {
            editRenderLayout!!.setStyle(selectedStyleItem.style) { postStyleItemChanged(this, selectedStyleItem) }
        }
    }

    private fun onStyleItemChanged(styleItem: StyleItem) {
        // Reshape stays enabled only when the selected style both supports it and has it enabled.
        bottomLayer.setMenuEnabled(
            EditModeType.RESHAPE,
            editStyleBottomView.selectedStyleItem.isReshapeSupported && editStyleBottomView.selectedStyleItem.isReshapeEnabled
        )
        bottomLayer.setMenuEnabled(EditModeType.BEAUTY, editStyleBottomView.selectedStyleItem.isBeautyEnabled)
        refreshEditState(true)
        progressDig!!.dismiss()
        preventClickView.visibility = View.GONE
        editRenderLayout!!.setCurrentStyle(styleItem.style)
        editRenderLayout!!.setDoubleTapSupported(true)
        editRenderLayout!!.showLoading(false)
    }
    // endregion

    // region BEAUTY3D
    private fun observeBeautySelection() {
        // Selection events are dropped while the 3D beauty panel is hidden, and the current
        // selection's power is set at once, so the value matches the selection before any change
        // arrives.
        val onChangedSelectedItem: Observable<Beauty> = galleryController.beauty3DController().onChangedSelectedItem
        val disposable = onChangedSelectedItem
            .filter { edit3DBeautyBottomView.visibility == View.VISIBLE }
            .subscribe { beauty -> on3DBeautyChanged(this, beauty) }
        set3DBeautyPowerValue(galleryController.beauty3DController().selectedItem)
        compositeDisposable.add(disposable)
    }
    // endregion
}

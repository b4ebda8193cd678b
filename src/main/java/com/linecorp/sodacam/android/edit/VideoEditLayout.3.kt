/*
 * Drives the video edit screen. It sizes the render area and moves the controller bar depending on
 * whether a two-depth bottom menu is open, and it switches edit modes. It also keeps the power
 * seek bar in step with the reshape, filter and makeup selections. Makeup view model streams feed
 * progress back into the seek bar, and their subscriptions are collected in compositeDisposable.
 * The tooltip, capture balloon and captured-frame preview are each shown and then hidden by a
 * delayed runnable on a main-thread handler, so every show first cancels the pending hide.
 */
package com.linecorp.sodacam.android.edit

import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.util.Pair
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.edit.body.EditBodyBeautyListViewModel
import com.linecorp.sodacam.android.edit.tooltip.ReshapeTooltipController
import com.linecorp.sodacam.android.edit.view.VideoControllerBarView
import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderLayout
import com.linecorp.sodacam.android.edit.view.video.capture.CapturedImageDialogFragment
import com.linecorp.sodacam.android.filter.model.LutFilterModel
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.kuru.sticker.StickerModel
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.TextResources
import com.fendezo.viewcomponent.common.model.resource.UIColor
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import unnamed.BalloonBuilder
import unnamed.BalloonManager
import unnamed.BalloonManagerExt
import unnamed.DeviceUtils
import unnamed.DimenUtils
import unnamed.EditStateHolder
import unnamed.MainThreadHandler
import unnamed.MathUtils
import unnamed.PairUtils
import unnamed.ResourceUtils
import unnamed.RxSchedulerTransformer
import unnamed.RxUtils
import unnamed.SelectedStyleHolder
import unnamed.StyleSelectionStore
import unnamed.TextBalloonStyle
import unnamed.UiHandler
import unnamed.VideoCaptureResult
import unnamed.VideoEditHelper
import unnamed.ViewVisibilityAnimator

@StabilityInferred(parameters = 0)
class VideoEditLayout : EditLayout() {

    private var editStateHolder: EditStateHolder? = null
    private var isVideoPrepared = false
    private var isFirstFrameShown = false
    private var isCaptureRequested = false
    private var isExitRequested = false
    /**
     * While true, onPlayStateChanged ignores both play and pause requests.
     */
    private var isPlaybackLocked = false
    /**
     * Records the last resizeRenderLayout call: first whether it was two-depth, second the bottom
     * height in pixels it used.
     */
    private var twoDepthBottomHeight: Pair<Boolean, Int>? = null
    private var capturedImageDialog: CapturedImageDialogFragment? = null
    private var videoRenderLayout: VideoEditRenderLayout? = null
    private var videoUri: Uri? = null
    private lateinit var targetImage: ImageView
    private var guideView: View? = null
    private var guideTitleText: TextView? = null
    private var guideDescriptionText: TextView? = null
    private var guideImageCard: CardView? = null
    private var videoControllerBarView: VideoControllerBarView? = null
    private var tooltipText: TextView? = null
    private var infoText: TextView? = null
    private var lastResizedHeight = 0
    private var stickerModel: StickerModel? = null
    private var videoControllerBarHandler: VideoControllerBarHandler? = null
    private var editModeType: EditModeType = EditModeType.DEFAULT
    private val hideGuideRunnable: Runnable
    private val showGuideRunnable: Runnable
    /**
     * Posted by showTooltip 2000 ms after each show; it is removed before reposting, so only the
     * latest show's timer is pending.
     */
    private val hideTooltipRunnable: Runnable
    private val balloonManager: BalloonManager
    private val selectedStyleHolder: SelectedStyleHolder
    private val videoEditHelper: VideoEditHelper
    private var reshapeTooltipController: ReshapeTooltipController? = null
    /**
     * showCapturedImage removes this runnable, runs it at once and then reposts it with a 1500 ms
     * delay.
     */
    private val dismissCapturedImageRunnable: Runnable

    /**
     * Checks run in priority order: hidden power, then adjustable power, then detail mode. If none
     * matches, the group's visibility is left as it was. The offset type is reset to DEFAULT
     * first, so a CENTER offset from an earlier full-duplex item does not carry over.
     */
    private fun updatePowerSeekBarVisibility() {
        sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        if (editReshapeBottomView.isPowerHidden()) {
            powerSeekBarGroup!!.visibility = View.INVISIBLE
            return
        }
        if (editReshapeBottomView.isPowerAdjustable()) {
            // Full-duplex reshape items get a centred seek bar, presumably so the power can go
            // both ways from a middle zero.
            if (galleryController.getReshapeViewModel().getSelectedReshapeItem().fullDuplex) {
                sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
            }
            showPowerSeekBar(false)
            return
        }
        if (editReshapeBottomView.isDetailMode()) {
            if (editReshapeBottomView.hasDetailPower()) {
                powerSeekBarGroup!!.visibility = View.VISIBLE
                return
            }
            powerSeekBarGroup!!.visibility = View.INVISIBLE
        }
    }

    private fun setupBalloonStyle(activity: FragmentActivity, style: TextBalloonStyle) {
        style.setActivity(activity)
        style.setBackgroundColor(UIColor(R.color.primary_color))
    }

    /**
     * The seek bar works in whole percent, so an initial filter power of 0.75 becomes progress 75.
     * The default marker comes from the model's gallery-front setting, not from initFilterPower.
     */
    private fun updateFilterPowerSeekBar(lutFilterModel: LutFilterModel) {
        val progress = MathUtils.roundToInt(editFilterBottomView.initFilterPower * 100.0f)
        sodaPowerSeekBar.setDefaultValue(lutFilterModel.getDefaultFilterPower(lutFilterModel.frontInGallery))
        sodaPowerSeekBar.requestLayout()
        sodaPowerSeekBar.setEffectiveProgress(progress)
    }

    private fun onEditModeChanged(type: EditModeType?) {
        // A null type throws NullPointerException here, so callers must always pass a mode.
        videoEditScopeViewModel.setEditModeActive(isModeVisible(type!!))
    }

    /**
     * Hides the image card and clears the description, so only the title shows, at 24 dp. The
     * guide view is then faded in with beauty_fade_in.
     */
    private fun showGuideText(text: CharSequence) {
        guideImageCard!!.visibility = View.GONE
        guideTitleText!!.text = text
        guideTitleText!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f)
        guideDescriptionText!!.text = ""
        guideView!!.visibility = View.GONE
        guideView!!.visibility = View.INVISIBLE
        guideView!!.startAnimation(AnimationUtils.loadAnimation(fragmentActivity, R.anim.beauty_fade_in))
    }

    private fun createBodyBeautyListViewModel(activity: FragmentActivity): EditBodyBeautyListViewModel {
        // Scoped to the activity, so every call with the same activity returns the same view model
        // instance.
        return ViewModelProvider(activity).get(EditBodyBeautyListViewModel::class.java)
    }

    private fun observeMakeUpPower() {
        val model = galleryController.getMakeUpViewModel()
        // Nothing is forwarded until onDataInitialized emits. Each later emission subscribes to
        // onChangedPower again through flatMap. A power of 0.42 sets progress 42.
        val disposable = model.onDataInitialized
            .flatMap { _: Boolean -> model.onChangedPower }
            .subscribe { power: Float ->
                sodaPowerSeekBar.setEffectiveProgress(MathUtils.roundToInt(power * 100.0f))
            }
        RxUtils.addTo(disposable, compositeDisposable)
        // combineLatest emits only after both the selected style and the selected makeup content
        // have emitted at least once. After that it emits on every change to either, as a pair of
        // style and content.
        val disposable1 = model.onDataInitialized
            .flatMap { _: Boolean ->
                Observable.combineLatest(
                    model.selectedContentStyle,
                    model.onSelectedMakeupContent,
                    BiFunction<Content, Content, kotlin.Pair<Content, Content>> { contentStyle, content ->
                        PairUtils.pairOf(contentStyle, content)
                    }
                )
            }
            .compose(RxSchedulerTransformer())
            .subscribe { pair -> onMakeUpContentChanged(model, pair) }
        RxUtils.addTo(disposable1, compositeDisposable)
    }

    private fun restoreStyleHistory() {
        // Without a render layout there is nothing to restore, so the style is not cleared either.
        if (editRenderLayout == null) {
            return
        }
        editRenderLayout!!.clearStyle()
        // The style is cleared right away, but list refresh and power restore wait until the
        // render layout runs the block.
        postToRenderLayout {
            editStyleBottomView.refreshStyleList()
            val lastStyleId = StyleSelectionStore.getInstance().getSelectedStyleId()
            // A missing stored id, or one that differs from historyStyleId, falls back to
            // applyHistoryOrDefault. When the ids match but the holder is empty, only the bottom
            // views are hidden.
            if (lastStyleId == null || lastStyleId != historyStyleId) {
                applyHistoryOrDefault()
            } else if (selectedStyleHolder.hasValue()) {
                val style = selectedStyleHolder.getValue()
                // Slider powers are stored in tenths and applied as 0..1 ratios
                val powers = style.getSliderSettings()?.sliders?.map { setting ->
                    val number: Number = when (setting.type) {
                        "MAKEUP" -> style.getMakeupPower()
                        "FREE" -> style.getFreePower()
                        "KIRAKIRA" -> style.getKiraKiraPower()
                        "CUSTOM" -> style.getFreePower()
                        "EFFECT" -> style.getEffectPower()
                        "FILTER" -> style.getFilterPower()
                        else -> 0.0f
                    }
                    // The power is truncated to an integer, multiplied by 10 and scaled by 0.001.
                    // A stored 75.9 becomes 75, then 750, then 0.75. Unknown slider types give 0,
                    // and CUSTOM reuses the free power.
                    MathUtils.roundToInt((number.toInt() * 10).toFloat()) * 0.001f
                }?.toFloatArray()
                // When the style has slider settings and the render layout still exists, the array
                // is applied in slider order and the block returns early. Otherwise it falls
                // through to the per-category setters below.
                if (powers != null) {
                    val renderLayout = editRenderLayout
                    if (renderLayout != null) {
                        renderLayout.setSliderSettingsPower(powers)
                        hideAllBottomViews()
                        return@postToRenderLayout
                    }
                }
                // Uses the same scaling as the slider path: a makeup power of 60 is applied as
                // 0.6.
                editRenderLayout!!.setStyleMakeupPower(MathUtils.roundToInt((style.getMakeupPower().toInt() * 10).toFloat()) * 0.001f)
                editRenderLayout!!.setStyleFilterPower(MathUtils.roundToInt((style.getFilterPower().toInt() * 10).toFloat()) * 0.001f)
                editRenderLayout!!.setStyleKiraKiraPower(MathUtils.roundToInt((style.getKiraKiraPower().toInt() * 10).toFloat()) * 0.001f)
                editRenderLayout!!.setStyleEffectPower(MathUtils.roundToInt((style.getEffectPower().toInt() * 10).toFloat()) * 0.001f)
                editRenderLayout!!.setStyleFreePower(MathUtils.roundToInt((style.getFreePower().toInt() * 10).toFloat()) * 0.001f)
            }
            // Reached by the history or default path and by the per-category path, so the bottom
            // views are hidden on every path exactly once.
            hideAllBottomViews()
        }
    }

    /** Swallows clicks so they don't reach the views below. */
    private fun consumeClick(view: View) {}

    private fun showCaptureTooltip() {
        var captureButton: View? = null
        val controllerBar = videoControllerBarView
        // The balloon is anchored only when the controller bar is visible and exposes a capture
        // button. Otherwise nothing is shown.
        if (controllerBar != null && controllerBar.visibility == View.VISIBLE) {
            captureButton = videoControllerBarView?.captureBtn
        }
        if (captureButton == null) {
            return
        }
        BalloonManagerExt.showBalloon(balloonManager, captureButton) { builder: BalloonBuilder ->
            builder.setDuration(3000L)
            builder.setPosition(2)
            builder.setText(TextResources.fromStringRes(R.string.edit_video_frame_tooltip))
        }
    }

    private fun onPlayStateChanged(play: Boolean) {
        val renderLayout = videoRenderLayout
        // Requests are dropped while playback is locked or before a render layout exists.
        if (!isPlaybackLocked && renderLayout != null) {
            if (play) {
                renderLayout.play()
            } else {
                renderLayout.pause()
            }
        }
    }

    private fun dismissCapturedImage() {
        // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws after
        // the activity has saved its state. The reference is then cleared, so repeated calls are
        // no-ops.
        capturedImageDialog?.dismissAllowingStateLoss()
        capturedImageDialog = null
    }

    private fun showCapturedImage(captureResult: VideoCaptureResult) {
        MainThreadHandler.removeCallbacks(dismissCapturedImageRunnable)
        // Running the hide runnable first closes any preview still open from an earlier capture,
        // so only one dialog is shown at a time.
        dismissCapturedImageRunnable.run()
        // The target image's bottom margin is handed to the dialog along with the captured frame
        // bitmap.
        val bottomMargin = (targetImage.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
        val fragment = CapturedImageDialogFragment.newInstance(captureResult.getFrame().bitmap, bottomMargin)
        fragment.show(fragmentActivity.supportFragmentManager, "CapturedImageDialogFragment")
        capturedImageDialog = fragment
        MainThreadHandler.postDelayed(dismissCapturedImageRunnable, 1500L)
    }

    private fun hideTooltip() {
        tooltipText?.let { ViewVisibilityAnimator.setVisibility(it, View.GONE, true, 200) }
    }

    private fun showTooltip(tooltipMessageResId: Int) {
        val params = tooltipText!!.layoutParams as RelativeLayout.LayoutParams
        // The tooltip is anchored above whichever bottom view is visible, checking the filter view
        // first. If neither is visible, the rules from an earlier call stay in place.
        if (editFilterBottomView.visibility == View.VISIBLE) {
            params.addRule(RelativeLayout.ABOVE, R.id.bottom_filter_view)
        } else if (editStyleBottomView.visibility == View.VISIBLE) {
            params.addRule(RelativeLayout.ABOVE, R.id.bottom_style_view)
        }
        tooltipText!!.layoutParams = params
        ViewVisibilityAnimator.setVisibility(tooltipText, View.VISIBLE, true, 200)
        tooltipText!!.setText(tooltipMessageResId)
        UiHandler.removeCallbacks(hideTooltipRunnable)
        // Repeated calls keep the tooltip up until 2000 ms after the last one.
        UiHandler.postDelayed(hideTooltipRunnable, 2000L)
    }

    private fun showThreeDBeautyMode() {
        // Order matters here: the open two-depth view is closed before the new bottom view is set
        // up, and the mode starts only after its observers are attached.
        hideCurrentTwoDepth()
        setupThreeDBeautyBottomView()
        observeBeautySelection()
        startEditMode(EditModeType.THREE_D_BEAUTY)
    }

    private fun hideMakeupTooltip() {
        makeupTooltipBanner.visibility = View.GONE
        // Besides hiding the banner, this tells makeupTooltipSubject subscribers that the tooltip
        // is gone.
        makeupTooltipSubject.onNext(false)
    }

    private fun updateControllerBarPosition(is2Depth: Boolean) {
        videoControllerBarView?.updateLayoutParams<RelativeLayout.LayoutParams> {
            // Each branch removes the other branch's rule, so ABOVE and ALIGN_PARENT_BOTTOM are
            // never active together. In two-depth the bar sits 10 dp above the seek bar group;
            // otherwise it sits 142 dp above the parent's bottom.
            if (is2Depth) {
                bottomMargin = DimenUtils.dpToPx(10)
                removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.ABOVE, R.id.seek_bar_group)
            } else {
                bottomMargin = DimenUtils.dpToPx(142)
                removeRule(RelativeLayout.ABOVE)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
        }
        videoControllerBarHandler?.updateLayout()
    }

    private fun showBeautyMode() {
        hideCurrentTwoDepth()
        setupBeautyBottomView()
        observeBeautyPower()
        startEditMode(EditModeType.BEAUTY)
    }

    private fun resizeRenderLayout(
        width: Int,
        height: Int,
        isTwoDepth: Boolean,
        animation: ((kotlin.Pair<Int, Int>) -> Unit)?
    ) {
        // maxHeight is the space the video may fill. In two-depth it is the screen height minus
        // the bottom menu and gallery top heights; otherwise it is the screen height minus the
        // two-depth bottom height.
        var maxHeight = if (isTwoDepth) {
            MathUtils.roundToInt(
                screenSizeHelper.getScreenHeight() - ResourceUtils.getDimension(R.dimen.edit_bottom_menu_height)
                    - ResourceUtils.getDimension(R.dimen.gallery_top_height)
            )
        } else {
            screenSizeHelper.getScreenHeight() - EditLayout.getTwoDepthBottomHeight()
        }
        val bottomHeight = if (isTwoDepth) {
            EditLayout.getTwoDepthBottomHeight()
        } else {
            MathUtils.roundToInt(ResourceUtils.getDimension(R.dimen.edit_bottom_menu_height))
        }
        // The height the video would take when fitted to the screen width. For a 1080 px wide
        // screen and a 1920x1080 video it is 1080 / 1920 * 1080 = 607.
        val fittedHeight = (DeviceUtils.getScreenWidth(fragmentActivity).toFloat() / width * height).toInt()
        var scale = 1.0f
        var offsetY = 0.0f
        // A video taller than maxHeight is scaled only in two-depth. With a 2000 px screen, a 600
        // px two-depth bottom and a 400 px menu, scale = 1400 / 1600 = 0.875.
        if (fittedHeight > maxHeight) {
            if (isTwoDepth) {
                scale = (screenSizeHelper.getScreenHeight() - bottomHeight).toFloat() /
                    (screenSizeHelper.getScreenHeight() - MathUtils.roundToInt(ResourceUtils.getDimension(R.dimen.edit_bottom_menu_height)))
            }
        } else {
            if (isTwoDepth) {
                // A video that fits is shifted by half the difference between the menu and
                // two-depth heights. With 400 and 600 that is (400 - 600) / 2 = -100 px. maxHeight
                // then becomes the fitted height, so updateTopMargin gets the video's own height.
                offsetY = (MathUtils.roundToInt(ResourceUtils.getDimension(R.dimen.edit_bottom_menu_height)) -
                    EditLayout.getTwoDepthBottomHeight()) / 2.0f
            }
            maxHeight = fittedHeight
        }
        editRenderLayout?.setRenderArea(scale, offsetY, 0, bottomHeight, !isTwoDepth)
        // Only the non-two-depth case forces a relayout and then refreshes the render layout after
        // that layout pass.
        if (!isTwoDepth) {
            editRenderLayout?.requestLayout()
            editRenderLayout?.post { refreshRenderLayout() }
        }
        twoDepthBottomHeight = Pair(isTwoDepth, bottomHeight)
        // The callback receives the animation range from 0 to the new bottom height.
        animation?.invoke(kotlin.Pair(0, bottomHeight))
        updateTopMargin(maxHeight)
    }
}

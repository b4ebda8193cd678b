/*
 * Wires video retouching into the edit screen and keeps the shared power seek bar in step with the
 * selected beauty, 3D beauty or face-shape item. initRetouch builds a single VideoChangeHandler,
 * an environment object and a retouch listener. It hands those same instances to both the retouch
 * controller and the presenter, then publishes them through an activity-scoped view model so other
 * components reach the same objects. Apply and cancel both finish retouching first, then refresh
 * or undo the gallery view models and return playback to the position held by
 * videoEditScopeViewModel. Subscriptions are added to the compositeDisposable that the controller
 * and presenter also receive.
 */
package com.linecorp.sodacam.android.edit

import android.net.Uri
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.beauty.UgcBeautyManager
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.edit.tooltip.ReshapeTooltipController
import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderLayout
import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderView
import com.linecorp.sodacam.android.edit.view.video.capture.CapturedImageDialogFragment
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchContainerViewModel
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchController
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoRetouchPresenter
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.renderer.VideoEditRenderer
import com.linecorp.sodacam.android.scp.BeautyConfig
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.FaceShape
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import unnamed.AnalyticsLogger
import unnamed.BodyBeautyHelper
import unnamed.EditContent
import unnamed.EglCore
import unnamed.ExitConfirmChecker
import unnamed.LazyValue
import unnamed.NumberUtil
import unnamed.PlayRangeProvider
import unnamed.StyleItemEvent
import unnamed.VideoChangeHandler
import unnamed.VideoEditEnvironment
import unnamed.VideoInfoLoader
import unnamed.paramsOf
import unnamed.partial

/**
 * Relies on EditLayout members such as galleryController, sodaPowerSeekBar,
 * videoEditScopeViewModel, compositeDisposable and the edit bottom views, which are used here but
 * not declared here.
 */
class VideoEditLayout : EditLayout() {

    /**
     * Read by exitDelegateProvider; while it is null, that provider returns false.
     */
    private var captureDelegate: ExitConfirmChecker? = null
    private var capturedImageDialog: CapturedImageDialogFragment? = null
    private var videoRenderLayout: VideoEditRenderLayout? = null

    private var isVideoPlaying = false
    private var videoUri: Uri? = null
    /**
     * Must be assigned before initRetouch runs, because it is passed as the retouch render target;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var targetImage: ImageView
    private var tooltipTextView: TextView? = null
    private var renderHeight = 0
    private var isStartEditMode = false

    // Retouch
    private lateinit var videoEditRetouchHandler: VideoRetouchPresenter
    /**
     * Both are assigned only in initRetouch, so calling onApply, onCancel or anything else that
     * uses them before initRetouch throws.
     */
    private lateinit var videoEditRetouchAction: VideoEditRetouchController
    private lateinit var videoChangeHandler: VideoChangeHandler

    private var controllerBarHandler: VideoControllerBarHandler? = null

    /**
     * Change it through setEditModeType so the scope view model always holds the same mode.
     */
    private var editModeType: EditModeType = EditModeType.DEFAULT

    private val dismissTask: Runnable? = null
    private val layoutObserver: LazyValue? = null
    private val bodyBeautyHelper: BodyBeautyHelper? = null
    private var reshapeTooltipController: ReshapeTooltipController? = null
    private val featureNClickMap: Map<EditModeType, String>? = null

    // Initializing retouch in the Video
    private fun initRetouch() {

        val videoRender = targetImage
        // Both casts throw ClassCastException if the layout holds another view or renderer type,
        // and the !! throws if videoRenderLayout is still null.
        val renderLayout = videoRenderLayout!!.renderView as VideoEditRenderView
        val inputManager = videoRenderLayout!!.videoInputManager
        val renderer = videoRenderLayout!!.renderView.editRenderer as VideoEditRenderer
        val fragmentManager = (context as FragmentActivity).supportFragmentManager

        // Emits a single true and completes, so the presenter always receives edit mode as on.
        val editModeObserver = Observable.just(true)
        val renderedObserver = renderer.renderedObservable()

        // One handler is shared by the controller and the presenter so both work from the same
        // video info; each change is forwarded to onVideoInfoChanged.
        videoChangeHandler = VideoChangeHandler(inputManager, VideoInfoLoader(), this.videoEditScopeViewModel) { videoInfo ->
            this.onVideoInfoChanged(videoInfo)
        }

        // Each method casts editRenderLayout at call time instead of capturing a reference, so it
        // reads whatever layout is current; editContent builds a fresh snapshot on every call.
        val editEnvironment = object : VideoEditEnvironment {
            override fun eglCore(): EglCore {
                return (editRenderLayout as VideoEditRenderLayout).eglCore
            }
            override fun editContent(): EditContent = buildEditSnapshot()
            override fun isMute(): Boolean = (editRenderLayout as VideoEditRenderLayout).mute
            override fun getVideoSize(): Size = Size((editRenderLayout as VideoEditRenderLayout).videoWidth, (editRenderLayout as VideoEditRenderLayout).videoHeight)
        }

        val retouchListener = object : VideoEditRetouchController.RetouchEditListener {
            // Resets all five gallery view models, then the beauty renderer if one exists, then
            // clears retouch data held by the renderer.
            override fun onResetAll() {
                galleryController.skinViewModel().resetAll(false)
                galleryController.basicBeautyViewModel().resetAll(false)
                galleryController.beautyViewModel().resetAll(false)
                galleryController.faceShapeViewModel().reset(false)
                galleryController.beauty3DViewModel().resetAll(false)

                beautyRendererOf()?.resetAll()
                renderer.clearRetouch()
                renderer.runAfterRender { }
            }

            // finishRetouch runs first; the bottom views are then hidden and refreshed so they
            // show the applied values, and the mode is confirmed as BEAUTY_TOUCH_VIDEO.
            override fun onApply(featureNClick: EPNClickEvent) {
                videoEditRetouchHandler.finishRetouch()
                hideAllBottomViews()
                editStyleBottomView.refresh()
                editFilterBottomView.refresh()
                editMakeUpBottomView.refresh()
                editBeautyBottomView.refresh()
                editReshapeBottomView.refresh()
                edit3DBeautyBottomView.refresh()
                editStyleBottomView.refresh()
                editBodyBeautyBottomView.refresh()

                // Clears the canceling flag before playback is returned to the scope view model's
                // current position.
                videoRenderLayout?.setCanceling(false)
                videoRenderLayout?.restorePosition(videoEditScopeViewModel.currentPosition())
                confirmEditModeFromNClick(EditModeType.BEAUTY_TOUCH_VIDEO, featureNClick)
            }

            // Re-enters BEAUTY_TOUCH_VIDEO edit mode, reapplies the history style and undoes each
            // gallery view model, which returns them to their earlier state.
            override fun onCancel(featureNClick: EPNClickEvent) {
                videoEditRetouchHandler.finishRetouch()
                startEditModeFromNClick(EditModeType.BEAUTY_TOUCH_VIDEO, featureNClick)
                hideAllBottomViews()
                applyHistoryStyle2()

                galleryController.skinViewModel().undo()
                galleryController.basicBeautyViewModel().undo()
                galleryController.beautyViewModel().undo()
                galleryController.faceShapeViewModel().undo()
                galleryController.beauty3DViewModel().undo()

                // Reapplies the body-beauty view model's applied items to the renderer; this step
                // is skipped when beautyRendererOf returns null.
                beautyRendererOf()?.applyItems(bodyBeautyViewModelOf().appliedItems())

                videoRenderLayout?.setCanceling(false)
                videoRenderLayout?.restorePosition(videoEditScopeViewModel.currentPosition())
            }
        }

        // The controller is built before the presenter because the presenter takes it as an
        // argument; progressDig!! throws if the dialog is null.
        videoEditRetouchAction = VideoEditRetouchController(videoRender, renderLayout, videoEditScopeViewModel,
                vipContentViewModel, renderer, inputManager, videoChangeHandler, fragmentManager, editEnvironment,
                retouchListener, progressDig!!, compositeDisposable)

        // The lambda calls exitDelegateProvider on every use, so a captureDelegate assigned later
        // is still seen.
        videoEditRetouchHandler = VideoRetouchPresenter(renderLayout, videoRender, fragmentManager,
                inputManager, renderer, videoEditScopeViewModel, videoChangeHandler, videoEditRetouchAction,
                editModeObserver, { exitDelegateProvider() }, renderedObserver, editEnvironment, compositeDisposable)

        // The provider is scoped to the activity, so every fragment of that activity receives this
        // same container and the objects set on it; context must be a FragmentActivity.
        val retouchContainerViewModel = ViewModelProvider(context as FragmentActivity).get(VideoEditRetouchContainerViewModel::class.java)
        retouchContainerViewModel.setRetouchAction(videoEditRetouchAction)
        retouchContainerViewModel.setRetouchHandler(videoEditRetouchHandler)
        retouchContainerViewModel.setVideoInputManager(inputManager)
        retouchContainerViewModel.setRetouchListener(retouchListener)
        // The play range runs from 0 to the current video's duration; endTimeMs throws if no video
        // info is loaded when it is called.
        retouchContainerViewModel.setPlayRangeProvider(object : PlayRangeProvider {
            override fun endTimeMs(): Long = videoEditScopeViewModel.currentVideoInfo()!!.duration()
            override fun startTimeMs(): Long = 0L
        })
    }

    private fun onStyleItemChanged(event: StyleItemEvent) {
        applyStyleSticker(event.styleItem())
    }

    private fun on3DBeautyChanged(beauty: Beauty) {
        set3DBeautyPowerValue(beauty)
    }

    /**
     * Returns true only when a delegate exists and its checkExit returns false; a null delegate
     * yields null == false, which is false.
     */
    private fun exitDelegateProvider(): Boolean {
        return captureDelegate?.checkExit(buildEditSnapshot()) == false
    }

    /**
     * A fullDuplex item centres the seek bar offset. The stored power is multiplied by 100 before
     * rounding, so 0.5 becomes progress 50, and the item's default becomes the bar's default.
     */
    private fun set3DBeautyPowerValue(beauty: Beauty) {
        val faceBeautyViewModel: FaceBeautyViewModel = galleryController.beauty3DViewModel()
        if (beauty.fullDuplex) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
        } else {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        }

        val power = faceBeautyViewModel.getPower(beauty)
        sodaPowerSeekBar.setEffectiveProgress(NumberUtil.roundToInt(power * 100f))
        sodaPowerSeekBar.defaultValue = beauty.defaultValue
    }

    /**
     * Does the same as set3DBeautyPowerValue, but reads the power from the basic face beauty view
     * model.
     */
    private fun setBeautyPowerValue(beauty: Beauty) {
        val faceBeautyViewModel: FaceBeautyViewModel = galleryController.beautyViewModel()
        if (beauty.fullDuplex) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
        } else {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        }

        val power = faceBeautyViewModel.getPower(beauty)
        sodaPowerSeekBar.setEffectiveProgress(NumberUtil.roundToInt(power * 100f))
        sodaPowerSeekBar.defaultValue = beauty.defaultValue
    }

    /**
     * Updates the local field and the scope view model together so the two never disagree.
     */
    private fun setEditModeType(value: EditModeType) {
        editModeType = value
        videoEditScopeViewModel.updateEditModeType(value)
    }

    /**
     * The face-shape offset is always DEFAULT. The bar is shown only when a reshape item is
     * selected and is never hidden here, and a render is requested only when the layout exists.
     */
    private fun setFaceShapePowerValue(faceShape: FaceShape) {
        sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        if (!editReshapeBottomView.isNoneSelected()) {
            showPowerSeekBar(true)
        }
        val power = galleryController.faceShapeViewModel().getPower(faceShape)
        sodaPowerSeekBar.setEffectiveProgress(NumberUtil.roundToInt(power * 100f))
        sodaPowerSeekBar.defaultValue = faceShape.defaultValue
        if (editRenderLayout != null) {
            editRenderLayout!!.requestRender()
        }
    }

    /**
     * Writes temporary values from the config. When no face shape matches, it falls back to the
     * NATURAL default with power 0. The basic and advanced beauty lists each receive their own
     * matched parameter map.
     */
    private fun setLensBeauty(beautyConfig: BeautyConfig) {
        val ugcBeautyManager = UgcBeautyManager()
        val shapeItem = ugcBeautyManager.getFaceShape(galleryController.beautyDataManager().faceShapeSource().faceShapeList, beautyConfig)
        if (shapeItem != null) {
            galleryController.faceShapeViewModel().setTempFaceShapeAndPower(shapeItem.first, shapeItem.second)
        } else {
            galleryController.faceShapeViewModel().setTempFaceShapeAndPower(galleryController.faceShapeViewModel().getDefaultItem(QualityMode.NATURAL), 0F)
        }
        val beautyParams = ugcBeautyManager.getBeautyParams(galleryController.basicBeautyViewModel().beautyList, beautyConfig)
        beautyParams.forEach { entry ->
            galleryController.basicBeautyViewModel().setTempBeautyPower(entry.key, entry.value)
        }
        val advanceBeautyParams = ugcBeautyManager.getBeautyParams(galleryController.beautyViewModel().beautyList, beautyConfig)
        advanceBeautyParams.forEach { entry ->
            galleryController.beautyViewModel().setTempBeautyPower(entry.key, entry.value)
        }
    }

    /**
     * Sets the makeup source's enabled and visible flags to the same value.
     */
    private fun setMakeupOnOff(on:Boolean) {
        galleryController.beautyDataManager().makeupSource().setMakeupEnabled(on)
        galleryController.beautyDataManager().makeupSource().setMakeupVisible(on)
    }

    private fun setStartEditMode(editMode: Boolean) {
        isStartEditMode = editMode
        model.setInEditMode(editMode)
    }

    /**
     * Each call installs a new TouchListener, replacing the one set before.
     */
    private fun setTouchEventListener(checkKuruTouch: Boolean) {
        editRenderLayout?.setTouchEventListener(TouchListener(checkKuruTouch))
    }

    private fun onVideoInfoChanged(videoInfo: VideoInfoLoader.VideoInfo) {
        setVideoInfo(videoInfo)
    }

    /**
     * Logs the menu code for the mode and a button value chosen by isConfirmed, passes value
     * through between them unchanged, and fixes MT to video.
     */
    private fun logMenuDone(mode: EditModeType, isConfirmed: Boolean, value: String?) {
        AnalyticsLogger.logEvent("edit", "video", "menuDone",
                paramsOf(
                        "Menu" to mode.getMenuOpenItemCode(),
                        "Button" to isConfirmed.partial("apply", "cancel"),
                        value,
                        "MT" to "video"))
    }

    /**
     * Hides the power group while no beauty type is selected, and the subscription ignores changes
     * while the type is none. The initial setBeautyPowerValue call is not gated, so the bar values
     * are set even while the group is hidden. powerSeekBarGroup!! throws if the group is null.
     */
    private fun observeBeautyPower() {

        if (editBeautyBottomView.type.isNone) {
            powerSeekBarGroup!!.visibility = View.INVISIBLE
        }
        val disposable: Disposable = galleryController.beautyViewModel().onChangedSelectedItem
                .filter { !editBeautyBottomView.type.isNone }
                .subscribe { beauty -> setBeautyPowerValue(beauty) }

        setBeautyPowerValue(galleryController.beautyViewModel().selectedItem)
        compositeDisposable.add(disposable)

    }


}

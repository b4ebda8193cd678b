/*
 * Builds and drives the camera screen's top button bar: the switch, more, back/close, ratio and
 * quality-mode controls and the iphoneModeListButton. The constructor finds the views, wires the
 * click listeners and sets the first visibility, but all reactive wiring waits for bindController.
 * That call supplies a CameraTakeController whose disposable bag owns every subscription made
 * here. Aspect ratio, table mode and quality mode are folded by updateTopLayerTheme into a
 * TopLayerBgTheme that is pushed into themeSubject; that subject is combined with the color-light
 * state, so the background, all icons and the quality switch are restyled together. Camera events
 * such as take start and end, overlay open and close, hide and show layer, and burst shooting
 * decide which buttons are shown, hidden or dimmed.
 */
package com.linecorp.sodacam.android.camera.view

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.linecorp.kale.android.camera.shooting.sticker.ColorUtils
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.FoldStateViewModel
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel
import com.linecorp.sodacam.android.camera.controller.CameraEventViewModel
import com.linecorp.sodacam.android.camera.controller.CameraTakeController
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.model.UIType
import com.linecorp.sodacam.android.camera.model.UITypeDetector
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeController
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeSwitchView
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.view.centerlayout.CameraTakePreviewViewModel
import com.linecorp.sodacam.android.camera.view.tooltip.HighQualityTooltipViewModel
import com.linecorp.sodacam.android.camera.viewmodel.BackgroundColorOption
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.camera.vm.BadgeBannerViewModel
import com.linecorp.sodacam.android.camera.vm.CameraTooltipViewModel
import com.fendezo.soda.android.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import io.reactivex.subjects.BehaviorSubject

import kotlin.Pair
import kotlin.Triple

import unnamed.ActivityHolder
import unnamed.AnalyticsLogger
import unnamed.MainThreadRunner
import unnamed.FeatureFlags
import com.linecorp.sodacam.android.utils.addTo
import unnamed.nnValue
import unnamed.setVisible
import com.linecorp.sodacam.android.utils.observeOnMainThread as withUiScheduler

/**
 * Camera Top Layer
 */
class CameraTopButtonsLayer(owner: FragmentActivity, thisLayout: View, model: CameraModel, listener: CameraTopButtonsListener?, qualityModeTooltipStub: ViewStub, iphoneModeTooltipStub: ViewStub) {

    private val activity : FragmentActivity = owner
    val rootView : View = thisLayout
    private val cameraModel : CameraModel = model
    private val listener : CameraTopButtonsListener? = listener
    private val switchButton : ImageView = thisLayout.findViewById(R.id.take_switch_btn)!!
    private val qualityTooltipArrow : ImageView = thisLayout.findViewById(R.id.quality_mode_tooltip_arrow)!!
    /**
     * Also handed to QualityModeLayer, and hidden by bindViewModels once the quality mode reports
     * isIPhoneMode.
     */
    private val iphoneModeNewBadge : View = thisLayout.findViewById(R.id.iphone_mode_new_badge)!!

    /**
     * These view models come from the activity-scoped ViewModelProvider, so they are the same
     * instances other components of this activity get; lazy only defers the lookup until first
     * use.
     */
    private val ratioViewModel : CameraRatioViewModel by lazy {
        ViewModelProvider(activity).get(CameraRatioViewModel::class.java)
    }

    private val qualityModeViewModel : QualityModeViewModel by lazy {
        // The factory is consulted only when the activity has no QualityModeViewModel yet; an
        // existing instance keeps the run mode it was first built with. The init block reads it
        // while setting the mode-list label, so it always exists by the end of construction.
        ViewModelProvider(activity, QualityModeViewModel.Factory(cameraModel.cameraRunMode)).get(QualityModeViewModel::class.java)
    }

    private val colorLightViewModel : ColorLightViewModel by lazy {
        ViewModelProvider(activity).get(ColorLightViewModel::class.java)
    }

    private val burstShotViewModel : BurstShotViewModel by lazy {
        ViewModelProvider(activity).get(BurstShotViewModel::class.java)
    }

    /**
     * Created eagerly because the back-button handler and updateControlVisibility, which the init
     * block runs, both read it.
     */
    private val layoutPictureViewModel: LayoutPictureViewModel = ViewModelProvider(activity).get(
        LayoutPictureViewModel::class.java)
    private val cameraTooltipViewModel: CameraTooltipViewModel = ViewModelProvider(activity,
        CameraTooltipViewModel.Factory(model.cameraRunMode)).get(CameraTooltipViewModel::class.java)

    private val badgeBannerViewModel : BadgeBannerViewModel = ViewModelProvider(activity, BadgeBannerViewModel.Factory(model.cameraRunMode)
    ).get(BadgeBannerViewModel::class.java)
    private val highQualityTooltipViewModel : HighQualityTooltipViewModel by lazy {
        ViewModelProvider(activity).get(HighQualityTooltipViewModel::class.java)
    }

    private val cameraEventViewModel : CameraEventViewModel = ViewModelProvider(activity).get(CameraEventViewModel::class.java)

    /**
     * Starts as WHITE so the four-way combineLatest in bindViewModels has a theme from its first
     * subscription, and updateControlVisibility can read the latest theme through nnValue before
     * any ratio state arrives. There is no distinct filter, so every onNext, even one that repeats
     * the current theme, re-runs the whole restyling subscriber.
     */
    private val themeSubject : BehaviorSubject<TopLayerBgTheme> = BehaviorSubject.createDefault(TopLayerBgTheme.WHITE)
    /**
     * Its detectUIType result is compared to TYPE_LONG both for the first background and in
     * updateTopLayerTheme.
     */
    private val uiTypeDetector : UITypeDetector = UITypeDetector(thisLayout.context)
    /**
     * Supplies isOpaqueTopSupported for the theme choice and supportedRatios for the ratio cycle.
     */
    private val deviceHelper = ActivityHolder(thisLayout.context)
    private val leftButtonLayout : ViewGroup = thisLayout.findViewById(R.id.left_btn_layout)!!
    private val moreButton : ImageView = thisLayout.findViewById(R.id.take_more_btn)!!
    private val backButton : ImageView = thisLayout.findViewById(R.id.event_camera_back_btn)!!
    /**
     * These five views are assigned inside the init block; ratioButton has to be set before
     * updateRatioButton runs at the end of init.
     */
    private val qualityModeLayer : QualityModeController
    private val iphoneModeListButton : View
    private val iphoneModeListText : TextView
    private val iphoneModeListCover : ImageView
    private val iphoneModeBannerArrow : View
    private val ratioButton : ImageView


    /**
     * Stays null until bindController. Click handlers use safe calls, so before binding no click
     * is blocked and switchCamera reaches no controller, while every bind method uses !! and needs
     * it set.
     */
    private var controller : CameraTakeController? = null

    private var takePreviewViewModel : CameraTakePreviewViewModel? = null
    private var takePreviewVisible : Boolean = false
    private var foldStateViewModel: FoldStateViewModel? = null

    /**
     * WHITE and BLACK paint an opaque bar, and TRANSPARENT lets the preview show through. BLACK
     * and TRANSPARENT both select the white icon variants.
     */
    enum class TopLayerBgTheme {
        WHITE, BLACK, TRANSPARENT
    }

    fun refreshQualityMode() {
        qualityModeLayer.refresh()
    }

    fun markTooltipShown() {
        cameraTooltipViewModel.setTooltipShown(true)
    }

    /**
     * All click listeners are attached before the late views are looked up. updateRatioButton and
     * refreshControlVisibility run last because they touch ratioButton and the layout-list state.
     */
    init {
        switchButton.setOnClickListener {
            // The blocked check runs right at the click; only the logging and the switch itself
            // are posted through MainThreadRunner.
            if (controller?.isTaking() == true) {
                return@setOnClickListener
            }

            MainThreadRunner.execute {
                // The category is "studiocamera" when the host is FeedCameraActivity; the value is
                // cameraModeLabel, for example "GCT:feed".
                AnalyticsLogger.logEventWithValue(if (activity is FeedCameraActivity) { "studiocamera" } else { "camera" }, "top", "switch", cameraModeLabel)
                switchCamera()
            }

        }

        // This sets the first background on long-UI screens before any theme is computed. It turns
        // black only for HD mode in normal run mode, the same rule combineRatioState applies, and
        // updateBackgroundColor overwrites it once bound.
        if (uiTypeDetector.detectUIType() === UIType.TYPE_LONG) {
            if (qualityModeViewModel.qualityMode().isHdMode() && cameraModel.cameraRunMode.runMode.isNormal()) {
                thisLayout.setBackgroundColor(Color.BLACK)
            } else {
                thisLayout.setBackgroundColor(Color.WHITE)
            }
        }

        moreButton.setOnClickListener {

            // Unlike the switch button, the more button is also ignored while a burst shot is in
            // progress.
            if (controller?.isTaking() == true || burstShotViewModel.isBursting) {
                return@setOnClickListener
            }

            MainThreadRunner.execute {
                AnalyticsLogger.logEvent("camera", "top", "more")
                toggleMoreLayer()
            }
        }

        backButton.setOnClickListener {
            // Priority order: an event camera always goes back; otherwise an open layout edit is
            // cancelled; then a preview camera finishes the activity; then an open layout list is
            // closed; anything else is a normal back press.
            if (cameraModel.cameraRunMode.runMode.isEventCamera) {
                AnalyticsLogger.logEventWithValue("camera", "eventCam", "close", "GSP:" + GNBViewModel.startPathName)

                activity.onBackPressed()
            } else if (layoutPictureViewModel.isRetaking()) {
                layoutPictureViewModel.cancelRetake()
            } else {
                when {
                    cameraModel.isPreviewCamera() -> activity.finish()
                    layoutPictureViewModel.isLayoutModeEnabled() -> {
                        layoutPictureViewModel.exitLayoutMode()
                        // Emits false on onTimerToConfirm, a value that the take-ended filter in
                        // bindControlStates compares with true.
                        cameraModel.onTimerToConfirm.onNext(false)
                        AnalyticsLogger.logEventWithValue("camera", "vertical", "layoutClose", previewLabel)
                    }
                    else -> activity.onBackPressed()
                }
            }
        }

        ratioButton = thisLayout.findViewById(R.id.take_ratio_btn)!!
        // No click-blocked check here; switchAspectRatio returns on its own when no opened camera
        // status is available.
        ratioButton.setOnClickListener {
            MainThreadRunner.execute {
                switchAspectRatio()
            }
        }

        val qualityModeView = thisLayout.findViewById<QualityModeSwitchView>(R.id.quality_mode_switch)!!
        // Looked up on the activity rather than in this layout, so the tooltip click target may
        // sit outside the top bar.
        val qualityModeTooltipClickView = owner.findViewById<View>(R.id.quality_mode_tooltip_click_view)!!

        // QualityModeLayer owns the switch view and its tooltip stubs; the mode index passed to
        // the callback is dropped and only the listener is notified.
        qualityModeLayer = QualityModeController(owner, qualityModeView, qualityModeTooltipClickView, model, qualityModeTooltipStub, iphoneModeTooltipStub, iphoneModeNewBadge,
            object : QualityModeSwitchView.OnModeSwitchListener {

                override fun onModeSwitched(index: Int) {
                    listener?.onQualityModeSwitched()
                }
            }
        )

        iphoneModeListButton = thisLayout.findViewById(R.id.iphone_mode_list_btn)!!
        iphoneModeListText = thisLayout.findViewById(R.id.iphone_mode_list_btn_text)!!
        iphoneModeListCover = thisLayout.findViewById(R.id.iphone_mode_list_btn_cover)!!
        // Only the starting label; after binding, observeIphoneModeItem keeps the text in sync.
        iphoneModeListText.text = qualityModeViewModel.iphoneModeItem.getName()

        iphoneModeListButton.setOnClickListener { v ->
            AnalyticsLogger.logEvent("camera", "iphoneMode", "filterBtn")
            toggleFilterMode()
        }

        iphoneModeBannerArrow = thisLayout.findViewById(R.id.iphone_mode_banner_arrow)!!

        updateRatioButton() // depend on run mode
        refreshControlVisibility()
    }

    /**
     * Call once, after construction. Each bind method adds a full set of subscriptions to the
     * controller's disposable bag, so a second call would make every handler run twice.
     */
    fun bindController(controller: CameraTakeController) {
        this.controller = controller
        bindViewModels()
        bindCameraEvents()
        bindControlStates()
    }

    fun setLayerVisibility(visibility: Int) {
        rootView.visibility = visibility
    }

    /**
     * The take screen's state changed: the controls are shown only off the confirm screen, so
     * confirm hides them and any other state recomputes the more/back buttons.
     */
    fun onScreenStateChanged(screenState: CameraModel.ScreenState) {
        if (screenState.isConfirm()) {
            hideControls()
        } else {
            refreshControlVisibility()
        }
    }

    private fun bindViewModels() {
        // Both are fetched here rather than at construction, and the !! uses just below rely on
        // these two assignments.
        foldStateViewModel = ViewModelProvider(activity).get(FoldStateViewModel::class.java)
        takePreviewViewModel = ViewModelProvider(activity).get(CameraTakePreviewViewModel::class.java)
        val aspectRatioObservable = ratioViewModel.observeRatio()
        val tableModeObservable = foldStateViewModel!!.getTableModeObservable()
        val highQualityObservable = qualityModeViewModel.modeObservable.map { it.isHdMode() }

        controller!!.disposables.add(takePreviewViewModel!!.visibleObservable.subscribe { setTakePreviewShown(it) })

        // combineLatest emits only after ratio, table mode and quality mode have each emitted
        // once. combineRatioState clears the HD flag outside normal run mode, so HD in an event
        // camera still starts from WHITE.
        controller!!.disposables.add(Observable.combineLatest(aspectRatioObservable, tableModeObservable, highQualityObservable,
            Function3 { ratioType: AspectRatioType, isTableMode: Boolean, isHighQualityMode: Boolean ->
                combineRatioState(ratioType, isTableMode, isHighQualityMode)
            }).subscribe { (ratioType, isTableMode, isHighQualityMode) ->
                updateTopLayerTheme(ratioType, isTableMode, isHighQualityMode)
            })

        // iPhone 모드가 선택되면 new 뱃지를 숨긴다.
        qualityModeViewModel.modeObservable
            .filter { it.isIPhoneMode() }
            .subscribe {
                // Marked checked on every iPhone-mode emission, even when the badge is already
                // hidden.
                FeatureFlags.markShown("camera_iphonemode")
                if (iphoneModeNewBadge.visibility == View.VISIBLE) {
                    iphoneModeNewBadge.setVisible(false)
                }
            }.addTo(controller!!.disposables)

        // The list button shows only when the quality switch is visible, the mode isIPhoneMode and
        // the controller's camera mode is normal; both inputs must have emitted before the first
        // update.
        Observable.combineLatest(qualityModeViewModel.visibleObservable, qualityModeViewModel.modeObservable,
            BiFunction { visible: Boolean, mode: QualityMode -> visible to mode })
            .withUiScheduler()
            .subscribe { (visible, mode) ->
                iphoneModeListButton.setVisible(visible && mode.isIPhoneMode() && controller!!.cameraModel.isNormalCamera())
            }.addTo(controller!!.disposables)

        qualityModeViewModel.iphoneModeItemObservable
            .withUiScheduler()
            .subscribe { iphoneModeListText.text = it.getName() }
            .addTo(controller!!.disposables)

        // Opening the list closes the more layer, and the label is swapped for the cover image;
        // closing reverses the swap without reopening the more layer.
        qualityModeViewModel.filterListOpenObservable
            .withUiScheduler()
            .subscribe { isShown ->
                if (isShown) {
                    cameraModel.setMoreLayerVisible(false, false)
                }
                iphoneModeListText.setVisible(!isShown)
                iphoneModeListCover.setVisible(isShown)
            }.addTo(controller!!.disposables)

        // Any emission from the four sources, screen state included, re-runs every styling call
        // below. The ratio icon reads ratioViewModel.ratio directly, so it follows a ratio
        // change through the theme that updateTopLayerTheme pushes after each ratio emission.
        Observable.combineLatest(themeSubject, colorLightViewModel.enabledStream, colorLightViewModel.selectedColorStream, cameraModel.screenState,
            Function4 { theme: TopLayerBgTheme, isColorLight: Boolean, colorOption: BackgroundColorOption, state: CameraModel.ScreenState ->
                createThemeTriple(theme, isColorLight, colorOption, state)
            })
            .subscribe { (theme, isColorLight, colorOption) ->
                updateBackgroundColor(theme, isColorLight, colorOption)
                updateCloseIcon(theme, isColorLight, colorOption)
                updateMoreIcon(theme, isColorLight, colorOption)
                updateSwitchIcon(theme, isColorLight, colorOption)
                updateQualitySwitchTheme(theme, isColorLight, colorOption)
                updateRatioIcon(ratioViewModel.ratio, theme)
                updateIphoneListStyle(isColorLight, colorOption)
            }.addTo(controller!!.disposables)

        // distinctUntilChanged drops consecutive equal change events; the controller receives the
        // new ratio and whether the camera itself must change.
        controller!!.disposables.add(ratioViewModel.observeRatioChanges().distinctUntilChanged().subscribe { change ->
            val ratio = change.ratio
            val cameraChanged = change.openCamera
            controller!!.changeAspectRatio(ratio, cameraChanged)
        })

        // When layout taking starts, hideRatioAndMore leaves the left buttons INVISIBLE, and the
        // next line then forces them back to VISIBLE. A false value changes nothing here.
        layoutPictureViewModel.layoutPendingObservable
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isLayoutTaking ->
                if (isLayoutTaking) {
                    hideRatioAndMore()
                    leftButtonLayout.visibility = View.VISIBLE
                }
            }.addTo(controller!!.disposables)

        // Tooltip callbacks run only while the tooltip is active; pair.first is the new visibility
        // of the more layer. The empty error handler ends the subscription silently instead of
        // passing the error to RxJava's global handler.
        cameraModel.moreLayerVisible.distinctUntilChanged()
            .withUiScheduler()
            .subscribe({ pair ->
                if (cameraTooltipViewModel.isTooltipActive()) {
                    if (pair.first) {
                        cameraTooltipViewModel.onMoreLayerShown()
                    } else {
                        cameraTooltipViewModel.onMoreLayerHidden()
                    }
                }
            }, { }).addTo(controller!!.disposables)

        // Each emission first syncs the switch visibility into QualityModeLayer and then places
        // the tooltip arrow. Example: a mode rect with left 100 and width 60 gives a marginStart
        // of 100 + 60 / 2 = 130, the center of that mode button.
        Observable.combineLatest(highQualityTooltipViewModel.tooltipState(), qualityModeViewModel.visibleObservable.distinctUntilChanged(),
            BiFunction { tooltip: Pair<Boolean, QualityMode>, switchVisible: Boolean -> tooltip to switchVisible })
            .withUiScheduler()
            .subscribe { (tooltip, switchVisible) ->
                val (isShown, mode) = tooltip
                qualityModeLayer.setSwitchVisible(switchVisible)
                if (isShown && mode.isHighQualityMode) {
                    // Returning here also skips the arrow visibility updates below, so both arrows
                    // keep their previous state when the mode has no rect.
                    val rect = qualityModeLayer.getRectForMode(mode) ?: return@subscribe
                    val layoutParams = qualityTooltipArrow.layoutParams as? ViewGroup.MarginLayoutParams
                    if (layoutParams != null) {
                        // 툴팁 화살표를 선택된 모드 버튼의 가운데에 맞춘다.
                        layoutParams.marginStart = (rect.left + rect.width() / 2).toInt()
                        qualityTooltipArrow.layoutParams = layoutParams
                    }
                }
                iphoneModeBannerArrow.setVisible(isShown && mode.isIPhoneMode())
                qualityTooltipArrow.setVisible(isShown && mode.isHighQualityMode && switchVisible && !burstShotViewModel.isBursting)
            }.addTo(controller!!.disposables)
    }

    /**
     * layer 공통의 이벤트를 DisposableBag에 추가한다.
     */
    fun bindCameraEvents() {
        // Video-model events hide the layer only when not recording or while paused; hide-layer
        // events always hide it, and show-layer events below restore it.
        Observable.merge<Any>(cameraEventViewModel.observeVideoModel().filter { !controller!!.videoController.isRecording() || cameraModel.onPause }, cameraEventViewModel.observeHideLayer())
            .subscribe { setLayerVisibility(View.GONE) }.addTo(controller!!.disposables)

        cameraEventViewModel.observeShowLayer().subscribe { setLayerVisibility(View.VISIBLE) }.addTo(controller!!.disposables)
    }

    /**
     * 버튼의 visibility, enabled 상태를 바인딩한다.
     */
    fun bindControlStates() {
        // The burst-shooting flag is passed straight in, so true dims and disables the switch and
        // the left buttons, and false restores them.
        burstShotViewModel.burstingObservable.distinctUntilChanged().withUiScheduler().subscribe { setControlsEnabled(it) }.addTo(controller!!.disposables)

        // 버튼 표시/숨김
        // confirm 화면이 아닐 때만 보인다.
        Observable.merge<Any>(cameraEventViewModel.observeCameraReady().filter { !cameraModel.isConfirmScreen() },
            cameraEventViewModel.observeTakeEnded().filter { !cameraModel.isConfirmScreen() && !burstShotViewModel.isBursting && cameraModel.onTimerToConfirm.value != true },
            cameraEventViewModel.observeOverlayClosed(),
            burstShotViewModel.burstingObservable.filter { !it })
            .withUiScheduler().subscribe { updateSwitchButtonVisibility() }.addTo(controller!!.disposables)

        // 촬영 중이 아닐 때 버튼을 보여준다.
        Observable.combineLatest(
            Observable.merge<Any>(cameraEventViewModel.observeShowLayer(),
                cameraEventViewModel.observeTakeEnded().filter { !cameraModel.isConfirmScreen() && !burstShotViewModel.isBursting },
                cameraEventViewModel.observeOverlayClosed()),
            burstShotViewModel.burstingObservable, // 연사 변경될 때
            layoutPictureViewModel.layoutPendingObservable.distinctUntilChanged(),
            Function3 { refresh: Any, startTaking: Boolean, layoutTaking: Boolean -> !startTaking && !layoutTaking })
            .withUiScheduler().subscribe { if (it) showButtons() }.addTo(controller!!.disposables)

        // 컨트롤 숨김
        cameraEventViewModel.observeTakeStarted()
            .mergeWith(cameraEventViewModel.observeHideLayer())
            .subscribe { hideControls() }.addTo(controller!!.disposables)

        // Opening an overlay tells QualityModeLayer and hides the ratio and more controls; closing
        // only tells the layer, since the show-buttons stream handles the rest.
        cameraEventViewModel.observeOverlayOpened().map { true }
            .mergeWith(cameraEventViewModel.observeOverlayClosed().map { false })
            .subscribe {
                qualityModeLayer.setOverlayShown(it)
                if (it) {
                    hideRatioAndMore()
                }
            }.addTo(controller!!.disposables)

        // QualityModeLayer gets true from take start until take end.
        cameraEventViewModel.observeTakeStarted()
            .map { true }
            .mergeWith(cameraEventViewModel.observeTakeEnded().map { false })
            .subscribe { qualityModeLayer.setTakeTimerRunning(it) }.addTo(controller!!.disposables)

        // QualityModeLayer gets true between a hide-layer event and the next show-layer event.
        cameraEventViewModel.observeHideLayer()
            .map { true }
            .mergeWith(cameraEventViewModel.observeShowLayer().map { false })
            .subscribe { qualityModeLayer.setConfirmScreen(it) }.addTo(controller!!.disposables)
    }

    private fun refreshControlVisibility() {
        updateControlVisibility()
    }

    /**
     * Feed camera shows the ratio button as usable, event camera shows it at 0.3 alpha and
     * disabled, and every other run mode hides it. showButtons calls this too, so the event
     * camera's ratio button stays disabled after each take.
     */
    private fun updateRatioButton() {
        if (cameraModel.cameraRunMode.runMode.isFeedCamera) {
            ratioButton.setVisible(true)
        } else if (cameraModel.cameraRunMode.runMode.isEventCamera) {
            ratioButton.setVisible(true)
            ratioButton.alpha = 0.3f
            ratioButton.isEnabled = false
        } else {
            ratioButton.setVisible(false)
        }
    }

    /**
     * Run-mode checks come before the layout-list check, so in feed, instant and preview modes the
     * back button shows even when no layout list is open.
     */
    private fun updateControlVisibility() {
        when {
            cameraModel.cameraRunMode.runMode.isFeedCamera
                    || cameraModel.cameraRunMode.runMode.isInstantMode
                    || cameraModel.cameraRunMode.runMode.isPreviewCamera() -> {
                moreButton.visibility = View.GONE
                backButton.visibility = View.VISIBLE
            }
            layoutPictureViewModel.isLayoutModeEnabled() -> {
                val topLayerBgTheme = themeSubject.nnValue
                // Color light is passed as off, so the close icon follows only the current
                // background theme while the layout list is shown.
                updateCloseIcon(topLayerBgTheme, colorLightApplied = false,
                    colorOption = colorLightViewModel.getSelectedColor())
                moreButton.visibility = View.GONE
                backButton.visibility = View.VISIBLE
            }
            else -> {
                moreButton.visibility = View.VISIBLE
                backButton.visibility = View.GONE
            }
        }
    }

    /**
     * Hides only ratio, switch, left buttons and the mode list with its arrow; the more and back
     * buttons keep their state.
     */
    private fun hideControls() {
        ratioButton.visibility = View.GONE
        switchButton.visibility = View.GONE
        leftButtonLayout.visibility = View.GONE
        iphoneModeListButton.visibility = View.GONE
        iphoneModeBannerArrow.visibility = View.GONE
    }

    /**
     * The left buttons become INVISIBLE instead of GONE, so they keep their space. Switch
     * visibility and the more/back choice are recomputed instead of being forced off.
     */
    private fun hideRatioAndMore() {
        ratioButton.visibility = View.GONE
        updateSwitchButtonVisibility()
        updateControlVisibility()
        leftButtonLayout.visibility = View.INVISIBLE
        iphoneModeListButton.visibility = View.GONE
    }

    /**
     * Reached from bindControlStates only when a show-layer, take-ended or overlay-closed event
     * arrives while neither a burst nor layout taking is active; that combineLatest also needs the
     * burst and layout streams to have emitted once.
     */
    private fun showButtons() {
        switchButton.visibility = View.VISIBLE
        updateControlVisibility()
        updateRatioButton()
        leftButtonLayout.visibility = View.VISIBLE
        iphoneModeListButton.setVisible(qualityModeViewModel.isVisible && qualityModeViewModel.qualityMode().isIPhoneMode()
                && controller!!.cameraModel.isNormalCamera())
    }

    /**
     * On long UI, a ratio whose bgTransparent flag is set stays opaque only for 9:16 with no table
     * mode on a device where isOpaqueTopSupported is true, and any other ratio turns transparent
     * only in table mode. On other UI types, only ONE_TO_ONE keeps the opaque theme. Example: long
     * UI, 9:16, HD, no table mode, opaque top supported gives BLACK; short UI with 3:4 and HD
     * gives TRANSPARENT.
     */
    private fun updateTopLayerTheme(ratioType: AspectRatioType, isTableMode: Boolean, isHighQualityMode: Boolean) {
        val isFullUi = uiTypeDetector.detectUIType() === UIType.TYPE_LONG
        val isNine = ratioType === AspectRatioType.NINE_TO_SIXTEEN
        val isOne = ratioType === AspectRatioType.ONE_TO_ONE

        var bgColor = if (isHighQualityMode) TopLayerBgTheme.BLACK else TopLayerBgTheme.WHITE
        if (isFullUi) {
            if (ratioType.bgTransparent) {
                bgColor = if (isTableMode || !isNine || !deviceHelper.isOpaqueTopSupported()) {
                    TopLayerBgTheme.TRANSPARENT
                } else {
                    bgColor
                }
            } else if (isTableMode) {
                bgColor = TopLayerBgTheme.TRANSPARENT
            }
        } else {
            if (!isOne) bgColor = TopLayerBgTheme.TRANSPARENT
        }

        themeSubject.onNext(bgColor)
    }

    private fun updateIphoneListStyle(isColorLightApplied: Boolean, colorOption: BackgroundColorOption) {
        // A color light whose option is not dark gets the gray drawable and gray tint. Every other
        // case uses the default drawable and white text, and the color filter of 0 is a
        // transparent tint, so the cover keeps its own colors.
        if (isColorLightApplied && !colorOption.isDarkColor) {
            iphoneModeListButton.setBackgroundResource(R.drawable.iphone_list_btn_bg_gray)
            iphoneModeListText.setTextColor(ColorUtils.getColor("#4C4C4C"))
            iphoneModeListCover.setColorFilter(ColorUtils.getColor("#4C4C4C"))
        } else {
            iphoneModeListButton.setBackgroundResource(R.drawable.iphone_list_btn_bg)
            iphoneModeListText.setTextColor(ColorUtils.getColor("#FFFFFF"))
            iphoneModeListCover.setColorFilter(0)
        }
    }

    /**
     * The button becomes INVISIBLE, keeping its space, only when a camera kit holder exists and
     * canSwitchCamera is not true; with no controller or no holder it stays visible.
     */
    private fun updateSwitchButtonVisibility() {
        if (controller?.getCameraController() != null && controller?.canSwitchCamera() != true) {
            switchButton.visibility = View.INVISIBLE
        } else {
            switchButton.visibility = View.VISIBLE
        }
    }

    /**
     * Close, more and switch icons share one rule: with color light on, a dark option gives the
     * white icon and a light one the dark icon; otherwise WHITE gives the dark icon and BLACK or
     * TRANSPARENT the white one.
     */
    private fun updateCloseIcon(topLayerBgTheme: TopLayerBgTheme, colorLightApplied: Boolean, colorOption: BackgroundColorOption) {
        val resId = if (colorLightApplied) {
            if (colorOption.isDarkColor) R.drawable.take_close_white else R.drawable.take_close
        } else when (topLayerBgTheme) {
            TopLayerBgTheme.WHITE -> R.drawable.take_close
            TopLayerBgTheme.BLACK, TopLayerBgTheme.TRANSPARENT -> R.drawable.take_close_white
        }
        backButton.setImageResource(resId)
    }

    /**
     * An active color light always makes the bar transparent, whatever theme was computed.
     */
    private fun updateBackgroundColor(topLayerBgTheme: TopLayerBgTheme, colorLightApplied: Boolean, colorOption: BackgroundColorOption) {
        rootView.setBackgroundColor(if (colorLightApplied) {
            Color.TRANSPARENT
        } else {
            when (topLayerBgTheme) {
                TopLayerBgTheme.WHITE -> Color.WHITE
                TopLayerBgTheme.BLACK -> Color.BLACK
                TopLayerBgTheme.TRANSPARENT -> Color.TRANSPARENT
            }
        })
    }

    private fun updateMoreIcon(topLayerBgTheme: TopLayerBgTheme, colorLightApplied: Boolean, colorOption: BackgroundColorOption) {
        val resId = if (colorLightApplied) {
            if (colorOption.isDarkColor) R.drawable.take_more_white else R.drawable.take_more
        } else when (topLayerBgTheme) {
            TopLayerBgTheme.WHITE -> R.drawable.take_more
            TopLayerBgTheme.BLACK, TopLayerBgTheme.TRANSPARENT -> R.drawable.take_more_white
        }
        moreButton.setImageResource(resId)
    }

    /**
     * Color light maps to COLOR_LIGHT_DARK or COLOR_LIGHT by the darkness of the option; otherwise
     * each bar theme maps to the switch theme of the same name.
     */
    private fun updateQualitySwitchTheme(topLayerBgTheme: TopLayerBgTheme, colorLightApplied: Boolean, colorOption: BackgroundColorOption) {
        val qualitySwitchTheme: QualityModeSwitchView.BgTheme = if (colorLightApplied) {
            if (colorOption.isDarkColor) {
                QualityModeSwitchView.BgTheme.COLOR_LIGHT_DARK
            } else {
                QualityModeSwitchView.BgTheme.COLOR_LIGHT
            }
        } else {
            when (topLayerBgTheme) {
                TopLayerBgTheme.WHITE -> QualityModeSwitchView.BgTheme.WHITE
                TopLayerBgTheme.BLACK -> QualityModeSwitchView.BgTheme.BLACK
                TopLayerBgTheme.TRANSPARENT -> QualityModeSwitchView.BgTheme.TRANSPARENT
            }
        }

        qualityModeLayer.setBgTheme(qualitySwitchTheme)
    }

    /**
     * Yields "GCT:preview" or "GCT:main".
     */
    private val previewLabel: String
        get() = "GCT:" + if (cameraModel.isPreviewCamera()) "preview" else "main"

    /**
     * Checks run in order, so a preview camera reports "GCT:preview" even if another flag is also
     * set; with no flag set it is "GCT:main".
     */
    private val cameraModeLabel: String
        get() = "GCT:" + when {
            cameraModel.isPreviewCamera() -> "preview"
            cameraModel.isEventCamera() -> "event"
            cameraModel.isFeedCamera() -> "feed"
            else -> "main"
        }

    /**
     * The ratio icon ignores color light and looks only at the theme. Example: ONE_TO_ONE on WHITE
     * picks feed_take_ratio_11_gray, while on TRANSPARENT it picks feed_take_ratio_11_white.
     */
    private fun updateRatioIcon(ratioType: AspectRatioType, theme: TopLayerBgTheme) {
        val isUseWhiteIcon = (theme == TopLayerBgTheme.TRANSPARENT || theme == TopLayerBgTheme.BLACK)

        val drawableResourceId: Int = when (ratioType) {
            AspectRatioType.NINE_TO_SIXTEEN -> if (isUseWhiteIcon) R.drawable.feed_take_ratio_916_white else R.drawable.feed_take_ratio_916_gray
            AspectRatioType.THREE_TO_FOUR -> if (isUseWhiteIcon) R.drawable.feed_take_ratio_34_white else R.drawable.feed_take_ratio_34_gray
            AspectRatioType.ONE_TO_ONE -> if (isUseWhiteIcon) R.drawable.feed_take_ratio_11_white else R.drawable.feed_take_ratio_11_gray
            AspectRatioType.FULL -> if (isUseWhiteIcon) R.drawable.feed_take_ratio_full_white else R.drawable.feed_take_ratio_full_gray
        }
        ratioButton.setImageResource(drawableResourceId)
    }

    private fun updateSwitchIcon(topLayerBgTheme: TopLayerBgTheme, colorLightApplied: Boolean, colorOption: BackgroundColorOption) {
        val drawableResourceId: Int = if (colorLightApplied) {
            if (colorOption.isDarkColor) R.drawable.take_rotate_white else R.drawable.take_rotate
        } else {
            when (topLayerBgTheme) {
                TopLayerBgTheme.WHITE -> R.drawable.take_rotate
                TopLayerBgTheme.BLACK, TopLayerBgTheme.TRANSPARENT -> R.drawable.take_rotate_white
            }
        }
        switchButton.setImageResource(drawableResourceId)
    }

    private fun setTakePreviewShown(isShown: Boolean) {
        takePreviewVisible = isShown
    }

    /**
     * The argument is the burst-shooting flag: true makes the switch and the left buttons half
     * transparent and not clickable, and false restores full alpha and clicks.
     */
    private fun setControlsEnabled(buttonDisabled: Boolean) {
        if (buttonDisabled) {
            switchButton.alpha = 0.5f
            switchButton.isClickable = false

            leftButtonLayout.alpha = 0.5f
            leftButtonLayout.isClickable = false

        } else {
            switchButton.alpha = 1f
            switchButton.isClickable = true

            leftButtonLayout.alpha = 1f
            leftButtonLayout.isClickable = true
        }
    }

    private fun toggleFilterMode() {
        // 필터 모드를 전환한다.
        val filterModeOn = !qualityModeViewModel.isFilterListOpen
        qualityModeViewModel.setFilterListOpen(filterModeOn, true)
        listener?.onFilterButtonClicked()
    }

    private fun toggleMoreLayer() {
        // 더보기 레이어를 toggle 한다.
        val moreLayerVisible = cameraModel.moreLayerVisible.value
        if (moreLayerVisible != null && moreLayerVisible.first) {
            cameraModel.setMoreLayerVisible(false, true)
            cameraModel.brightSeekbarTracking = true
        } else {
            cameraModel.setMoreLayerVisible(true, true)
            cameraModel.brightSeekbarTracking = false
            if (qualityModeViewModel.isFilterListOpen) {
                qualityModeViewModel.setFilterListOpen(false)
            }
        }
        listener?.onMoreButtonClicked()
    }

    private fun switchCamera() {
        // 카메라를 전환한다.
        cameraModel.isSwitchCameraAction = true
        controller?.switchCamera()
        listener?.onSwitchButtonClicked()
    }

    // 화면비율 전환
    private fun switchAspectRatio() {
        // Returns with no effect when the controller, holder, kit or status is missing, and does
        // nothing unless the camera is opened. The next ratio is chosen among the device's
        // supported ratios, and the second argument is true only when that ratio needs a different
        // camera ratio. The log value looks like "CR:<nClick>,GCT:main".
        val cameraKitHolder = controller?.getCameraController()
        val cameraKit = cameraKitHolder?.getState()
        val cameraStatus = cameraKit?.cameraStatus() ?: return

        if (cameraStatus.isOpened) {
            val actionName = if (activity is FeedCameraActivity) {
                "studiocamera"
            } else {
                "camera"
            }
            val currentRatio = ratioViewModel.ratio
            val nextRatio = currentRatio.getNextRatio(deviceHelper.supportedRatios(activity))

            val isSameCameraStatus = nextRatio.useSameCameraRatio(currentRatio)
            ratioViewModel.setRatioAndOpenCamera(nextRatio, !isSameCameraStatus)
            AnalyticsLogger.logEventWithValue(actionName, "top", "screenRatio",
                    "CR:${nextRatio.nClick},$cameraModeLabel")
        }
    }

    /**
     * Each callback fires after the click has been handled here; with a null listener they are
     * simply skipped.
     */
    interface CameraTopButtonsListener {
        fun onQualityModeSwitched() // 화질 모드 스위치 선택
        fun onFilterButtonClicked() // 필터 버튼 클릭
        fun onMoreButtonClicked() // more 버튼 클릭
        fun onSwitchButtonClicked() // switch 버튼 클릭
    }

    /**
     * Returns the three styling inputs. The screen state is not part of the result, but its
     * emissions still re-run the styling subscriber.
     */
    private fun createThemeTriple(theme: TopLayerBgTheme,
                                  isColorLight: Boolean,
                                  colorOption: BackgroundColorOption,
                                  screenState: CameraModel.ScreenState ): Triple<TopLayerBgTheme, Boolean, BackgroundColorOption> {
        return Triple(theme, isColorLight, colorOption)
    }

    /**
     * The HD flag survives only in normal run mode. Example: HD in an event camera yields false,
     * so updateTopLayerTheme starts from WHITE.
     */
    private fun combineRatioState(ratioType: AspectRatioType,
                                  isTableMode: Boolean, isHighQualityMode: Boolean ) : Triple<AspectRatioType, Boolean , Boolean > {
        return Triple(ratioType, isTableMode, isHighQualityMode && cameraModel.cameraRunMode.runMode.isNormal())
    }

    /**
     * Drops the controller that bindController handed in.
     */
    fun release() {
        controller = null
    }

    /**
     * A new camera tooltip banner has arrived: raises the tooltip trigger so the tooltip view
     * model may present it.
     */
    fun showCameraTooltip() {
        cameraTooltipViewModel.showTooltip()
    }
}

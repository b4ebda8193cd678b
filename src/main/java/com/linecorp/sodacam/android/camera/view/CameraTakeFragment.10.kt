/*
 * Drives the camera shooting screen by wiring camera, recording, beauty, quality-mode,
 * layout-picture and GNB state to screen layers that are held in nullable fields. View models are
 * reached through LazyHolder fields, and getter methods cast each one to its concrete type.
 * Reactive streams are combined to decide when the shutter is enabled and when the initial load is
 * complete, camera events are sent to the layers, and intents and scheme links are dispatched.
 * Camera-event subscriptions are added to the fragment's own disposables, while intent and scheme
 * subscriptions go into the view disposables. The layers must already exist when a camera-open
 * event arrives, because onCameraOpened dereferences them with !!.
 */
package com.linecorp.sodacam.android.camera.view

import android.content.Intent
import android.view.View
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapePowerRepository
import com.linecorp.sodacam.android.beauty.makeup.detail.ContentUiModel
import com.linecorp.sodacam.android.camera.gnb.GNBFragment
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.model.UITypeDetector
import com.linecorp.sodacam.android.camera.view.bottomlayout.CameraBottomEventLayout
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.IphoneModeGuidePopup
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeSplashDialogFragment
import com.linecorp.sodacam.android.camera.view.centerlayout.CenterLayout
import com.linecorp.sodacam.android.camera.vm.CameraModelBridge
import com.linecorp.sodacam.android.purchase.PurchaseEventNotifier
import com.linecorp.sodacam.android.purchase.PurchaseStatus
import com.linecorp.sodacam.android.scheme.SchemeManager
import com.fendezo.common.beauty.domain.BeautyNameFormatter
import com.fendezo.common.beauty.domain.model.Beauty
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import unnamed.CameraEventListener
import unnamed.CameraPreferences
import unnamed.CameraTakeHost
import unnamed.ConfirmController
import unnamed.DeviceInfo
import unnamed.GuidePreferences
import unnamed.LayerController
import unnamed.LayoutCalculator
import unnamed.LazyHolder
import unnamed.ShowOncePreferences
import unnamed.addTo
import unnamed.observeOnMain

class CameraTakeFragment : GNBFragment(), CameraTakeHost {
    private lateinit var rootView: View
    private var layerController: LayerController? = null
    private var centerLayout: CenterLayout? = null
    private var uiTypeDetector: UITypeDetector? = null
    private var cameraEventListener: CameraEventListener? = null
    private var layoutCalculator: LayoutCalculator? = null
    private var topButtonsLayer: CameraTopButtonsLayer? = null
    private var confirmController: ConfirmController? = null
    private var topIPhoneLayer: CameraTopIPhoneLayer? = null
    private var bottomEventLayout: CameraBottomEventLayout? = null
    /**
     * Each holder is read with getValue() and cast by its getter, so a holder that yields a
     * different type fails at the cast with ClassCastException.
     */
    private val cameraModelLazy: LazyHolder
    private val cameraModelBridgeLazy: LazyHolder
    private val cameraEventViewModelLazy: LazyHolder
    private val cameraUiViewModelLazy: LazyHolder
    private val beautyViewModelLazy: LazyHolder
    private val qualityModeViewModelLazy: LazyHolder
    private val layoutPictureViewModelLazy: LazyHolder
    private val cameraControllerLazy: LazyHolder
    /**
     * Holds only the subscriptions made in subscribeCameraEvents; intent and scheme subscriptions
     * use getViewDisposables() instead.
     */
    private val disposables: CompositeDisposable
    private val beautyFormatter: BeautyNameFormatter
    private val faceShapePowerRepository: FaceShapePowerRepository

    companion object

    // 선택된 화질 모드에 맞는 안내 팝업을 한 번 보여준다.
    private fun showQualityModeGuide(mode: QualityMode) {
        // The high-quality splash takes precedence and is shown only while its show-once key
        // allows it; only when that branch is skipped is the iPhone-mode guide checked.
        if (mode.isHighQualityMode() && ShowOncePreferences.shouldShow("camera_splash_highqualitymode")) {
            // showNow after the fragment manager has saved its state throws IllegalStateException,
            // so the splash is skipped for now and its show-once key stays unconsumed.
            if (requireActivity().supportFragmentManager.isStateSaved) {
                return
            }
            QualityModeSplashDialogFragment.newInstance(false, getCameraModeViewModel().getCameraMode().isVideo())
                .showNow(requireActivity().supportFragmentManager, "QualityModeSplashFragment")
        } else if (mode.isIPhoneMode() && !GuidePreferences.getInstance().isIphoneModeGuideShown()) {
            IphoneModeGuidePopup.newInstance()
                .showNow(requireActivity().supportFragmentManager, IphoneModeGuidePopup.tag)
        }
    }

    // 화면 상태, 녹화 상태, 메뉴, 구매, 팝업 상태를 하나의 값으로 결합한다.
    private fun observeShutterEnabled(): Observable<Boolean> {
        // Screen state and record status are reduced to idle flags, so that all five inputs reach
        // isShutterEnabled as booleans.
        val screenState = getCameraModel().screenState.map { state -> isScreenStateIdle(state) }
        val recordStatus = getRecordManager().observeRecordStatus().map { status -> isRecordIdle(status) }
        // combineLatest emits nothing until every one of the five sources has emitted at least
        // once; after that, any single change recomputes the result from the latest values of all
        // five.
        return Observable.combineLatest(
            screenState,
            recordStatus,
            getGnbViewModel().observeMenuVisible(),
            PurchaseEventNotifier.observePurchaseChanged(),
            getCameraActivityViewModel().getEventHolder().getPopupVisibleSubject(),
        ) { b1: Boolean, b2: Boolean, b3: Boolean, b4: Boolean, b5: Boolean ->
            isShutterEnabled(b1, b2, b3, b4, b5)
        }
    }

    private fun getLayoutPictureViewModel(): LayoutPictureViewModel {
        return layoutPictureViewModelLazy.getValue() as LayoutPictureViewModel
    }

    private fun applyCameraMode(mode: CameraMode?) {
        val bridge: CameraModelBridge = getCameraModelBridge()
        // A null mode throws NullPointerException here, before the bridge is called.
        bridge.setCameraMode(mode!!)
    }

    private fun isAdvancedBeautyListVisible(beauty: Beauty): Boolean {
        // True only when the beauty list is visible, its second-depth list is visible, and the
        // ADVANCED tab is selected.
        return getBeautyViewModel().isBeautyListVisible() &&
            getBeautyViewModel().is2DepthListVisibleValue() &&
            getBeautyViewModel().getSelectedBeautyTab() == BeautyViewModel.Tab.ADVANCED
    }

    private fun createCameraModel(): CameraModel {
        return CameraModel(getCameraActivityViewModel().getCameraParam())
    }

    private fun getCameraModel(): CameraModel {
        return cameraModelLazy.getValue() as CameraModel
    }

    private fun isBlurAvailable(enabled: Boolean): Boolean {
        // Requires both a device level above B and the normal run mode; for example, a level-B
        // device returns false in every run mode.
        return DeviceInfo.getDeviceLevel().isMoreThanLevelB() && getCameraModel().cameraRunMode.runMode.isNormal()
    }

    private fun updateTopIPhoneLayer(visible: Boolean) {
        // Safe calls make this a no-op while the iPhone top layer has not been created.
        if (visible) {
            topIPhoneLayer?.show()
        } else {
            topIPhoneLayer?.hide()
        }
    }

    private fun subscribeIntent() {
        // The subscription is tied to the view disposables, so intents are handled only while the
        // view subscriptions are alive.
        getCameraActivityViewModel().getEventHolder().observeIntent()
            .subscribe { intent -> handleIntent(intent) }
            .addTo(getViewDisposables())
    }

    // 카메라 시작, 보유 여부, 구매 상태, UI 준비가 모두 도착하면 한 번 방출한다.
    private fun observeInitialLoad(): Observable<Unit> {
        val cameraStarted = getCameraActivityViewModel().observeCameraStarted()
        // After the filter, a hasAny result that filterHasOne rejects never reaches the zip, and
        // the zip then never emits.
        val hasOneObservable = getGalleryRepository().hasAny()
            .p { }
            .filter { hasOne -> filterHasOne(hasOne) }
            .toObservable()
        // onPurchaseChanged runs for every purchase value, while onPurchaseLoaded below runs only
        // for values that pass isPurchaseCompleted.
        val purchase = PurchaseEventNotifier.observePurchaseChanged()
            .doOnNext { purchased -> onPurchaseChanged(purchased) }
            .filter { purchased -> isPurchaseCompleted(purchased) }
        // These doOnNext side effects run when each source emits, not when the zip fires, so they
        // can run well before the combined value.
        val cameraStartedLogged = cameraStarted.doOnNext { onActivityCameraStarted() }
        val hasOneLoaded = hasOneObservable.doOnNext { hasOne -> onHasOneLoaded(hasOne) }
        val purchaseLoaded = purchase.doOnNext { purchased -> onPurchaseLoaded(purchased) }
        // The filter comes before doOnNext, so onUiReady sees only values that pass isUiReady.
        val uiReady = getCameraUiViewModel().observeUiReady()
            .filter { ready -> isUiReady(ready) }
            .doOnNext { ready -> onUiReady(ready) }
        // zip pairs items by position: the first result waits for the first item from all four
        // sources, and any later result needs a new item from each of them.
        return Observable.zip(
            cameraStartedLogged,
            hasOneLoaded,
            purchaseLoaded,
            uiReady,
        ) { unit: Unit, hasOne: Boolean, purchased: Boolean, ready: Boolean ->
            combineInitialLoad(unit, hasOne, purchased, ready)
        }!!
    }

    private fun onScreenStateChanged(screenState: CameraModel.ScreenState) {
        // The layout-picture confirm flag is updated before the bridge receives the new screen
        // state.
        getLayoutPictureViewModel().setConfirmState(screenState.isConfirm())
        getCameraModelBridge().setScreenState(screenState)
    }

    private fun getBeautyName(beauty: Beauty): CharSequence {
        return beautyFormatter.format(beauty)
    }

    // 일반 모드가 아닐 때 구매 상태에 맞는 화질 모드로 맞춘다.
    private fun refreshQualityMode() {
        // Runs only outside the normal run mode and only when no quality mode is reserved;
        // otherwise the current mode is left unchanged.
        if (!getCameraModel().cameraRunMode.runMode.isNormal() && getQualityModeViewModel().getReservedQualityMode() == null) {
            // A non-premium user on HIGH_QUALITY is moved down to NATURAL, and the method returns
            // without checking the saved preference.
            if (!PurchaseStatus.isPremium() && getQualityModeViewModel().getQualityMode() == QualityMode.HIGH_QUALITY) {
                getQualityModeViewModel().setQualityMode(QualityMode.NATURAL)
                return
            }
            // A premium user gets the saved preference back; for example, a view-model mode of
            // NATURAL with a saved mode of HIGH_QUALITY sets HIGH_QUALITY, and a matching mode
            // changes nothing.
            if (PurchaseStatus.isPremium() && getQualityModeViewModel().getQualityMode() != CameraPreferences.getInstance().getQualityMode()) {
                val qualityModeViewModel = getQualityModeViewModel()
                val mode = CameraPreferences.getInstance().getQualityMode()
                qualityModeViewModel.setQualityMode(mode)
            }
        }
    }

    private fun updateUsableBlur(usable: Boolean?) {
        val model = getCameraModel()
        // A null flag throws NullPointerException instead of being passed to the model.
        model.setUsableBlur(usable!!)
    }

    private fun isIPhoneMode(mode: QualityMode): Boolean {
        return mode.isIPhoneMode()
    }

    private fun subscribeCameraEvents() {
        // Only this stream is moved to the main thread, because onCameraOpened touches views; the
        // other handlers run on whatever thread their source emits on.
        getCameraEventViewModel().observeCameraOpened().observeOn(AndroidSchedulers.mainThread())
            .subscribe { onCameraOpened() }
            .addTo(disposables)
        getCameraEventViewModel().observePreviewVisible()
            .subscribe { visible -> onPreviewVisibleChanged(visible) }
            .addTo(disposables)
        getCameraEventViewModel().observeCameraError()
            .subscribe { error -> onCameraError(error) }
            .addTo(disposables)
        getCameraEventViewModel().observeCameraClosed()
            .subscribe { onCameraClosed() }
            .addTo(disposables)
        // Captures and record requests share onShootRequested through this merge, so a record
        // request also triggers the separate onRecordRequested subscription below.
        Observable.merge(getCameraEventViewModel().observeCaptureRequested(), getCameraEventViewModel().observeRecordRequested())
            .subscribe { onShootRequested() }
            .addTo(disposables)
        getCameraEventViewModel().observeCaptureCompleted()
            .subscribe { onCaptureCompleted() }
            .addTo(disposables)
        getCameraEventViewModel().observeTimerRunning()
            .subscribe { running -> onTimerRunningChanged(running) }
            .addTo(disposables)
        getCameraEventViewModel().observeTimerCount()
            .subscribe { count -> onTimerCountChanged(count) }
            .addTo(disposables)
        getCameraEventViewModel().observeCaptureFailed()
            .subscribe { onCaptureFailed() }
            .addTo(disposables)
        getCameraEventViewModel().observeRecording()
            .subscribe { recording -> onRecordingChanged(recording) }
            .addTo(disposables)
        getCameraEventViewModel().observeVideoSaved()
            .subscribe { model -> onVideoSaved(model) }
            .addTo(disposables)
        getCameraEventViewModel().observeRecordRequested()
            .subscribe { onRecordRequested() }
            .addTo(disposables)
        getCameraEventViewModel().observeCameraEvent()
            .subscribe { event -> onCameraEvent(event) }
            .addTo(disposables)
        getCameraEventViewModel().observeRecordStopped()
            .subscribe { onRecordStopped() }
            .addTo(disposables)
    }

    private fun resetLayoutPicture(mode: CameraMode) {
        getLayoutPictureViewModel().reset()
    }

    private fun isMakeupListVisible(content: ContentUiModel): Boolean {
        // True only when the beauty list is visible, its second-depth list is visible, and the
        // MAKEUP tab is selected.
        return getBeautyViewModel().isBeautyListVisible() &&
            getBeautyViewModel().is2DepthListVisibleValue() &&
            getBeautyViewModel().getSelectedBeautyTab() == BeautyViewModel.Tab.MAKEUP
    }

    // GNB 서브 메뉴 여부에 따라 스킴 이벤트를 구독한다.
    private fun subscribeScheme() {
        // A pending scheme is handled first; if that consumes it, no live subscription is made at
        // all.
        consumePendingScheme()
        if (isSchemeConsumed()) {
            return
        }
        // The GNB menu type chooses the source: sub-menu screens listen to sub-menu schemes, and
        // all other screens listen to main schemes, each with its own target filter and mapping.
        val schemeObservable = if (getGnbMenuType().isGNBSubMenu()) {
            SchemeManager.getInstance().observeSubMenuScheme()
                .filter { pair -> isSubMenuSchemeTarget(pair) }
                .map { pair -> toSubMenuScheme(pair) }
        } else {
            SchemeManager.getInstance().observeScheme()
                .filter { pair -> isMainSchemeTarget(pair) }
                .map { pair -> toMainScheme(pair) }
        }
        // The shared validity filter applies to both branches, and handleScheme is called
        // downstream of observeOnMain.
        schemeObservable
            .filter { scheme -> isValidScheme(scheme) }
            .observeOnMain()
            .subscribe { scheme -> handleScheme(scheme) }
            .addTo(getViewDisposables())
    }

    private fun onCameraOpened() {
        // Each of these layouts must already be assigned; a null one throws NullPointerException
        // here.
        bottomEventLayout!!.onCameraOpened()
        centerLayout!!.onCameraOpened()
        confirmController!!.onCameraOpened()
        // The extra switch-camera notice goes only to the center layout, and only when this
        // opening came from a camera switch.
        if (getCameraModel().isSwitchCameraAction()) {
            centerLayout!!.onSwitchCamera()
        }
        // The listener receives the current camera info from the controller once every layer has
        // been notified.
        cameraEventListener!!.onCameraOpened(getCameraController().getCameraInfo())
        // Keeps the display awake while this root view is visible, now that the camera is open.
        rootView.keepScreenOn = true
    }
}

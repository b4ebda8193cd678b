/*
 * Runs the camera capture screen as a fragment. It wires view-model streams to views, drives the
 * countdown label, opens store and settings pages as child fragments, and reacts to capture
 * results. Many view fields are nullable but dereferenced with !! in the handlers, so those
 * handlers must only run after the views are assigned. View models and the camera controller are
 * resolved lazily through typed getters. The companion's static helpers take the fragment as a
 * parameter and serve as the bodies of its listeners and subscribers.
 */
package com.linecorp.sodacam.android.camera.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapePowerRepository
import com.linecorp.sodacam.android.beauty.makeup.AppliedMakeupRepository
import com.linecorp.sodacam.android.camera.controller.CameraTakeController
import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContentViewModel
import com.linecorp.sodacam.android.camera.gnb.GNBFragment
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.banner.CameraPopupFragment
import com.linecorp.sodacam.android.camera.view.bottomlayout.BaseCameraBottomLayout
import com.linecorp.sodacam.android.camera.view.bottomlayout.CameraBottomEventLayout
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.view.centerlayout.CenterLayout
import com.linecorp.sodacam.android.camera.view.confirmlayout.CameraTakeConfirmLayer
import com.linecorp.sodacam.android.content.ContentSoundViewModel
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.home.StoreMainFragment
import com.linecorp.sodacam.android.setting.SettingFragment
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.soda.android.R
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import java.util.Locale
import unnamed.AnalyticsLogger
import unnamed.CameraConfig
import unnamed.CameraNavigationEvent
import unnamed.CameraNavigator
import unnamed.CameraOverlayController
import unnamed.CameraScreen
import unnamed.CameraTakeHelper
import unnamed.ContentSoundPlayer
import unnamed.LazyValue
import unnamed.RemoteAsyncProgressHandler
import unnamed.RxUtils

class CameraTakeFragment : GNBFragment(), CameraScreen {

    private var soundToggleView: ImageView? = null
    private var countdownTextView: TextView? = null
    private lateinit var remoteAsyncProgressHandler: RemoteAsyncProgressHandler
    private lateinit var rootView: View
    private var centerLayout: CenterLayout? = null
    private var cameraTakeHelper: CameraTakeHelper? = null
    private var topLayout: CameraTopButtonsLayer? = null
    private var overlayController: CameraOverlayController? = null
    /**
     * Set when a photo capture succeeds while the camera is not ready, so the taken-photo count is
     * not raised at that moment.
     */
    private var pendingPhotoCountIncrement = false
    private var bottomEventLayout: CameraBottomEventLayout? = null
    private var confirmLayout: CameraTakeConfirmLayer? = null
    private val cameraControllerLazy: LazyValue<*>
    private val cameraFilterViewModelLazy: LazyValue<*>
    private val lifecycleScopedViewModelLazy: LazyValue<*>
    private val scrollContentViewModelLazy: LazyValue<*>
    private val activityScopedViewModelLazy: LazyValue<*>
    private val sharedViewModelLazy: LazyValue<*>
    /**
     * Holds the running count of photos taken; onCaptureCompleted reads its current value with !!,
     * so it must hold a value before the first successful photo capture.
     */
    private val takenPhotoCountSubject: BehaviorSubject<Int>
    private val cameraTakeConfirmLayerListener: CameraTakeConfirmLayer.Listener
    private val beautyManager: BeautyManager
    private val appliedMakeupRepository: AppliedMakeupRepository
    private val faceShapePowerRepository: FaceShapePowerRepository
    /**
     * Holds the one-shot subscription created in subscribeCameraReady.
     */
    private val cameraReadyDisposable: SerialDisposable

    /**
     * Returns true only when a banner popup fragment exists and is visible, after notifying the
     * popup view model, removing the fragment and telling CameraNavigator the popup closed; a
     * hidden or absent popup leaves everything untouched and returns false.
     */
    private fun dismissCameraPopup(): Boolean {
        val cameraBannerPopupFragment: Fragment? =
            requireActivity().supportFragmentManager.findFragmentByTag(CameraPopupFragment.ALERT_TYPE_FRAGMENT_TAG)

        if (cameraBannerPopupFragment != null && !cameraBannerPopupFragment.isHidden) {
            cameraPopupViewModel.onPopupDismissed()
            cameraPopupViewModel.setPopupShown(false)
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, where a plain commit would throw.
            requireActivity().supportFragmentManager.beginTransaction().remove(cameraBannerPopupFragment)
                .commitAllowingStateLoss()
            CameraNavigator.instance.onPopupClosed()
            return true
        }
        return false
    }

    private fun initSoundToggle() {
        // The lookup may yield null, in which case no click listener is attached and
        // soundToggleView stays null.
        val view: ImageView? = rootView.findViewById(R.id.sound_toggle)
        soundToggleView = view
        view?.setOnClickListener { clicked -> onSoundToggleClicked(this, clicked) }
    }

    private fun resetLayouts() {
        // Both layouts are dereferenced with !!, so this must not run before centerLayout and
        // bottomEventLayout are assigned.
        centerLayout!!.reset()
        val bottomLayout: BaseCameraBottomLayout = bottomEventLayout!!
        bottomLayout.resetFilterState()
    }

    private fun refreshFilterLayouts() {
        // Copies the controller's current filter and power into the filter view model first, so
        // the bottom layout and overlay refresh against the updated selection.
        cameraFilterViewModel.updateSelectedFilter(
            cameraController.getSelectedFilter(),
            cameraController.filterManager.getFilterPower()
        )
        val bottomLayout: BaseCameraBottomLayout = bottomEventLayout!!
        bottomLayout.refreshFilterState()
        overlayController!!.refresh()
    }

    private val scrollContentViewModel: ScrollContentViewModel
        get() = scrollContentViewModelLazy.value as ScrollContentViewModel

    /**
     * Zip pairs the n-th activity-ready event with the n-th preview-started event whose value
     * passes isPreviewStarted; take(1) then limits onCameraFirstReady to a single call.
     */
    private fun subscribeCameraReady() {
        val activityReady: Observable<Unit> =
            cameraActivityViewModel.getCameraReadyEvent().doOnNext { onActivityReadyEvent(it) }
        val previewStarted: Observable<Boolean> = cameraUiViewModel.getPreviewStartedEvent()
            .filter { isPreviewStarted(it) }
            .doOnNext { onPreviewStarted(it) }
        val firstReady: Observable<Unit> = Observable.zip(
            activityReady,
            previewStarted,
            BiFunction<Unit, Boolean, Unit> { unit, started -> combineReadyEvents(unit, started) }
        ).take(1L)
        val disposable: Disposable = RxUtils.applySchedulers(firstReady).subscribe { onCameraFirstReady(this, it) }
        cameraReadyDisposable.a(disposable)
    }

    companion object {

        @JvmStatic
        private fun cancelRemoteAsyncProgress(fragment: CameraTakeFragment, unit: Unit) {
            fragment.cameraController.remoteAsyncManager.getCurrentTask().cancel()
            fragment.remoteAsyncProgressHandler.dismiss()
        }

        @JvmStatic
        private fun toAspectRatio(it: AspectRatioType): AspectRatioType {
            return it
        }

        @JvmStatic
        private fun updateCountdown(fragment: CameraTakeFragment, count: Int?) {
            // Cancels any running fade first so a new number does not inherit the previous
            // animation's alpha or scale.
            fragment.countdownTextView!!.animate().cancel()
            // Any count other than 0 shows the number. For 3, the label reads "3" at full opacity
            // and size, then fades to alpha 0 and half scale over 1000 ms. Zero ends the countdown
            // instead.
            if (count == null || count != 0) {
                val text = String.format(Locale.US, "%d", count)
                fragment.countdownTextView!!.text = text
                fragment.countdownTextView!!.visibility = View.VISIBLE
                fragment.countdownTextView!!.alpha = 1.0f
                fragment.countdownTextView!!.scaleX = 1.0f
                fragment.countdownTextView!!.scaleY = 1.0f
                fragment.countdownTextView!!.animate().setDuration(1000L).alpha(0.0f).scaleX(0.5f).scaleY(0.5f)
            } else {
                // At zero the timer-started stream gets false and the label is removed from
                // layout.
                fragment.cameraController.cameraEvents.timerStartedEvent.onNext(false)
                fragment.countdownTextView!!.visibility = View.GONE
            }
        }

        @JvmStatic
        private fun ignoreFlag(flag: Boolean) {
        }

        @JvmStatic
        private fun toRatioTableModePair(ratio: AspectRatioType, tableMode: Boolean): Pair<AspectRatioType, Boolean> {
            return Pair(ratio, tableMode)
        }

        /**
         * Each element is cast to Boolean, so a non-Boolean entry throws ClassCastException. The
         * loop stops at the first true, and an empty array yields false.
         */
        @JvmStatic
        private fun isAnyTrue(values: Array<Any>): Boolean {
            var anyTrue = false
            for (value in values) {
                if (value as Boolean) {
                    anyTrue = true
                    break
                }
            }
            return anyTrue
        }

        @JvmStatic
        private fun createCameraController(fragment: CameraTakeFragment): CameraTakeController {
            // Gathers the fragment's model, config, beauty manager and both beauty repositories
            // into a new controller.
            val activity: FragmentActivity = fragment.requireActivity()
            val model: CameraModel = fragment.cameraModel
            val config: CameraConfig = fragment.cameraConfig
            val manager: BeautyManager = fragment.beautyManager
            val makeupRepository: AppliedMakeupRepository = fragment.appliedMakeupRepository
            val faceShapeRepository: FaceShapePowerRepository = fragment.faceShapePowerRepository
            val controller = CameraTakeController(
                activity,
                model, config, manager, makeupRepository, faceShapeRepository
            )
            // RxPermissions is built on the fragment, so permission requests go through this
            // fragment.
            controller.setRxPermissions(RxPermissions(fragment))
            return controller
        }

        @JvmStatic
        private fun updateUiTheme(
            fragment: CameraTakeFragment,
            qualityMode: QualityMode,
            ratio: AspectRatioType,
            @Suppress("UNUSED_PARAMETER") ignored: Boolean
        ) {
            // While the color-light mode is enabled, the theme always gets ONE_TO_ONE, whatever
            // ratio was passed in.
            fragment.uiThemeViewModel.updateTheme(
                qualityMode,
                if (fragment.colorLightViewModel.isEnabled) AspectRatioType.ONE_TO_ONE else ratio,
                fragment.cameraModel.cameraRunMode
            )
        }

        @JvmStatic
        private fun onChildBackStackChanged(fragment: CameraTakeFragment) {
            // Any entry on the child back stack, such as a store or settings page, pauses this
            // fragment and marks a child page as shown. An empty stack resumes it and clears the
            // flag. onPause and onResume are called directly here.
            if (fragment.childFragmentManager.backStackEntryCount > 0) {
                fragment.onPause()
                fragment.gnbViewModel.getChildPageShownSubject().onNext(true)
                return
            }
            fragment.onResume()
            fragment.gnbViewModel.getChildPageShownSubject().onNext(false)
        }

        @JvmStatic
        private fun onMoreLayerClosed(fragment: CameraTakeFragment, unit: Unit) {
            // Undoes the more-layer state in a fixed sequence: it hides the layer and quality
            // panel, notifies the bottom layout, shows the overlay and re-enables touch.
            fragment.cameraModel.setMoreLayerVisible(false, false)
            fragment.qualityModeViewModel.setPanelVisible(false)
            fragment.bottomEventLayout!!.onMoreLayerHidden()
            fragment.overlayController!!.show()
            fragment.cameraActivityViewModel.setTouchEnabled(true)
        }

        @JvmStatic
        private fun createCameraFilterViewModelFactory(fragment: CameraTakeFragment): ViewModelProvider.Factory {
            return CameraFilterViewModel.Factory(fragment.cameraModel.cameraRunMode)
        }

        @JvmStatic
        private fun ignoreEvents(
            @Suppress("UNUSED_PARAMETER") ignoredUnit: Unit,
            @Suppress("UNUSED_PARAMETER") ignoredFirst: Boolean,
            @Suppress("UNUSED_PARAMETER") ignoredSecond: Boolean,
            @Suppress("UNUSED_PARAMETER") ignoredThird: Boolean
        ) {
        }

        @JvmStatic
        private fun onAspectRatioChanged(fragment: CameraTakeFragment, pair: Pair<AspectRatioType, Boolean>) {
            // Only the ratio is used; the second element of the pair is not read.
            val type = pair.component1()
            fragment.updateBottomLayoutRatio(type)
            fragment.updateTopLayoutRatio(type)
        }

        // -1 when no countdown may be shown in the current camera state
        @JvmStatic
        private fun resolveCountdown(
            integer: Int,
            started: Boolean,
            cameraMode: CameraMode,
            isRecording: Boolean,
            isBlurTooltipOn: Boolean,
            isTimer: Boolean,
            moreLayerVisible: Boolean,
            screenState: CameraModel.ScreenState
        ): Int {
            // A countdown value is allowed only in PHOTO mode with no recording, blur tooltip,
            // timer, more layer, confirm screen or pending confirm. If started is true the result
            // is 0, otherwise integer. For example, in PHOTO mode with every flag false, integer 3
            // and started false give 3, started true gives 0, and any other mode gives -1.
            if (cameraMode == CameraMode.PHOTO && !isRecording && !isBlurTooltipOn && !isTimer && !moreLayerVisible
                && !screenState.isConfirm && !screenState.isWaitingToConfirm
            ) {
                return if (started) 0 else integer
            }
            return -1
        }

        @JvmStatic
        private fun provideLifecycleOwner(fragment: CameraTakeFragment): LifecycleOwner {
            return fragment.visibleLifecycleOwner
        }

        @JvmStatic
        private fun onSoundToggleClicked(fragment: CameraTakeFragment, view: View) {
            // The analytics label is taken from the toggle's selection before any change: a
            // selected toggle logs "soundOn", and an absent or unselected one logs "soundOff".
            val toggle: View? = fragment.soundToggleView
            AnalyticsLogger.sendEvent(
                "camera", "style", if (toggle != null && toggle.isSelected) "soundOn" else "soundOff",
                fragment.styleViewModel.getSelectedStyle().getStyleId()
            )
            val model: ContentSoundViewModel = fragment.contentSoundViewModel
            val toggleAfterLog: View? = fragment.soundToggleView
            // The new sound state is the inverse of the current selection, so a selected toggle
            // turns sound off and an absent toggle turns it on.
            model.setSoundOn(!(toggleAfterLog != null && toggleAfterLog.isSelected))
        }

        @JvmStatic
        private fun onNavigationEvent(fragment: CameraTakeFragment, event: CameraNavigationEvent) {
            // Only OpenStore and OpenSetting are handled; any other event type is ignored.
            if (event is CameraNavigationEvent.OpenStore) {
                // Each page replaces fragment_container and goes onto the child back stack under
                // the same name as its tag, which raises the entry count checked in
                // onChildBackStackChanged. skipAnimation only drops the slide animations.
                val storeFragment = StoreMainFragment.newInstance(event.getStoreTab(), event.getStoreItemId())
                if (event.skipAnimation) {
                    fragment.childFragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, storeFragment, "StoreMainFragment")
                        .addToBackStack("StoreMainFragment").commit()
                } else {
                    fragment.childFragmentManager.beginTransaction()
                        .setCustomAnimations(
                            R.anim.slide_to_left,
                            R.anim.slide_to_right, R.anim.slide_to_left,
                            R.anim.slide_to_right
                        )
                        .replace(R.id.fragment_container, storeFragment, "StoreMainFragment")
                        .addToBackStack("StoreMainFragment").commit()
                }
            } else if (event is CameraNavigationEvent.OpenSetting) {
                val settingFragment = SettingFragment()
                if (event.skipAnimation) {
                    fragment.childFragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, settingFragment, "SettingFragment")
                        .addToBackStack("SettingFragment").commit()
                } else {
                    fragment.childFragmentManager.beginTransaction()
                        .setCustomAnimations(
                            R.anim.slide_to_left,
                            R.anim.slide_to_right, R.anim.slide_to_left,
                            R.anim.slide_to_right
                        )
                        .replace(R.id.fragment_container, settingFragment, "SettingFragment")
                        .addToBackStack("SettingFragment").commit()
                }
            }
        }

        @JvmStatic
        private fun onCaptureCompleted(fragment: CameraTakeFragment, isSucceeded: Boolean) {
            // The preview effect is stopped and the preview resumed only for a successful capture
            // on a ready camera.
            if (isSucceeded && fragment.cameraController.isCameraReady()) {
                fragment.cameraController.stopPreviewEffect()
                fragment.cameraController.resumePreview()
            }
            fragment.bottomEventLayout!!.onCaptureFinished(isSucceeded)
            fragment.centerLayout!!.onCaptureEnded()
            fragment.cameraController.cameraEvents.onVideoTimerToRecordEnd.onNext(false)
            // If the selected style has no sound, any sound still playing is stopped once the
            // capture ends.
            if (!fragment.styleViewModel.getSelectedStyle().hasSound()) {
                val player = ContentSoundPlayer
                if (player.isPlaying()) {
                    player.setPlaying(false)
                }
            }
            // Touch is disabled here, after every capture whether or not it succeeded.
            fragment.cameraActivityViewModel.setTouchEnabled(false)
            // A successful PHOTO capture raises the taken-photo count by one, for example from 2
            // to 3, when the camera is ready. Otherwise pendingPhotoCountIncrement records that
            // the increment is still owed.
            if (isSucceeded && fragment.cameraModeViewModel.getCameraMode() == CameraMode.PHOTO) {
                if (fragment.cameraController.isCameraReady()) {
                    val subject = fragment.takenPhotoCountSubject
                    val count = subject.value!!
                    subject.onNext(count + 1)
                } else {
                    fragment.pendingPhotoCountIncrement = true
                }
            }
        }

        @JvmStatic
        private fun provideActivity(fragment: CameraTakeFragment): FragmentActivity {
            return fragment.requireActivity()
        }
    }
}

/*
 * Runs the camera capture screen. It shows or hides a purchase popup fragment, places the
 * countdown text above the preview, and switches the screen into confirm mode after a shot. The
 * companion helpers take the fragment as a parameter and reach into its nullable view fields, many
 * through !!, so those fields must be assigned before the helpers run. Burst shooting is an Rx
 * chain whose subscription is handed to an activity-scoped BurstShotViewModel, so burst state
 * outlives this fragment's view.
 */
package com.linecorp.sodacam.android.camera.view

import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel
import com.linecorp.sodacam.android.camera.controller.CameraController
import com.linecorp.sodacam.android.camera.gnb.GNBFragment
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.banner.CameraPopupFragment
import com.linecorp.sodacam.android.camera.view.bottomlayout.CameraBottomEventLayout
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.centerlayout.CenterLayout
import com.linecorp.sodacam.android.camera.view.confirmlayout.CameraTakeConfirmLayer
import com.linecorp.sodacam.android.camera.viewmodel.BackgroundColorOption
import com.linecorp.sodacam.android.purchase.PurchaseManager
import com.linecorp.sodacam.android.style.StyleViewModel
import com.fendezo.soda.android.R
import com.fendezo.workbag.extension.launchOnLifecycle
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.io.Serializable
import java.util.concurrent.TimeUnit
import unnamed.ActivityHolder
import unnamed.AnalyticsLogger
import unnamed.BurstShotTracker
import unnamed.CameraScreen
import unnamed.DensityUtils
import unnamed.LayoutHolder
import unnamed.NicknameLayer
import unnamed.VerticalMenuPresenter

class CameraTakeFragment : GNBFragment(), CameraScreen {

    private var cameraContainerView: View? = null
    private var countdownView: TextView? = null
    private lateinit var rootView: View
    private var layerController: LayoutHolder? = null
    private var centerLayout: CenterLayout? = null
    private var layoutCalculator: ActivityHolder? = null
    private var bottomControls: NicknameLayer? = null
    private var focusController: VerticalMenuPresenter? = null
    private var bottomEventLayout: CameraBottomEventLayout? = null
    private var confirmLayer: CameraTakeConfirmLayer? = null

    /**
     * Scoped to the activity, so every fragment using this owner shares one instance; the factory
     * reads the camera model only on first access.
     */
    private val burstShotViewModel by viewModels<BurstShotViewModel>(
        ownerProducer = { requireActivity() },
        factoryProducer = {
            BurstShotViewModel.Factory(getCameraModel().isNormalCamera())
        }
    )

    /**
     * Must already hold a value before onConfirmScreen runs, because that step reads value with !!
     * to increment it.
     */
    private val burstCountSubject = BehaviorSubject.create<Int>()

    /**
     * Returns without change when there is no activity, an overlay is showing, or the user has
     * purchased. When a layout picture exists it only marks the popup as deferred; otherwise it
     * clears the deferral and adds, shows or hides the popup fragment.
     */
    private fun updateCameraPopup(isShow: Boolean) {
        val activity: FragmentActivity = activity ?: return
        if (!isOverlayShowing() && !PurchaseManager.isPurchased()) {
            // The popup is deferred while a layout picture is being edited
            if (getLayoutPictureViewModel().hasLayout()) {
                getCameraPopupViewModel().setPopupDeferred(true)
                return
            }
            getCameraPopupViewModel().setPopupDeferred(false)
            // The transaction is always committed, even when neither branch adds an operation.
            val transaction: FragmentTransaction = activity.supportFragmentManager.beginTransaction()
            val supportFragmentManager: FragmentManager = activity.supportFragmentManager
            val fragment: Fragment? = supportFragmentManager.findFragmentByTag(CameraPopupFragment.getFragmentTag())
            if (isShow) {
                if (fragment == null) {
                    // The container comes from a ViewStub, which can inflate only once; later
                    // calls find the container and skip inflating.
                    if (activity.findViewById<View>(R.id.camera_popup_container) == null) {
                        activity.findViewById<ViewStub>(R.id.camera_popup_stub).inflate()
                    }
                    // Added under its tag so later calls find it with findFragmentByTag and show
                    // or hide it instead of adding a second copy.
                    transaction.replace(
                        R.id.camera_popup_container,
                        CameraPopupFragment.newInstance(),
                        CameraPopupFragment.getFragmentTag()
                    )
                } else if (fragment.isHidden) {
                    transaction.show(fragment)
                }
            } else if (fragment != null && !fragment.isHidden) {
                // Animations must be set before hide so that the hide operation slides out.
                transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
                transaction.hide(fragment)
            }
            // Commits synchronously, so the next call's tag lookup sees this result, and the
            // commit is allowed even after state was saved.
            transaction.commitNowAllowingStateLoss()
        }
    }

    private fun initCountdownView(rootView: View) {
        val view = rootView.findViewById<TextView>(R.id.take_picture_timer_text_view)
        countdownView = view
        // Soft 3 dp shadow with no offset so the digits stay readable over the preview.
        view?.setShadowLayer(DensityUtils.dp(3.0f).toFloat(), 0.0f, 0.0f, Color.parseColor("#26000000"))
        countdownView?.visibility = View.GONE
        // Lifts the countdown above a 3:4 preview; for example a 1440 px preview plus dp(100) =
        // 300 px at density 3 gives a 1740 px margin. Needs layoutCalculator set first.
        val bottomMargin = layoutCalculator!!.getPreviewHeight(AspectRatioType.THREE_TO_FOUR, false) + DensityUtils.dp(100.0f)
        (countdownView?.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = bottomMargin
    }

    companion object {

        private fun isBottomTooltipVisible(
            bottomVisible: Boolean,
            hiresVisible: Pair<Boolean, *>,
            moreVisible: Pair<Boolean, *>,
            blurTooltip: Boolean
        ): Boolean {
            // True only when neither the hi-res nor the more layer is visible and no blur tooltip
            // is shown.
            return !hiresVisible.first && !moreVisible.first && !blurTooltip
        }

        private fun onConfirmScreen(fragment: CameraTakeFragment, unit: Unit) {
            // Emits CONFIRM first so observers of the screen state switch before the views are
            // hidden here.
            fragment.getCameraModel().screenState.onNext(CameraModel.ScreenState.CONFIRM)
            fragment.cameraContainerView!!.visibility = View.GONE
            fragment.rootView.findViewById<View>(R.id.take_bottom_btn_layout).visibility = View.GONE
            // Hides the bottom menu, resets it and reports it as visible, then puts the bottom
            // layout in confirm mode.
            fragment.bottomEventLayout!!.hideBottomMenu()
            fragment.bottomEventLayout!!.resetBottomMenu()
            fragment.bottomEventLayout!!.onBottomVisibilityChanged(true)
            fragment.getCameraModel().setMoreLayerVisible(false, false)
            fragment.qualityModeViewModel.setLayerVisible(false)
            fragment.bottomControls!!.hide()
            fragment.bottomEventLayout!!.setConfirmMode(true)
            fragment.centerLayout!!.setControlsVisible(false)
            // The screen may turn off again while the user reviews the shot.
            fragment.rootView.keepScreenOn = false
            // Counts each entry into confirm mode; subscribers to burstCountSubject receive the
            // new total.
            fragment.burstCountSubject.onNext(fragment.burstCountSubject.value!! + 1)
        }

        // Takes four burst shots 800 ms apart, waiting one interval first when shots were already taken
        private fun startBurstShot(fragment: CameraTakeFragment, unit: Unit) {
            val observable: Observable<Long> =
                if (!fragment.getCameraController().isTakingPicture() && fragment.burstShotViewModel.getShotCount() > 0) {
                    Observable.just(0L)
                        .delay(800L, TimeUnit.MILLISECONDS)
                        .flatMap { burstInterval(it) }
                } else {
                    // First tick fires immediately, then every 800 ms.
                    Observable.interval(0L, 800L, TimeUnit.MILLISECONDS)
                }
            val disposable: Disposable = observable
                .take(4L)
                .map { currentShotIndex(fragment, it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onBurstShot(fragment, it) }, { onBurstShotError(fragment, it) })
            // The view model owns the subscription, so disposing it there stops a running burst.
            fragment.burstShotViewModel.addDisposable(disposable)
        }

        private fun onPurchaseRequested(fragment: CameraTakeFragment, unit: Unit) {
            // Opens the purchase flow only when the current selection needs it.
            if (fragment.isPurchaseRequired()) {
                PurchaseManager.startPurchase(fragment.requireActivity())
            }
        }

        private fun launchViewLifecycleJob(fragment: CameraTakeFragment, unit: Unit) {
            fragment.viewLifecycleOwner.launchOnLifecycle {
            }
        }

        // Intentionally empty click handler
        private fun consumeClick(view: View) {}

        private fun isMainCamera(fragment: CameraTakeFragment): Boolean {
            // True when the camera model's run mode reports the main camera.
            return fragment.getCameraModel().cameraRunMode.runMode.isMainCamera()
        }

        private fun burstInterval(it: Long): ObservableSource<Long> {
            return Observable.interval(0L, 800L, TimeUnit.MILLISECONDS)
        }

        private fun isSoundTooltipVisible(
            moreLayerVisible: Boolean,
            styleListVisible: Boolean,
            soundContentSelected: Boolean
        ): Boolean {
            // Shown only when the more layer is closed, the style list is open and sound content
            // is selected.
            return !moreLayerVisible && styleListVisible && soundContentSelected
        }

        private fun isUnlockCountVisible(
            isRecording: Boolean,
            screenState: CameraModel.ScreenState,
            moreLayerVisible: Pair<Boolean, *>,
            unlockCountVisible: Boolean,
            serializable: Serializable
        ): Boolean {
            // Shown only outside recording, in preview, with the more layer closed and the unlock
            // count flag set.
            return !isRecording && screenState.isPreview() && !moreLayerVisible.first && unlockCountVisible
        }

        private fun onBurstOffClick(fragment: CameraTakeFragment, view: View) {
            AnalyticsLogger.sendEvent("camera", "vertical", "burstOff", fragment.nClickGct)
            fragment.burstShotViewModel.turnOffBurst()
            // The tracker's burst count is reset only for the normal camera; other modes just turn
            // burst off.
            if (fragment.getCameraModel().isNormalCamera()) {
                BurstShotTracker.setBurstCount(0)
            }
        }

        private fun onStyleChanged(fragment: CameraTakeFragment, unit: Unit) {
            // With no style applied the style badge is cleared; with a style applied and a
            // non-original filter selected the filter badge is shown. The style button is
            // refreshed in every case.
            if (!fragment.styleViewModel.getStyleSelection().isApplied()) {
                fragment.bottomEventLayout?.updateStyleBadge(false)
            } else if (fragment.getCameraFilterViewModel().selectedSodaFilterModel.isNotOriginal()) {
                fragment.bottomEventLayout?.showFilterBadge()
            }
            fragment.bottomEventLayout?.refreshStyleButton()
        }

        private fun onPreviewTouch(fragment: CameraTakeFragment, view: View, event: MotionEvent): Boolean {
            // Collapses both menu levels on any preview touch and returns false so the event is
            // not consumed and other touch handling still runs.
            fragment.focusController!!.setMenuExpanded(false)
            fragment.focusController!!.setSubMenuExpanded(false)
            return false
        }

        private fun createStyleViewModelFactory(fragment: CameraTakeFragment): ViewModelProvider.Factory {
            // Passes false and whether the camera model is in preview-camera mode to the style
            // view model factory.
            return StyleViewModel.Factory(false, fragment.getCameraModel().isPreviewCamera())
        }

        fun computeBottomTheme(
            fragment: CameraTakeFragment,
            mode: QualityMode,
            type: AspectRatioType,
            isEnabled: Boolean,
            isColorLight: Boolean,
            option: BackgroundColorOption,
            state: CameraModel.ScreenState
        ): Int {
            // Delegates to resolveBottomTheme with the same arguments, returning its theme value.
            return resolveBottomTheme(fragment, mode, type, isEnabled, isColorLight, option, state)
        }

        private fun currentShotIndex(fragment: CameraTakeFragment, it: Long): Int {
            // Returns the view model's current shot index; the tick value is not used.
            return fragment.burstShotViewModel.getShotIndex()
        }
    }
}

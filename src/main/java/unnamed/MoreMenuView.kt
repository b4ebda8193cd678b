/*
 * Runs the camera's "more" panel, a ConstraintLayout inflated from the view stub on the first
 * show(). It holds flash, timer, touch-take, settings, auto-save and blemish-removal controls.
 * model.moreLayerVisible controls whether the panel is shown: the init subscription sends each
 * distinct Pair to show() or hide(), and the dismiss methods push Pair(false, false) into it.
 * Handlers write settings to CameraModel or CameraPrefs, then redraw the icon and set the label to
 * white, or to white50 for an off state. setCameraController must be called before the first
 * show() and before any control is used, because those paths dereference the controller with !!.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.camera.controller.CameraTakeController
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.model.FlashType
import com.linecorp.sodacam.android.camera.model.TimerType
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeViewModel
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.fendezo.common.camerakit.hardware.model.FlashMode
import com.fendezo.soda.android.R
import io.reactivex.disposables.CompositeDisposable as c82

class MoreMenuView(
    private val owner: FragmentActivity,
    private val viewStub: ViewStub,
    private val model: CameraModel
) {
    /**
     * Null until setCameraController is called. The handlers and updateFlashLayout assume it is
     * set, while the dismiss methods check for null.
     */
    private var cameraController: CameraTakeController? = null

    private val cameraModeViewModel: CameraModeViewModel by lazy {
        ViewModelProvider(owner).get(CameraModeViewModel::class.java)
    }
    private val gnbViewModel: GNBViewModel by lazy { ViewModelProvider(owner).get(GNBViewModel::class.java) }
    /**
     * Unlike the two lazy view models, this one is fetched at construction, because init
     * subscribes to its layout-mode stream.
     */
    private val layoutPictureViewModel: LayoutPictureViewModel =
        ViewModelProvider(owner).get(LayoutPictureViewModel::class.java)
    private val disposables = c82()

    private var moreLayout: ConstraintLayout? = null
    private var flashContainer: ViewGroup? = null
    private var touchModeView: ViewGroup? = null
    /**
     * Set once by inflateView. The refresh and hide methods test it so they never touch views that
     * do not exist yet.
     */
    private var inflated: Boolean = false

    fun refreshLayout() {
        updateFlashLayout()
    }

    fun refreshFlash() {
        refreshFlashIcon()
    }

    private fun onTimerClick(view: View) {
        // Clicks are ignored while the controller reports a capture in progress. The other
        // handlers start with the same guard.
        if (cameraController!!.isTakingNow()) return

        var timer: TimerType = CameraModel.timerType

        // Cycles OFF to S_3 to S_7 and back to OFF. Any other current value also goes to OFF.
        when (timer) {
            TimerType.OFF -> {
                timer = TimerType.S_3
                logEventWithValue("camera", "more", "timerOn", "2")
            }

            TimerType.S_3 -> {
                timer = TimerType.S_7
                logEventWithValue("camera", "more", "timerOn", "5")
            }

            else -> {
                timer = TimerType.OFF
                logEvent("camera", "more", "timerOff")
            }
        }

        CameraModel.timerType = timer
        refreshTimer()
    }

    private fun onTouchModeClick(view: View) {
        if (cameraController!!.isTakingNow()) return

        // Flips the stored touch-take flag and redraws. The log reads the flag after the write, so
        // it names the new state.
        CameraPrefs.getInstance().setTouchTakeMode(!CameraPrefs.getInstance().isTouchTakeMode)
        refreshTouchMode()

        if (CameraPrefs.getInstance().isTouchTakeMode) {
            logEvent("camera", "more", "touchOn")
        } else {
            logEvent("camera", "more", "touchOff")
        }
    }

    private fun onSettingsClick(view: View) {
        // openSettings runs through MainThreadRunner rather than inline, and it repeats the
        // capture check when it runs.
        MainThreadRunner.submit { this.openSettings() }
    }

    private fun openSettings() {
        if (cameraController!!.isTakingNow()) return
        logEvent("camera", "more", "setting")

        // Pushing the closed state lets the init subscription hide the panel. After that, the GNB
        // view model publishes the entry state.
        model.moreLayerVisible.onNext(Pair(false, false))

        gnbViewModel!!.publishData(StoreEntryState.FlaggedEntry(false))
    }

    private fun onAutoSaveChanged(autoSaveSwitch: SwitchCompat, button: CompoundButton, checked: Boolean) {
        // During a capture the switch is flipped back, so the preference keeps its old value and
        // no event is logged.
        if (cameraController!!.isTakingNow()) {
            autoSaveSwitch.isChecked = !checked
            return
        }

        CameraPrefs.getInstance().setAutoSave(checked)

        // The label colour follows the new state: white when on, white50 when off.
        val autoSave = moreLayout!!.findViewById<TextView>(R.id.auto_save)
        if (checked) {
            autoSave!!.setTextColor(AppResources.getColor(R.color.white))
            logEvent("camera", "more", "autoSaveOn")
        } else {
            autoSave!!.setTextColor(AppResources.getColor(R.color.white50))
            logEvent("camera", "more", "autoSaveOff")
        }
    }

    private fun onBlemishRemovalChanged(blemishSwitch: SwitchCompat, button: CompoundButton, checked: Boolean) {
        // Uses the same capture guard and colour rule as auto-save, and picks the logged event
        // name from checked.
        if (cameraController!!.isTakingNow()) {
            blemishSwitch.isChecked = !checked
            return
        }

        CameraPrefs.getInstance().removeBlemishValue = checked

        val removeBlemishTextView = moreLayout!!.findViewById<TextView>(R.id.remove_blemish)
        if (checked) {
            removeBlemishTextView!!.setTextColor(AppResources.getColor(R.color.white))
        } else {
            removeBlemishTextView!!.setTextColor(AppResources.getColor(R.color.white50))
        }

        logEvent(
            "camera",
            "more",
            if (checked) "blemishRemovalOn" else "blemishRemovalOff"
        )
    }

    /**
     * Registered on the panel root in inflateView. Giving the root a click listener makes it
     * consume clicks that land on the panel outside its controls.
     */
    private fun onRootClick(view: View) {
        // Do Nothing.
    }

    private fun onFlashClick(view: View) {
        if (cameraController!!.isTakingNow()) return

        // The back camera toggles the flash mode, and other cameras use toggleFlash. The logged
        // value is read from model.flashType after the toggle.
        if (cameraController!!.isBackCamera) {
            cameraController!!.toggleFlashMode()
        } else {
            cameraController!!.toggleFlash()
        }
        logEventWithValue("camera", "more", "flashBtn", model.flashType.nClick)
    }

    private fun refreshAutoSave() {
        if (!inflated) return

        // Only sets the switch from CameraPrefs. If the state differs, the change listener from
        // inflateView runs, and outside a capture it stores, recolours and logs again.
        val slideLocationSwitch = moreLayout!!.findViewById<SwitchCompat>(R.id.auto_save_radio)
        slideLocationSwitch.isChecked = CameraPrefs.getInstance().isAutoSave
    }

    private fun refreshBlemishRemoval() {
        if (!inflated) return

        // Same rule as refreshAutoSave, applied to the blemish switch.
        val slideLocationSwitch = moreLayout!!.findViewById<SwitchCompat>(R.id.remove_blemish_radio)
        slideLocationSwitch.isChecked = CameraPrefs.getInstance().isRemoveBlemish
    }

    private fun refreshFlashIcon() {
        if (!inflated) return

        var flashType = model.flashType
        // In video mode any flash type other than OFF is drawn as ON. For example, a non-OFF type
        // picked in photo mode shows the ON icon with a white label.
        if (cameraModeViewModel!!.currentMode == CameraMode.VIDEO) {
            if (flashType != FlashType.OFF) {
                flashType = FlashType.ON
            }
        }

        moreLayout!!.findViewById<ImageView>(R.id.take_more_flash_image)!!.setImageResource(flashType.resId)
        val takeMoreFlashText = moreLayout!!.findViewById<TextView>(R.id.take_more_flash_text)
        if (flashType === FlashType.OFF) {
            takeMoreFlashText!!.setTextColor(AppResources.getColor(R.color.white50))
        } else {
            takeMoreFlashText!!.setTextColor(AppResources.getColor(R.color.white))
        }
    }

    // 카메라가 지원할 때만 플래시 버튼을 보여줍니다.
    private fun updateFlashLayout() {
        if (!inflated) return

        // The back camera always shows the flash control. For other cameras it is shown when take
        // callbacks are used or when the flash modes include TORCH. It is hidden when features are
        // missing or report no flash support. Each branch also repositions the touch-mode control.
        if (cameraController!!.isBackCamera) {
            showTouchMode()
            return
        }

        // These checks run before shouldUseTakeCallback, so without flash support the callback
        // branch never shows the control.
        val cameraFeatures = cameraController!!.cameraFeatures
        if (cameraFeatures == null || !cameraFeatures.hasFlashSupport()) {
            hideTouchMode()
            return
        }

        if (cameraController!!.shouldUseTakeCallback()) {
            showTouchMode()
            return
        }

        val cameraFeatures2 = cameraController!!.cameraFeatures
        if (cameraFeatures2 == null) {
            hideTouchMode()
            return
        }

        // A null flash mode list is treated like a list without TORCH.
        val flashListForVideo = cameraFeatures2.flashModes
        if (flashListForVideo != null && flashListForVideo.contains(FlashMode.TORCH)) {
            showTouchMode()
            return
        } else {
            hideTouchMode()
            return
        }
    }

    private fun refreshTimer() {
        if (!inflated) return

        val timer: TimerType = CameraModel.timerType

        // The icon comes from timer.resourceId, and only OFF gets the white50 label.
        moreLayout!!.findViewById<ImageView>(R.id.take_more_timer_image)!!.setImageResource(timer.resourceId)
        val takeMoreTimerTextView = moreLayout!!.findViewById<TextView>(R.id.take_more_timer_text)
        if (timer === TimerType.OFF) {
            takeMoreTimerTextView!!.setTextColor(AppResources.getColor(R.color.white50))
        } else {
            takeMoreTimerTextView!!.setTextColor(AppResources.getColor(R.color.white))
        }
    }

    private fun refreshTouchMode() {
        if (!inflated) return

        // Touch-take is drawn as on only when the preference is set and layout mode is off. Layout
        // mode therefore shows it as off without changing the preference.
        val isEnabled = (CameraPrefs.getInstance().isTouchTakeMode
                && !layoutPictureViewModel!!.isLayoutModeEnabled)

        moreLayout!!.findViewById<ImageView>(R.id.take_more_touch_image)!!
            .setImageResource(if (isEnabled) R.drawable.more_touch_on else R.drawable.more_touch_off)
        val takeMoreTouchText = moreLayout!!.findViewById<TextView>(R.id.take_more_touch_text)
        if (isEnabled) {
            takeMoreTouchText!!.setTextColor(AppResources.getColor(R.color.white))
        } else {
            takeMoreTouchText!!.setTextColor(AppResources.getColor(R.color.white50))
        }
    }

    fun dismissMoreLayer() {
        // Pushes the closed state and updates the quality mode view model to false.
        // dismissMoreLayerAgain takes the same steps.
        model.moreLayerVisible.onNext(Pair(false, false))
        if (cameraController != null) {
            cameraController!!.qualityModeViewModel?.updateState(false)
        }
    }

    fun dismissMoreLayerAgain() {
        model.moreLayerVisible.onNext(Pair(false, false))
        if (cameraController != null) {
            cameraController!!.qualityModeViewModel?.updateState(false)
        }
    }

    fun hideMoreLayer() {
        // Unlike dismissMoreLayer, this returns before inflation and also animates the panel to
        // GONE with fromUser set to false.
        if (!inflated) return

        model.moreLayerVisible.onNext(Pair(false, false))
        if (cameraController != null) {
            cameraController!!.qualityModeViewModel?.updateState(false)
        }
        VisibilityAnimator.animateVisibility(moreLayout, View.GONE, false)
    }

    fun hide(fromUser: Boolean) {
        if (!inflated) return

        // Animates only from VISIBLE, so repeated hide calls start no new animation.
        if (moreLayout!!.visibility == View.VISIBLE) {
            VisibilityAnimator.animateVisibility(moreLayout, View.GONE, fromUser)
        }
    }

    private fun onMoreLayerVisible(state: Pair<Boolean, Boolean>?) {
        // first chooses show or hide. second is passed to hide as fromUser and is ignored when
        // showing. A null state throws.
        if (state!!.first) {
            show()
        } else {
            hide(state.second)
        }
    }

    private fun onTouchDisabledChanged(disabled: Boolean) {
        refreshTouchMode()

        // disabled is the layout-mode value from the view model. While it is true, the touch-mode
        // view is disabled and faded to 0.2 alpha, and it is restored when the value is false.
        val touchModeView = touchModeView
        touchModeView?.also {
            touchModeView.isEnabled = !disabled
            touchModeView.alpha = if (disabled) .2f else 1f
        }
    }

    fun show() {
        // An already visible panel returns early, so the refreshes run only when the panel opens.
        if (moreLayout != null && moreLayout!!.visibility == View.VISIBLE) return

        inflateView()

        VisibilityAnimator.animateVisibility(moreLayout, View.VISIBLE, true)

        // Each opening redraws every control from the current model and preferences.
        refreshFlashIcon()
        refreshTimer()
        refreshTouchMode()
        refreshAutoSave()
        refreshBlemishRemoval()
    }

    private fun hideTouchMode() {
        // Hides the flash container and pins the touch-mode control to the background's left edge
        // with a 16 dp margin. Its right constraint is cleared so it no longer stretches toward
        // the timer.
        flashContainer!!.visibility = View.GONE

        val constraintSet1 = ConstraintSet()
        constraintSet1.clone(moreLayout)
        constraintSet1.connect(
            R.id.take_more_touch_mode,
            ConstraintSet.LEFT,
            R.id.top_more_background_view,
            ConstraintSet.LEFT,
            DensityUtils.dpToPx(16f)
        )
        constraintSet1.clear(R.id.take_more_touch_mode, ConstraintSet.RIGHT)
        constraintSet1.applyTo(moreLayout)
    }

    private fun showTouchMode() {
        // Shows the flash container and places touch mode between flash and timer with zero
        // margins. The left margin in its layout params is then reset to 0.
        flashContainer!!.visibility = View.VISIBLE

        val constraintSet1 = ConstraintSet()
        constraintSet1.clone(moreLayout)
        constraintSet1.connect(
            R.id.take_more_touch_mode,
            ConstraintSet.LEFT,
            R.id.take_more_flash,
            ConstraintSet.RIGHT,
            0
        )
        constraintSet1.connect(R.id.take_more_touch_mode, ConstraintSet.RIGHT, R.id.take_more_timer, ConstraintSet.LEFT, 0)
        constraintSet1.applyTo(moreLayout)

        val param = touchModeView!!.layoutParams as ViewGroup.MarginLayoutParams
        param.leftMargin = 0
    }

    private fun inflateView() {
        // A ViewStub can be inflated only once, so this returns after the first call.
        if (inflated) return

        val inflatedView = viewStub.inflate() as ConstraintLayout
        moreLayout = inflatedView
        moreLayout!!.setOnClickListener(this::onRootClick)
        touchModeView = inflatedView.findViewById(R.id.take_more_touch_mode)

        flashContainer = inflatedView.findViewById(R.id.take_more_flash)
        flashContainer!!.setOnClickListener(this::onFlashClick)

        inflatedView.findViewById<View>(R.id.take_more_timer).setOnClickListener(this::onTimerClick)
        inflatedView.findViewById<View>(R.id.take_more_touch_mode).setOnClickListener(this::onTouchModeClick)
        inflatedView.findViewById<View>(R.id.take_more_settings).setOnClickListener(this::onSettingsClick)

        val autoSaveSwitch = inflatedView.findViewById<SwitchCompat>(R.id.auto_save_radio)
        autoSaveSwitch.setOnCheckedChangeListener { button, checked ->
            onAutoSaveChanged(autoSaveSwitch, button, checked)
        }

        val blemishSwitch = inflatedView.findViewById<SwitchCompat>(R.id.remove_blemish_radio)
        blemishSwitch.setOnCheckedChangeListener { button, checked ->
            onBlemishRemovalChanged(blemishSwitch, button, checked)
        }

        // inflated becomes true only after every listener is set, and before updateFlashLayout,
        // which would otherwise stop at its guard.
        inflated = true
        updateFlashLayout()
    }

    fun dispose() {
        // Cancels both init subscriptions, after which the panel no longer reacts to
        // moreLayerVisible or layout-mode changes.
        disposables.dispose()
    }

    fun setCameraController(cameraController: CameraTakeController?) {
        this.cameraController = cameraController
    }

    init {
        // distinctUntilChanged drops equal Pairs, so pushing Pair(false, false) twice in a row
        // reaches hide only once.
        model.moreLayerVisible.distinctUntilChanged().subscribe(this::onMoreLayerVisible)
            .addToDisposables(disposables)

        // Distinct layout-mode values go to onTouchDisabledChanged, which redraws touch mode and
        // enables or disables its view.
        layoutPictureViewModel!!.layoutModeObservable.distinctUntilChanged()
            .composeObservableObserveOnMain()
            .subscribe(this::onTouchDisabledChanged)
            .addToDisposables(disposables)
    }
}

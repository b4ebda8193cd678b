/*
 * Drives the camera screen's "more" options panel, a ViewStub inflated on first show that holds
 * flash, timer, touch-mode, settings, auto-save and blemish-removal controls. Visibility follows
 * the model's moreLayerVisible stream of (show, animate) pairs, while the layout-picture view
 * model's on stream dims and disables the touch-mode control. Every update method returns early
 * until inflateLayout has set initialized, so show must inflate before it refreshes anything.
 * Click handlers go through the CameraController, which must be set before the layer is first
 * shown, then store the choice in SettingStore or CameraModel and log an analytics event.
 */
package com.linecorp.sodacam.android.camera.view

import kotlin.Pair
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.camera.controller.CameraTakeController
import com.linecorp.sodacam.android.camera.controller.PhotoSaveResult
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.model.FlashType
import com.linecorp.sodacam.android.camera.model.TimerType
import com.linecorp.sodacam.android.setting.SettingActivity
import com.linecorp.sodacam.android.utils.addTo
import com.linecorp.sodacam.android.utils.observeOnMainThread
import com.fendezo.common.camerakit.hardware.model.FlashMode
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger as Analytics
import unnamed.ViewAnimator as AnimUtils
import unnamed.ResourceUtils as ColorUtils
import unnamed.DensityUtils as DpUtils
import unnamed.MainThreadPoster
import unnamed.CameraPrefs
import io.reactivex.disposables.CompositeDisposable as lo0

/**
 * Keeps no option state of its own: it reads the flash type from the model, the timer from
 * CameraModel's class-level timerType and the toggles from SettingStore, and repaints from them
 * each time it is shown.
 */
class CameraTopMoreLayer(
    private val owner: FragmentActivity, private val viewStub: ViewStub,
    private val model: CameraModel
) {
    /**
     * Dereferenced with !! by the torch check and by every click handler, so it must be non-null
     * by the time the layout is inflated or tapped.
     */
    private var cameraController: CameraTakeController? = null
    /**
     * Becomes true once inflateLayout has inflated the stub; it guards every method that reads
     * layout or flashGroup, since those lateinit fields are unset before then.
     */
    private var initialized = false
    private lateinit var layout: ConstraintLayout
    private lateinit var flashGroup: ViewGroup
    /**
     * Nullable so that the layout-picture subscriber, which can fire before inflation, skips it
     * through the safe calls.
     */
    private var touchModeGroup: ViewGroup? = null
    private val layoutPictureViewModel: LayoutPictureViewModel =
        ViewModelProvider(owner).get(LayoutPictureViewModel::class.java)
    /**
     * Collects both subscriptions made in init; dispose() releases them together.
     */
    private val disposables = lo0()

    init {
        val on = { show: Boolean, animate: Boolean ->
            if (show) {
                this.show()
            } else {
                hideView(animate)
            }
        }
        // Each emission is (show, animate). Since Pair compares both elements,
        // distinctUntilChanged drops repeats: two hide() calls in a row emit (false, false) twice,
        // and only the first reaches hideView.
        model.moreLayerVisible
            .distinctUntilChanged()
            .subscribe { pair -> on(pair.first, pair.second) }
            .addTo(disposables)
        // While layout picture mode is on, the touch-mode control is disabled and faded to 0.2
        // alpha, and updateTouchUi draws it as off even if the setting is on; turning the mode off
        // restores all three.
        layoutPictureViewModel.getLayoutModeObservable()
            .distinctUntilChanged()
            .observeOnMainThread()
            .subscribe {
                updateTouchUi()
                touchModeGroup?.isEnabled = !it
                touchModeGroup?.alpha = if (it) 0.2f else 1.0f
            }.addTo(disposables)

    }

    fun dispose() {
        disposables.dispose()
    }


    fun refreshTorch() {
        updateTorchLayout()
    }

    fun refreshFlashIcon() {
        updateFlashUi()
    }

    /**
     * Repaints every option from the model and the settings, as show does; before inflation each
     * update returns at once.
     */
    fun refresh() {
        updateFlashUi()
        updateTimerUi()
        updateTouchUi()
        updateAutoSaveRadio()
        updateBlemishRadio()
    }

    /**
     * The screen stopped: the layer is closed without animation.
     */
    fun onStop() {
        hideImmediately()
    }

    /**
     * A content changed (its id): the options are repainted, as on refresh.
     */
    fun onContentChanged(contentId: Long) {
        refresh()
    }

    /**
     * A taken photo was saved: the layer closes without animation.
     */
    fun onResult(result: PhotoSaveResult) {
        hideImmediately()
    }

    private fun updateAutoSaveRadio() {
        if (!initialized) {
            return
        }
        val radio = layout.findViewById<SwitchCompat>(R.id.auto_save_radio)!!
        val setting = CameraPrefs.getInstance()
        radio.isChecked = setting.isAutoSave
    }

    private fun updateFlashUi() {
        if (!initialized) {
            return
        }
        // The icon comes from the flash type's own resource, and the label is dimmed to white50
        // only for OFF, so both TORCH and ON show full white.
        val flashType = model.flashType
        val flashIcon = layout.findViewById<ImageView>(R.id.take_more_flash_image)!!
        flashIcon.setImageResource(flashType.resId)

        val flashTxt = layout.findViewById<TextView>(R.id.take_more_flash_text)!!
        flashTxt.setTextColor(ColorUtils.getColor(if (flashType == FlashType.OFF) R.color.white50 else R.color.white))
    }

    private fun updateTorchLayout() {
        if (!initialized) {
            return
        }
        // The flash button is shown for the front camera, or when a ready session can flash or use the torch
        val supported =
            cameraController!!.isFrontCamera() || cameraController!!.getCameraFeature() != null
                    && (cameraController!!.isHardwareCapture()
                    || cameraController!!.getCameraFeature()?.supportsFlashMode(FlashMode.TORCH) == true)
        // Either branch rewires the touch-mode constraints, so touch-mode stays placed whether or
        // not the flash button takes up room.
        if (supported) {
            showFlashGroup()
        } else {
            hideFlashGroup()
        }
    }

    private fun updateBlemishRadio() {
        if (!initialized) {
            return
        }
        val radio = layout.findViewById<SwitchCompat>(R.id.remove_blemish_radio)!!
        val setting = CameraPrefs.getInstance()
        radio.isChecked = setting.isRemoveBlemish
    }

    private fun updateTimerUi() {
        if (!initialized) {
            return
        }
        // Read through the CameraModel class rather than the injected model instance, so this
        // value is not tied to this layer's model.
        val timerType = CameraModel.timerType
        val timerIcon = layout.findViewById<ImageView>(R.id.take_more_timer_image)!!
        val timerTxt = layout.findViewById<TextView>(R.id.take_more_timer_text)!!
        timerIcon.setImageResource(timerType.resourceId)
        timerTxt.setTextColor(ColorUtils.getColor(if (timerType == TimerType.OFF) R.color.white50 else R.color.white))
    }

    private fun updateTouchUi() {
        if (!initialized) {
            return
        }
        // Touch mode shows as on only when the setting is on and layout picture is off; for
        // example, setting on with layout picture enabled gives the off icon and a white50 label.
        val isTouch = CameraPrefs.getInstance().isTouchTakeMode && !layoutPictureViewModel.isLayoutModeEnabled()
        val image = layout.findViewById<ImageView>(R.id.take_more_touch_image)!!
        val txt = layout.findViewById<TextView>(R.id.take_more_touch_text)!!
        image.setImageResource(if (isTouch) R.drawable.more_touch_on else R.drawable.more_touch_off)
        txt.setTextColor(ColorUtils.getColor(if (isTouch) R.color.white else R.color.white50))
    }

    /**
     * With flash gone, touch-mode is pinned 16dp from the background's left edge and its right
     * constraint is cleared, so it sits at the start instead of between flash and timer.
     */
    private fun hideFlashGroup() {
        flashGroup.visibility = View.GONE
        ConstraintSet().apply {
            // Cloning copies the layout's current constraints, so applyTo changes only the
            // touch-mode connections made here.
            clone(layout)
            connect(
                R.id.take_more_touch_mode, ConstraintSet.LEFT,
                R.id.top_more_background_view, ConstraintSet.LEFT, DpUtils.dpToPx(16f)
            )
            clear(
                R.id.take_more_touch_mode, ConstraintSet.RIGHT
            )
            applyTo(layout)
        }
    }

    private fun showFlashGroup() {
        // Puts touch-mode back between the flash and timer buttons with zero margins, and
        // afterwards sets its left margin to 0 directly in the layout params as well.
        flashGroup.visibility = View.VISIBLE
        ConstraintSet().apply {
            clone(layout)
            connect(
                R.id.take_more_touch_mode, ConstraintSet.LEFT,
                R.id.take_more_flash, ConstraintSet.RIGHT, 0
            )
            connect(
                R.id.take_more_touch_mode, ConstraintSet.RIGHT,
                R.id.take_more_timer, ConstraintSet.LEFT, 0
            )
            applyTo(layout)
        }
        (touchModeGroup!!.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = 0
    }

    /**
     * Asks for a hide with no animation through the visibility stream; the layout changes only
     * when the init subscriber reacts.
     */
    fun hide() {
        model.moreLayerVisible.onNext(Pair(false, false))
    }

    fun hideImmediately() {
        model.moreLayerVisible.onNext(Pair(false, false))
    }

    /**
     * Returns early before inflation because, besides emitting an animated hide, it sets the
     * layout's visibility directly.
     */
    fun hideAnimated() {
        if (!initialized) {
            return
        }
        model.moreLayerVisible.onNext(Pair(false, true))
        AnimUtils.setVisibility(layout, View.GONE, true)
    }

    fun setCameraController(cameraController: CameraTakeController?) {
        this.cameraController = cameraController
    }

    fun show() {
        // If the layer is already inflated and visible, the fade-in and the refresh are skipped.
        if (::layout.isInitialized && layout.visibility == View.VISIBLE) {
            return
        }
        // Must run first, because it sets initialized, and without that every update below would
        // return at once.
        inflateLayout()
        AnimUtils.setVisibility(layout, View.VISIBLE, true)
        updateFlashUi()
        updateTimerUi()
        updateTouchUi()
        updateAutoSaveRadio()
        updateBlemishRadio()
    }

    private fun inflateLayout() {
        // ViewStub.inflate works only once, since the stub replaces itself in its parent, so this
        // flag stops later calls from inflating again.
        if (initialized) {
            return
        }
        layout = viewStub.inflate() as ConstraintLayout
        layout.setOnClickListener(::onLayoutClick)
        touchModeGroup = layout.findViewById(R.id.take_more_touch_mode)!!
        flashGroup = layout.findViewById<ViewGroup>(R.id.take_more_flash)!!.apply {
            setOnClickListener(::onFlashClick)
        }
        layout.findViewById<View>(R.id.take_more_timer)!!.setOnClickListener(::onTimerClick)
        layout.findViewById<View>(R.id.take_more_touch_mode)!!.setOnClickListener(::onTouchClick)
        layout.findViewById<View>(R.id.take_more_settings)!!.setOnClickListener(::onSettingsClick)
        val autoSaveSwitch = layout.findViewById<SwitchCompat>(R.id.auto_save_radio)!!
        autoSaveSwitch.setOnCheckedChangeListener { _, checked ->
            onAutoSaveChecked(
                autoSaveSwitch,
                checked
            )
        }
        val blemishSwitch = layout.findViewById<SwitchCompat>(R.id.remove_blemish_radio)!!
        blemishSwitch.setOnCheckedChangeListener { _, checked ->
            onBlemishChecked(
                blemishSwitch,
                checked
            )
        }
        // Set before updateTorchLayout, which would otherwise return without showing or hiding the
        // flash group.
        initialized = true
        updateTorchLayout()
    }

    // Swallows clicks on the layer background
    private fun onLayoutClick(v: View) {
    }

    private fun onFlashClick(v: View) {
        // Each handler first checks isTaking and ignores the tap while a take runs.
        if (cameraController!!.isTaking()) {
            return
        }
        // The front camera toggles the flash type, and other cameras cycle the hardware flash
        // mode. model.flashType is read afterwards to choose the event, and types other than OFF,
        // TORCH and ON log nothing.
        if (cameraController!!.isFrontCamera()) {
            cameraController!!.toggleFlashType()
        } else {
            cameraController!!.toggleFlash()
        }
        val flashType = model.flashType
        when (flashType) {
            FlashType.OFF -> Analytics.logEvent(
                "camera",
                "more", "flashOff"
            )
            FlashType.TORCH -> Analytics.logEventDetail(
                "camera",
                "more", "flashOn", "torch status"
            )
            FlashType.ON -> Analytics.logEventDetail(
                "camera",
                "more", "flashOn", "on status"
            )
            else -> {
            }
        }
    }

    private fun onTimerClick(v: View) {
        if (cameraController!!.isTaking()) {
            return
        }
        val timer = CameraModel.timerType
        // Cycles OFF to S_3 to S_7 and back to OFF; any other current value also falls through to
        // OFF.
        if (timer == TimerType.OFF) {
            CameraModel.timerType = TimerType.S_3
            Analytics.logEventDetail(
                "camera",
                "more", "timerOn", "2"
            )
        } else if (timer == TimerType.S_3) {
            CameraModel.timerType = TimerType.S_7
            Analytics.logEventDetail(
                "camera",
                "more", "timerOn", "5"
            )
        } else {
            CameraModel.timerType = TimerType.OFF
            Analytics.logEvent(
                "camera",
                "more", "timerOff"
            )
        }
        updateTimerUi()
    }

    private fun onTouchClick(v: View) {
        if (cameraController!!.isTaking()) {
            return
        }
        // Flips the stored flag, then reads it back for the analytics choice, so the logged event
        // matches what was written.
        val newTouchMode = !CameraPrefs.getInstance().isTouchTakeMode
        CameraPrefs.getInstance().isTouchTakeMode = newTouchMode
        updateTouchUi()
        if (CameraPrefs.getInstance().isTouchTakeMode) {
            Analytics.logEvent("camera", "more", "touchOn")
        } else {
            Analytics.logEvent("camera", "more", "touchOff")
        }
    }

    private fun onSettingsClick(v: View) {
        // Posted to the main thread queue, so the prevent-click check in openSettings runs when
        // the post executes, not at tap time.
        MainThreadPoster.postToMainThread(::openSettings)
    }

    private fun openSettings() {
        if (cameraController!!.isTaking()) {
            return
        }
        Analytics.logEvent("camera", "more", "setting")
        SettingActivity.start(owner)
        // Settings slides in from the bottom while the camera screen fades out.
        owner.overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out)
    }

    private fun onAutoSaveChecked(radio: SwitchCompat, isChecked: Boolean) {
        if (cameraController!!.isTaking()) {
            // While clicks are prevented, the switch is flipped back to the value it had before
            // the tap, and saving and logging are skipped.
            radio.isChecked = !isChecked
            return
        }
        // The label colour follows the switch: white when on, white50 when off.
        val text = layout.findViewById<TextView>(R.id.auto_save)!!
        CameraPrefs.getInstance().isAutoSave = isChecked
        if (isChecked) {
            text.setTextColor(ColorUtils.getColor(R.color.white))
            Analytics.logEvent("camera", "more", "autoSaveOn")
        } else {
            text.setTextColor(ColorUtils.getColor(R.color.white50))
            Analytics.logEvent("camera", "more", "autoSaveOff")
        }
    }

    private fun onBlemishChecked(radio: SwitchCompat, isChecked: Boolean) {
        if (cameraController!!.isTaking()) {
            radio.isChecked = !isChecked
            return
        }
        // Follows the auto-save pattern: store the flag, recolour the label, then log one event
        // named for the new state.
        CameraPrefs.getInstance().setRemoveBlemishValue(isChecked)
        val text = layout.findViewById<TextView>(R.id.remove_blemish)!!
        if (isChecked) {
            text.setTextColor(ColorUtils.getColor(R.color.white))
        } else {
            text.setTextColor(ColorUtils.getColor(R.color.white50))
        }
        Analytics.logEvent(
            "camera",
            "more", if (isChecked) "blemishRemovalOn" else "blemishRemovalOff"
        )
    }

    fun hideView(animate: Boolean) {
        // Does nothing before inflation or when already hidden, so hide requests before the first
        // show have no effect.
        if (initialized && layout.visibility == View.VISIBLE) {
            AnimUtils.setVisibility(layout, View.GONE, animate)
        }
    }
}

package com.linecorp.sodacam.android.camera.viewmodel

import androidx.lifecycle.ViewModel
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector3
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable
import unnamed.nnValue

class ColorLightViewModel : ViewModel() {
    val minBrightness = 109F
    val maxBrightness = 137F

    private val enabledState = BehaviorSubject.createDefault(false)
    val enabledStream: Observable<Boolean> = enabledState

    private val selectedColorState = BehaviorSubject.createDefault(DEFAULT_COLOR)

    val selectedColorStream: Observable<BackgroundColorOption> = selectedColorState.hide()

    /** The colour light's on/off state (enabledStream). */
    fun getColorLightEnabled(): Observable<Boolean> = enabledStream

    /** The selected background colour (selectedColorStream). */
    fun getBackgroundColorOption(): Observable<BackgroundColorOption> = selectedColorStream

    val isEnabled: Boolean get() = enabledState.value == true

    /**
     * Turning on resets the color to DEFAULT_COLOR before enabling, so enabledStream observers
     * find the default already selected. Turning off keeps the last color.
     */
    fun toggleEnabled() {
        if (enabledState.nnValue == false) {
            selectedColorState.onNext(DEFAULT_COLOR)
            enabledState.onNext(true)
        } else {
            enabledState.onNext(false)
        }
    }

    /**
     * Like the on branch of toggleEnabled, but does nothing when already on, keeping the current
     * color.
     */
    fun enableWithDefaultColor() {
        if (enabledState.nnValue == false) {
            selectedColorState.onNext(DEFAULT_COLOR)
            enabledState.onNext(true)
        }
    }

    fun getSelectedColor(): BackgroundColorOption = selectedColorState.nnValue

    /**
     * Returns null while disabled, even though a color stays selected.
     */
    fun getSelectedColorIfEnabled(): BackgroundColorOption? =
        if (isEnabled) selectedColorState.nnValue else null

    fun getSelectedVector(): Vector3 = selectedColorState.nnValue.vector

    fun setSelectedColor(option: BackgroundColorOption) {
        selectedColorState.onNext(option)
    }

    /**
     * Half the width, in dp, of the preview frame that colour light shows inside the lit screen.
     */
    fun halfFrameWidth(): Float = FRAME_HALF_WIDTH_DP

    /**
     * Distance, in dp, from the bottom of the screen to the bottom of the colour light frame.
     */
    fun bottomOffset(): Float = FRAME_BOTTOM_OFFSET_DP

    companion object {
        val DEFAULT_COLOR = BackgroundColorOption.WHITE
        const val FRAME_HALF_WIDTH_DP = 120f
        const val FRAME_BOTTOM_OFFSET_DP = 230f
        const val MAX_LEVEL = 8
    }
}

/*
 * Holds the vertical menu's on/off and visibility flags, each in a BehaviorSubject that replays
 * its latest value, and derives three combined Boolean streams from them. The setters only push
 * new values. Each derived stream recomputes when any of its inputs changes and passes on only
 * changes in its result.
 */
package com.linecorp.sodacam.android.camera.view.verticallayout

import androidx.lifecycle.ViewModel
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable

class VerticalMenuViewModel : ViewModel() {
    private val layoutModeOn           = BehaviorSubject.createDefault(false)
    private val colorLightOn           = BehaviorSubject.createDefault(false)
    private val layoutGridVisible      = BehaviorSubject.createDefault(false)
    private val colorLightGridVisible  = BehaviorSubject.createDefault(false)
    private val blurVisible            = BehaviorSubject.createDefault(true)
    private val blurOn                 = BehaviorSubject.createDefault(false)
    private val gridOn                 = BehaviorSubject.createDefault(false)
    private val burstOn                = BehaviorSubject.createDefault(false)

    val layoutModeOnStream         = layoutModeOn as Observable<Boolean>
    val colorLightOnStream         = colorLightOn as Observable<Boolean>
    /**
     * Blur shows only when it is visible and neither layout mode nor colour light is on; the
     * defaults (false, true, false) give true first.
     */
    val blurModeStream             = Observable.combineLatest(
        layoutModeOn, blurVisible, colorLightOn
    ) { isLayoutModeOn: Boolean, isBlurVisible: Boolean, isColorLightOn: Boolean ->
        !isLayoutModeOn && isBlurVisible && !isColorLightOn
    }.distinctUntilChanged()
    /**
     * True only while colour light is on and its grid is hidden; it emits at once because both
     * inputs have defaults.
     */
    val colorLightWithoutGridStream  = Observable.combineLatest(
        colorLightOn, colorLightGridVisible
    ) { isColorLightOn: Boolean, isColorLightGridVisible: Boolean ->
        isColorLightOn && !isColorLightGridVisible }.distinctUntilChanged()
    /**
     * Layout mode on with the grid hidden gives true; showing the grid flips it to false.
     */
    val layoutWithoutGridStream    = Observable.combineLatest(
        layoutModeOn, layoutGridVisible
    ) { isLayoutModeOn: Boolean, isGridLayoutVisible: Boolean ->
        isLayoutModeOn && !isGridLayoutVisible }.distinctUntilChanged()

    fun setLayoutModeOn(isOn: Boolean)       { layoutModeOn.onNext(isOn) }
    fun setColorLightOn(isOn: Boolean)       { colorLightOn.onNext(isOn) }
    fun setBlurVisible(isVisible: Boolean)   { blurVisible.onNext(isVisible) }
    fun setLayoutGridVisible(isVisible: Boolean) { layoutGridVisible.onNext(isVisible) }
    fun setColorLightGridVisible(isVisible: Boolean) { colorLightGridVisible.onNext(isVisible) }
    fun setBlurOn(isOn: Boolean)             { blurOn.onNext(isOn) }
    fun setGridOn(isOn: Boolean)             { gridOn.onNext(isOn) }
    fun setBurstSelected(isOn: Boolean)      { burstOn.onNext(isOn) }
}

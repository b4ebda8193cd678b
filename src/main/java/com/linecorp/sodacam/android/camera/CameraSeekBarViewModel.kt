/*
 * Relays seek bar state and events between camera components through RxJava subjects. handleEvent
 * turns one CameraSeekBarEvent into emissions in a fixed order: visibility, default value and
 * offset type, then progress and seek-complete only when the bar is visible. Visibility and offset
 * type are behavior subjects that replay their latest value, while the others are publish
 * subjects, so a subscriber only sees events sent after it subscribes. Other components emit to or
 * listen on these subjects directly through the getters.
 */
package com.linecorp.sodacam.android.camera

import android.view.View
import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable
import unnamed.composeObservableObserveOnMain

class CameraSeekBarViewModel : ViewModel() {
    /**
     * Each item pairs a progress value with whether the user produced it.
     */
    private val progressSubject = PublishSubject.create<Pair<Int, Boolean>>()
    /**
     * Pairs a View visibility constant with an animate flag; it starts hidden with no animation.
     */
    private val visibilitySubject =
        BehaviorSubject.createDefault(View.GONE to false)
    private val defaultValueSubject = PublishSubject.create<Float>()
    private val offsetTypeSubject =
        BehaviorSubject.createDefault(SodaPowerSeekBar.OffsetType.DEFAULT)
    private val seekCompleteSubject = PublishSubject.create<Unit>()
    private val finishSubject = PublishSubject.create<Unit>()
    /**
     * Built once at construction by passing finishSubject through composeObservableObserveOnMain;
     * finishObservable1 exposes this result.
     */
    private val finishObservable = finishSubject.composeObservableObserveOnMain()

    fun emitProgress(progress: Int, fromUser: Boolean) {
        progressSubject.onNext(progress to fromUser)
    }

    fun emitVisibility(visibility: Int, withAnim: Boolean) {
        visibilitySubject.onNext(visibility to withAnim)
    }

    fun handleEvent(event: CameraSeekBarEvent) {
        val visibility = if (event.isVisible) View.VISIBLE else View.GONE
        // Visibility set from an event is never animated.
        emitVisibility(visibility,  false)
        defaultValueSubject.onNext(event.defaultValue)
        offsetTypeSubject.onNext(event.offsetType)
        if (event.isVisible) {
            // Scaled by 100 and truncated: 0.5f gives 50 and 0.999f gives 99. It is marked as not
            // coming from the user.
            emitProgress((event.power * 100).toInt(), false)
            // Seek-complete follows the progress, and only on the visible path.
            seekCompleteSubject.onNext(Unit)
        }
    }

    fun getOffsetTypeSubject(): BehaviorSubject<SodaPowerSeekBar.OffsetType>? {
        return offsetTypeSubject
    }

    fun getDefaultValueSubject(): PublishSubject<Float>? {
        return defaultValueSubject
    }

    val progressObservable: Observable<Pair<Int, Boolean>>
        get() = progressSubject

    val visibilityObservable: Observable<Pair<Int, Boolean>>
        get() = visibilitySubject

    fun getSeekCompleteSubject(): PublishSubject<Unit> {
        return seekCompleteSubject
    }

    val finishObservable1: Observable<Unit>
        get() = finishObservable

    fun isHidden(): Boolean {
        val visibility = visibilitySubject.value
        // True from the start, because the subject begins at View.GONE. INVISIBLE also counts as
        // hidden.
        return visibility != null && visibility.first != View.VISIBLE
    }

    fun emitFinish() {
        finishSubject.onNext(Unit)
    }

    /**
     * The defaults let a hide event be built from isVisible alone.
     */
    data class CameraSeekBarEvent(
        val isVisible: Boolean,
        val defaultValue: Float = 0f,
        val power: Float = 0f,
        val offsetType: SodaPowerSeekBar.OffsetType = SodaPowerSeekBar.OffsetType.DEFAULT
    )

    companion object

    /**
     * These three subjects have no emit methods here apart from updateSeekBar; other components
     * emit on them through the getters.
     */
    private val filterChangedSubject = PublishSubject.create<Unit>()
    private val shownSubject = PublishSubject.create<Unit>()
    private val resetSubject = PublishSubject.create<Unit>()

    fun filterChangedEvent(): PublishSubject<Unit> {
        return filterChangedSubject
    }

    fun shownEvent(): PublishSubject<Unit> {
        return shownSubject
    }

    /**
     * The bottom layout emits here when a style is picked and listens here to reset its seek bar.
     */
    fun getResetSubject(): PublishSubject<Unit> {
        return resetSubject
    }

    /** Asks the bottom layout to refresh its seek bar state (through the reset stream it listens to). */
    fun updateSeekBar() {
        resetSubject.onNext(Unit)
    }

    private val switchCameraSubject = PublishSubject.create<Unit>()

    /** Emits once the first frame after a camera switch is drawn. */
    fun getSwitchCameraEvent(): PublishSubject<Unit> = switchCameraSubject
}

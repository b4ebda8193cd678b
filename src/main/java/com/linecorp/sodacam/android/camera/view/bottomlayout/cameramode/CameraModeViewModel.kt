/*
 * Holds the current camera mode and a boolean flag as Rx streams. modeSubject is a StateHolder
 * seeded with a PHOTO event. setMode pushes events into its valueSubject, getModeStream maps those
 * events to modes, and getLatestMode reads its previousSubject. onCleared disposes both the holder
 * and the disposable container.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode

import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.camera.model.CameraMode
import io.reactivex.subjects.BehaviorSubject
import unnamed.CameraModeSelectEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Observable
import unnamed.StateHolder
import unnamed.nnValue

class CameraModeViewModel : ViewModel() {

    private val modeSubject = StateHolder.create(CameraModeSelectEvent(CameraMode.PHOTO))
    private val modeObservable: Observable<CameraModeSelectEvent> = modeSubject.valueSubject
    private val cameraModeStream = modeObservable
        .map { toCameraMode(it) }

    /**
     * Seeded with false, so getFlagValue has a value before the first setFlag.
     */
    private val flagSubject = BehaviorSubject.createDefault(false)
    private val flagStream: Observable<Boolean> = flagSubject

    private val disposables = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()

        disposables.dispose()
        modeSubject.dispose()
    }

    fun getModeStream(): Observable<CameraMode> {
        return cameraModeStream
    }

    private fun toCameraMode(event: CameraModeSelectEvent): CameraMode {
        return event.mode
    }

    fun getFlagStream(): Observable<Boolean> {
        return flagStream
    }

    fun getFlagValue(): Boolean {
        return flagSubject.nnValue
    }

    /**
     * Same result as getCurrentMode.
     */
    fun currentMode(): CameraMode = getCurrentMode()

    fun getCurrentMode(): CameraMode {
        return modeSubject
            .valueSubject
            .nnValue
            .mode
    }

    /**
     * Reads previousSubject rather than valueSubject, and backPick re-selects the mode found
     * there.
     */
    fun getLatestMode(): CameraMode {
        return modeSubject
            .previousSubject
            .nnValue
            .mode
    }

    fun setFlag(value: Boolean) {
        flagSubject.onNext(value)
    }

    fun setMode(mode: CameraMode) {
        // Wraps the mode in a new event on every call, even when the mode is unchanged.
        modeSubject.valueSubject.onNext(CameraModeSelectEvent(mode))
    }

    /**
     * Set when the user scrolls to another mode, so the next mode change is known to be the
     * user's.
     */
    private val modeChangedByUserSubject = BehaviorSubject.createDefault(false)

    fun setModeChangedByUser(value: Boolean) {
        modeChangedByUserSubject.onNext(value)
    }

    /**
     * Goes back to the mode picked before the current one.
     */
    fun backPick() {
        setMode(getLatestMode())
    }
}

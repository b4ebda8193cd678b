package com.linecorp.sodacam.android.camera.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import unnamed.SodaCameraWindowResizeListener

/**
 * Activity-scoped state of the camera's location layer: whether it (its list) is visible, the
 * screen whose window it follows (the resize listener), and the new-version show events that the
 * screen logs.
 */
class LocationViewModel : ViewModel() {

    /**
     * Starts hidden.
     */
    private val locationVisibleSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    private val locationShowEvent = MutableLiveData<LocationNewVersionShowEvent?>()

    private var resizeListener: SodaCameraWindowResizeListener? = null

    fun setLocationVisible(visible: Boolean) {
        locationVisibleSubject.onNext(visible)
    }

    fun setResizeListener(listener: SodaCameraWindowResizeListener?) {
        resizeListener = listener
    }

    fun locationShowLiveData(): LiveData<LocationNewVersionShowEvent?> = locationShowEvent

    /**
     * Each change of the location layer's visibility.
     */
    fun locationChanges(): Observable<Boolean> = locationVisibleSubject.hide()

    fun isLocationListVisible(): Observable<Boolean> = locationVisibleSubject.distinctUntilChanged()

    /**
     * The listener is the screen itself, so it is not held past this view model.
     */
    override fun onCleared() {
        resizeListener = null
        super.onCleared()
    }
}

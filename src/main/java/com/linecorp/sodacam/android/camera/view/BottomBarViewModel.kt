package com.linecorp.sodacam.android.camera.view

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * The split-screen bottom bar of the capture screen, shared across the activity: whether it is
 * shown (hidden at first), its state (0 at first) and its clicks.
 */
class BottomBarViewModel : ViewModel() {
    private val visibleSubject = BehaviorSubject.createDefault(false)
    private val stateSubject = BehaviorSubject.createDefault(0)
    private val clickSubject = PublishSubject.create<Unit>()

    fun isBottomBarVisible(): Observable<Boolean> = visibleSubject

    fun bottomBarState(): Observable<Int> = stateSubject

    fun bottomBarClickEvent(): Observable<Unit> = clickSubject
}

package com.linecorp.sodacam.android.camera.view

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Activity-scoped state of the capture screen's beauty panel: whether it is on screen, which
 * hides the bottom view, and whether it is opened, which refreshes the filter items. Both start
 * false (no panel).
 */
class PanelViewModel : ViewModel() {
    private val panelVisibleSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val panelOpenedSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    fun isPanelVisible(): Observable<Boolean> = panelVisibleSubject.hide()

    fun isPanelOpened(): Observable<Boolean> = panelOpenedSubject.hide()
}

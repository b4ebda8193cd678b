package com.linecorp.sodacam.android.camera.view

import android.app.Activity
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * The capture screen's own filter-panel model: the effect (Fx) items the style model loaded, the
 * beauty panel that a menu selection folds the panel to, and refresh requests for the filter items
 * (on a split-screen, quality, ratio or blur change, or a reload).
 */
class CameraFilterViewModel2 : ViewModel() {
    private val fxItemsSubject = BehaviorSubject.create<List<*>>()
    private val panelSubject = BehaviorSubject.createDefault<PanelViewType>(PanelViewType.Nothing)
    private val refreshSubject = PublishSubject.create<Unit>()

    val fxItems: Observable<List<*>>
        get() = fxItemsSubject
    val panelViewType: Observable<PanelViewType>
        get() = panelSubject
    val refreshEvent: Observable<Unit>
        get() = refreshSubject

    /**
     * The activity is not kept.
     */
    fun initFxItems(items: List<*>, activity: Activity) {
        fxItemsSubject.onNext(items)
    }

    fun fold(panelViewType: PanelViewType) {
        panelSubject.onNext(panelViewType)
    }

    fun refreshItemNotify() {
        refreshSubject.onNext(Unit)
    }
}

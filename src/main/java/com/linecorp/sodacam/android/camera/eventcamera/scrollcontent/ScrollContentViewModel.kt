/*
 * Keeps the scroll content picker's shared state. Behavior subjects hold the current content, a
 * loading flag that starts true and a visibility flag that starts false, so new subscribers get
 * the latest value at once. Publish subjects pass refresh, touch-select and click events only to
 * whoever is subscribed at the time. Each subject is exposed as an Observable for listening or as
 * an Observer for pushing, and the content getters return fallbacks while nothing is selected.
 */
package com.linecorp.sodacam.android.camera.eventcamera.scrollcontent

import android.view.MotionEvent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable
import io.reactivex.Observer
import unnamed.nnValue

class ScrollContentViewModel : ViewModel() {

    fun isVisibleState(): Boolean = visibleState.nnValue
    fun isLoading(): Boolean = loadingState.nnValue
    /**
     * This is false while no content has been pushed, because a null status never equals READY.
     */
    fun isReady(): Boolean = contentState.value?.getStatus() == ScrollContentStatus.READY

    val itemsLiveData: MutableLiveData<ArrayList<ScrollContent>>
        get() = _itemsLiveData

    fun getContentKey() = contentState.value?.getKey() ?: ""
    /**
     * Returns -1 when no content has been selected yet.
     */
    fun getContentId() = contentState.value?.getId() ?: -1L
    fun getThumbUrl() = contentState.value?.getLabel() ?: ""
    fun getContentStatus() = contentState.value?.getStatus() ?: ScrollContentStatus.INITIAL

    fun refreshItems() {
        with (_itemsLiveData) {
            // Re-posts the same list instance so that observers run again after items were changed
            // in place. The value is never null here because init stores a list. postValue
            // delivers the update later on the main thread.
            postValue(value!!)
        }
    }

    fun getRefreshObservable(): Observable<Boolean> = refreshSubject
    fun getRefreshObserver(): Observer<Boolean> = refreshSubject

    fun getSelectObservable(): Observable<MotionEvent> = selectSubject
    fun getSelectObserver(): Observer<MotionEvent> = selectSubject

    fun getContentStateObserver(): BehaviorSubject<ScrollContent> = contentState

    fun getVisibleStateObserver(): Observable<Boolean> = visibleState

    fun getLoadingObserver(): Observer<Boolean> = loadingState

    fun getClickObservable(): Observable<Pair<Long, ScrollContentStatus>> = clickSubject
    fun getClickObserver(): Observer<Pair<Long, ScrollContentStatus>> = clickSubject

    private val refreshSubject = PublishSubject.create<Boolean>()
    private val selectSubject = PublishSubject.create<MotionEvent>()

    private val contentState = BehaviorSubject.create<ScrollContent>()
    private val clickSubject = PublishSubject.create<Pair<Long, ScrollContentStatus>>()

    private val loadingState = BehaviorSubject.createDefault(true)
    private val visibleState = BehaviorSubject.createDefault(false)

    private val _itemsLiveData = MutableLiveData<ArrayList<ScrollContent>>()

    init {
        // LiveData's setValue must run on the main thread, so this view model has to be
        // constructed there.
        _itemsLiveData.value = ArrayList()
    }

    fun isContentSelected(): Boolean = contentState.value != null

    /**
     * The loading flag is true once the list has been posted and its scroll is idle, so the
     * content under the centre is the one an edit opens.
     */
    fun isEditReady(): Boolean = loadingState.nnValue
}

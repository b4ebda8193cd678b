/*
 * Holds the gallery list page's state for the ViewModel's lifetime: a controller and folder loader
 * that are set from outside and may be null, plus Rx subjects for loading, item taps, folder and
 * scroll events, refreshes, toolbar visibility and editing. The behavior subjects start at false,
 * so late subscribers get the current state. The publish subjects send only later events.
 */
package com.linecorp.sodacam.android.gallery.gallerylist.controller

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import unnamed.FolderLoader

/**
 * Gallery list state holder.
 */
class GalleryListPageViewModel : ViewModel() {
    var controller: GalleryListController? = null
    internal var albumList: FolderLoader? = null

    val loadingState: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    val itemTapSubject: PublishSubject<Any> = PublishSubject.create()
    val folderSubject: PublishSubject<Pair<*, *>> = PublishSubject.create()
    val scrollSubject: PublishSubject<unnamed.EffectFlags> = PublishSubject.create()
    val refreshSubject: PublishSubject<Any> = PublishSubject.create()
    val toolbarVisible: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    val editingState: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * The subject stays private and is exposed as a plain Observable, so only updateBanner can
     * push a (visible, height) pair. It starts hidden with height 0.
     */
    private val bannerSubject: BehaviorSubject<Pair<Boolean, Int>> = BehaviorSubject.createDefault(false to 0)
    val bannerState: Observable<Pair<Boolean, Int>>
        get() = bannerSubject

    fun updateBanner(visible: Boolean, bannerHeight: Int = 0) {
        // Leaving out the height sends 0, for example updateBanner(true) emits (true, 0).
        bannerSubject.onNext(visible to bannerHeight)
    }
}

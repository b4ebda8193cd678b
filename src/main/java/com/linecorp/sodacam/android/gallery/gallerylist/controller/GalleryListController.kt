/*
 * Coordinates the gallery list. It keeps the chosen album bucket, asks the shared
 * GalleryItemDataLoader to load it, and passes loader and folder events on to every registered
 * GalleryCallback. It holds activity-scoped beauty, makeup, style, skin and edit view models, so
 * screens in the same activity share those instances. Construction also tries to start the beauty
 * overview load. Single-slot listeners carry items, events and results outward, while Rx subjects
 * publish selection, album visibility, scheme params and panel states. All subscriptions sit in
 * one CompositeDisposable that disposeAll clears, and callbacks stay registered until
 * clearCallbacks.
 */
package com.linecorp.sodacam.android.gallery.gallerylist.controller

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.linecorp.sodacam.android.beauty.BeautyLocaleUtil
import com.linecorp.sodacam.android.beauty.face.beauty.Gallery3DBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.GalleryFaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.GalleryFaceSkinManualViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.GalleryFaceSkinViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.GalleryMiddleFaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapePowerRepository
import com.linecorp.sodacam.android.beauty.face.shape.GalleryFaceShapeViewModel
import com.linecorp.sodacam.android.beauty.makeup.AppliedMakeupRepository
import com.linecorp.sodacam.android.edit.ReshapePresetViewModel
import com.linecorp.sodacam.android.edit.view.makeup.GalleryMakeUpViewModel
import com.linecorp.sodacam.android.ganskin.GanSkinViewModel
import com.linecorp.sodacam.android.gallery.galleryend.GalleryListMode
import com.linecorp.sodacam.android.gallery.gallerylist.GalleryListTab
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.CommonConfig
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.GalleryCameraParam
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.GalleryConfig
import com.linecorp.sodacam.android.style.StyleViewModel
import com.fendezo.common.beauty.BeautyManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import unnamed.AlbumFolderItem
import unnamed.AnalyticsLogger
import unnamed.EditorPopupAdHandler
import unnamed.EffectFlags
import unnamed.FolderLoader
import unnamed.GalleryCallback
import unnamed.GalleryEvent
import unnamed.MediaBatchRequest
import unnamed.ScreenInsets
import com.linecorp.sodacam.android.utils.StringUtils2
import com.linecorp.sodacam.android.edit.BeautyOptionViewModel
import com.linecorp.sodacam.android.edit.EditViewModel
import com.linecorp.sodacam.android.edit.SkinToneGalleryViewModel
import io.reactivex.android.schedulers.AndroidSchedulers as oe
import io.reactivex.Completable as p52

class GalleryListController(
    activity: FragmentActivity,
    val beautyManager: BeautyManager,
    val makeupViewModel: GalleryMakeUpViewModel,
    val makeupPowerRepository: AppliedMakeupRepository,
    val faceBeautyViewModel: GalleryFaceBeautyViewModel,
    val faceSkinViewModel: GalleryFaceSkinViewModel,
    val face3DBeautyViewModel: Gallery3DBeautyViewModel,
    val faceShapeViewModel: GalleryFaceShapeViewModel,
    val faceShapePowerRepository: FaceShapePowerRepository,
    val dataSource: EditorPopupAdHandler?,
    val mediaBatchRequest: MediaBatchRequest,
    folderPath: String?,
    val galleryListMode: GalleryListMode
) {
    var commonConfig: CommonConfig? = null
    var cameraParam: GalleryCameraParam? = null
    /**
     * Both stay null until selectFolder or showAllPhotos sets them. refreshCurrentBucket treats a
     * null bucketName as meaning no album has been chosen yet.
     */
    private var bucketId: String? = null
    private var bucketName: String? = null
    /**
     * Each listener slot holds at most one function. A setter replaces the previous one, and
     * dispatching while the slot is empty does nothing.
     */
    private var itemListener: ((GalleryItem) -> Unit)? = null
    private var eventListener: ((GalleryEvent) -> Unit)? = null
    private var resultListener: ((EffectFlags) -> Unit)? = null
    var config: GalleryConfig? = null
    /**
     * The argument is true only in NORMAL list mode.
     */
    val folderList = FolderLoader(galleryListMode == GalleryListMode.NORMAL)
    /**
     * Callbacks are kept in insertion order and duplicates are allowed, so a callback added twice
     * hears each notification twice.
     */
    private val callbacks = mutableListOf<GalleryCallback>()
    private val disposables = CompositeDisposable()
    /**
     * These behavior subjects start at false and give each new subscriber the latest value at
     * once.
     */
    val selectionState: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    val albumVisibleState: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * This is a publish subject, so subscribers get only params emitted after they subscribe.
     * paramsStream is the same object, so outside code can push into it too.
     */
    private val paramsSubject = PublishSubject.create<Map<*, *>>()
    val paramsStream: PublishSubject<Map<*, *>> = paramsSubject
    /**
     * Supplies the width and adjusted height that displaySize reads.
     */
    val progressHelper = ScreenInsets(activity)
    /**
     * These use the default factory and are scoped to the activity, so every fragment of that
     * activity gets the same instance.
     */
    private val reshapePresetViewModel = ViewModelProvider(activity)[ReshapePresetViewModel::class.java]
    val ganSkinViewModel = ViewModelProvider(activity)[GanSkinViewModel::class.java]

    /**
     * This block runs after the properties declared above it but before those declared below, such
     * as galleryViewShownSubject, loadedItems and the edit view models. Anything called from here
     * must touch only the earlier members.
     */
    init {
        reshapePresetViewModel.setBeautyManager(beautyManager)
        subscribeToLoaders()
    }

    private fun subscribeToLoaders() {
        // Each loader refresh also re-sends the stored bucket, so callbacks can show the current
        // album again.
        disposables.add(
            GalleryItemDataLoader.getInstance().getRefreshedSubject()
                .subscribe(Consumer {
                    notifyDataRefreshed()
                    notifyBucketChanged(bucketName, bucketId)
                })
        )
        disposables.add(
            GalleryItemDataLoader.getInstance().getLoadedSubject()
                .filter { !mediaBatchRequest.isLoading }
                .subscribe(Consumer {
                    notifyItemsLoaded()
                })
        )
        disposables.add(
            folderList.folderChanges
                .filter { !mediaBatchRequest.isLoading }
                .subscribe(Consumer {
                    notifyMediaReloaded()
                })
        )
        loadBeautyOverview()
    }

    fun loadBeautyOverview() {
        // While a download is in flight, a second call returns at once. value!! requires the
        // subject to hold a value.
        if (makeupViewModel.isDownloading.value!!) return
        makeupViewModel.isDownloading.onNext(true)

        // Clears the in-flight flag and marks the makeup data as loaded once. Both the success and
        // error paths run it, so a failed load does not keep the guard above closed.
        val runnable = Runnable {
            makeupViewModel.notifyDataIsInitialized()
            makeupViewModel.isDownloading.onNext(false)
            makeupViewModel.isLoadedOnce.onNext(true)
        }

        // Once a load has finished, an empty completed Completable replaces the network overview
        // load, so only the makeup list is fetched again.
        val alreadyLoaded = makeupViewModel.isLoadedOnce.value!!
        val overviews = if (alreadyLoaded) {
            p52.complete().toObservable()
        } else {
            beautyManager.loadBeautyOverview(BeautyLocaleUtil.beautyLocale).toObservable()
        }

        // concat subscribes to the makeup list only after the overview source completes. Each
        // makeup list is stored in beautyManager and then mapped to the container's overview.
        disposables.add(Observable.concat(
            overviews,
            makeupViewModel.getMakeupList(true, false)
                .map { data ->
                    beautyManager.setMakeupData(data)
                    beautyManager.container.overview
                }
        )
            .subscribeOn(oe.mainThread())
            .subscribe(
                {
                    // This runs for each emitted item. The four face view models are told their
                    // data is ready before the makeup flags are reset.
                    faceBeautyViewModel.notifyDataIsInitialized()
                    face3DBeautyViewModel.notifyDataIsInitialized()
                    faceSkinViewModel.notifyDataIsInitialized()
                    faceShapeViewModel.notifyDataIsInitialized()
                    runnable.run()
                },
                { runnable.run() }
            )
        )
    }

    fun hideAlbumList() {
        // Callbacks are notified only when the list was actually open, so repeated calls send
        // onAlbumOpened once.
        if (folderList.folderCache.isShowing) {
            folderList.folderCache.isShowing = false
            notifyAlbumOpened()
        }
    }

    fun toggleAlbumList() {
        if (folderList.folderCache.isShowing) {
            hideAlbumList()
        } else {
            AnalyticsLogger.logEvent("gallery", "albumlist", "open")
            // Opening does not set isShowing here; it asks the folder loader to reload its folders
            // instead.
            folderList.reloadFolders()
        }
    }

    fun selectFolder(folderItem: AlbumFolderItem) {
        // The steps run in order: close the album list, store the bucket, tell the callbacks, then
        // load without a refresh. A null bucket name is loaded as an empty string but reported to
        // callbacks as null.
        hideAlbumList()
        val name = folderItem.bucketName
        bucketId = folderItem.bucketId
        bucketName = name
        notifyBucketChanged(name, folderItem.bucketId)
        GalleryItemDataLoader.getInstance().load(folderItem.bucketId, name.orEmpty(), refresh = false, needReload = false)
    }

    fun showAllPhotos() {
        // A null bucketId stands for all photos. The bucket change is sent as selectFolder sends
        // it, so the title shows "All Photos".
        bucketId = null
        bucketName = "All Photos"
        notifyBucketChanged(bucketName, bucketId)
        GalleryItemDataLoader.getInstance().load(null, "All Photos", refresh = false, needReload = false)
    }

    fun refreshCurrentBucket() {
        // A null name falls back to all photos. Otherwise the stored bucket is reloaded with
        // refresh on, and callbacks hear of it after the load call.
        if (bucketName == null) {
            showAllPhotos()
        } else {
            GalleryItemDataLoader.getInstance().load(bucketId, bucketName!!, refresh = true, needReload = false)
            notifyBucketChanged(bucketName, bucketId)
        }
    }

    fun forceRefresh() {
        // bucketName must already be set by selectFolder or showAllPhotos, because bucketName!!
        // throws otherwise. Unlike refreshCurrentBucket, this also passes needReload.
        GalleryItemDataLoader.getInstance().load(bucketId, bucketName!!, refresh = true, needReload = true)
        notifyBucketChanged(bucketName, bucketId)
    }

    /** Whether the folder (album) list is open, as it changes. */
    fun observeFolderListShown(): io.reactivex.Observable<Boolean> = albumVisibleState.hide()

    /** The picker's common config (commonConfig); null when the gallery was not opened as a picker. */
    @JvmName("commonConfigOf")
    fun getCommonConfig(): CommonConfig? = commonConfig

    /** The album list's shown state (albumVisibleState). */
    @JvmName("albumVisibleStateSubject")
    fun getAlbumVisibleState(): BehaviorSubject<Boolean> = albumVisibleState

    /** The window size the end screen's zoom animation measures against. */
    val displaySize: android.util.Size
        get() = android.util.Size(progressHelper.getWidth(), progressHelper.getAdjustedHeight())

    /** A screen the gallery started came back with a result: an OK result refreshes the list (guess). */
    fun handleActivityResult(requestCode: Int, resultCode: Int) {
        // Any other result code, such as a cancelled screen, leaves the list as it is.
        if (resultCode == android.app.Activity.RESULT_OK) {
            refreshCurrentBucket()
        }
    }

    fun disposeAll() {
        // clear disposes every subscription but, unlike dispose, leaves the composite usable. The
        // loader subscriptions made in init are not set up again afterwards.
        disposables.clear()
    }

    fun clearCallbacks() {
        callbacks.clear()
    }

    fun addCallback(callback: GalleryCallback?) {
        // A null callback is ignored.
        if (callback != null) {
            callbacks.add(callback)
        }
    }

    fun notifyBucketChanged(bucketName: String?, bucketId: String?) {
        // Each callback is called synchronously, in the order it was added.
        for (callback in callbacks) {
            callback.onBucketChanged(bucketName, bucketId)
        }
    }

    fun notifyMediaReloaded() {
        for (callback in callbacks) {
            callback.onMediaReloaded()
        }
    }

    fun notifyAlbumOpened() {
        for (callback in callbacks) {
            callback.onAlbumOpened()
        }
    }

    fun notifyDataRefreshed() {
        for (callback in callbacks) {
            callback.onDataRefreshed()
        }
    }

    fun notifyItemsLoaded() {
        for (callback in callbacks) {
            callback.onItemsLoaded()
        }
    }

    fun canSelectMedia(index: Int, total: Int): Boolean {
        // The decision rests entirely with mediaBatchRequest; this controller adds no rule of its
        // own.
        return mediaBatchRequest.canSelect(index, total)
    }

    fun notifyNewItem(newItem: GalleryItem) {
        itemListener?.invoke(newItem)
    }

    fun dispatchEvent(event: GalleryEvent) {
        eventListener?.invoke(event)
    }

    fun dispatchResult(event: EffectFlags) {
        resultListener?.invoke(event)
    }

    fun setItemListener(eventListener: (GalleryItem) -> Unit) {
        itemListener = eventListener
    }

    fun setResultListener(eventListener: (EffectFlags) -> Unit) {
        resultListener = eventListener
    }

    fun setEventListener(eventListener: (GalleryEvent) -> Unit) {
        this.eventListener = eventListener
    }

    fun emitSchemeParams(schemeParams: Map<*, *>) {
        // Current subscribers of paramsStream receive the params synchronously.
        paramsSubject.onNext(schemeParams)
    }

    private val galleryViewShownSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /**
     * True once the gallery end screen has been shown over the list.
     */
    fun getGalleryViewShownSubject(): BehaviorSubject<Boolean> = galleryViewShownSubject

    /**
     * Posts the loader's current items again as a batch, for a subscriber that has just asked for
     * an item's batch.
     */
    fun notifyGalleryItemRequested() {
        val loader = GalleryItemDataLoader.getInstance()
        // These are always the ALL tab's items from the loader's model, whichever bucket was last
        // chosen.
        loader.postItems(loader.getModel().getItems(GalleryListTab.ALL))
    }

    /**
     * Activity-scoped like ganSkinViewModel; FaceBeautyViewModel.Factory builds neither of these
     * two, so each gets its own initializer over the same beautyManager.
     */
    val middleFaceBeautyViewModel = ViewModelProvider(activity, viewModelFactory {
        // If the activity already holds this view model, the provider returns that instance and
        // this initializer does not run.
        initializer { GalleryMiddleFaceBeautyViewModel(beautyManager) }
    })[GalleryMiddleFaceBeautyViewModel::class.java]
    val manualBeautyViewModel = ViewModelProvider(activity, viewModelFactory {
        initializer { GalleryFaceSkinManualViewModel(beautyManager) }
    })[GalleryFaceSkinManualViewModel::class.java]

    /**
     * True while the edit screen's makeup panel is open.
     */
    val makeUpShownSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /**
     * Activity-scoped with the gallery factory, so it is the instance the edit style panel uses.
     */
    val styleViewModel by lazy {
        // The view model is created on first access, not at construction, and the same instance is
        // returned after that.
        ViewModelProvider(activity, StyleViewModel.Factory(true, false))[StyleViewModel::class.java]
    }

    /**
     * Face detection on the edited photo reports to the GAN skin view model, whose face status
     * the GAN skin panel reads (NO_FACE shows the no-face guide).
     */
    fun onInvalidFaceDetected() = ganSkinViewModel.setNoFace()

    fun onValidFacesDetected(count: Int) = ganSkinViewModel.setFaceExist()

    /**
     * Both lists are handed out as the live objects. A caller's change to a returned list
     * therefore changes the controller's own state.
     */
    private val loadedItems = mutableListOf<GalleryItem>()
    private val pendingItems = mutableListOf<GalleryItem>()

    fun getLoadedItems(): MutableList<GalleryItem> = loadedItems

    fun getPendingItems(): MutableList<GalleryItem> = pendingItems

    /**
     * The video editor's names for the same two lists.
     */
    fun getSelectedItems(): MutableList<GalleryItem> = loadedItems

    fun getCachedItems(): MutableList<GalleryItem> = pendingItems

    /**
     * The gallery edit screen's view models, activity-scoped like ganSkinViewModel.
     */
    private val editViewModel = ViewModelProvider(activity)[EditViewModel::class.java]
    private val beautyOptionViewModel = ViewModelProvider(activity)[BeautyOptionViewModel::class.java]
    val skinToneGallery = ViewModelProvider(activity)[SkinToneGalleryViewModel::class.java]

    fun editViewModel(): EditViewModel = editViewModel

    fun beautyOptionViewModel(): BeautyOptionViewModel = beautyOptionViewModel

    /**
     * A photo or video that the edit screen saved joins the loaded items, and the item listener
     * hears of it.
     */
    fun addSavedItem(item: GalleryItem) {
        // Index 0 puts the newest saved item first. The list changes before the listener runs, so
        // the listener already sees the item in getLoadedItems.
        loadedItems.add(0, item)
        notifyNewItem(item)
    }
}

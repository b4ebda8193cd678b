package com.linecorp.sodacam.android.camera.viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import unnamed.StoreEntryState

/**
 * Holds the bottom-menu state as subjects; mode flags are plain fields and do not emit when
 * changed.
 */
class GNBViewModel : ViewModel() {

    private var disposable: Disposable? = null
    private val disposables = CompositeDisposable()

    private val menuTypeSubject: BehaviorSubject<GNBMenuType> =
        BehaviorSubject.createDefault(GNBMenuType.CAMERA)
    private val menuTypeObservable: Observable<GNBMenuType> = menuTypeSubject
    val cameraSelectedSubject = BehaviorSubject.createDefault(false)
    val backStackSubject = BehaviorSubject.createDefault(false)

    val hiddenSubject = BehaviorSubject.createDefault(false)
    val menuVisibleSubject = BehaviorSubject.createDefault(false)
    val overlaySubject = BehaviorSubject.createDefault(false)

    /**
     * Has no replay, so a subscriber sees only data published after it subscribes.
     */
    private val dataSubject = PublishSubject.create<StoreEntryState>()
    private val dataObservable: Observable<StoreEntryState> = dataSubject

    private var isFeedCameraMode = false
    private var isEventMode = false
    private var isPreviewMode = false
    private var isOthersMode = false

    /**
     * True while the store tab shows a child page (StoreMainFragment feeds it from its back stack).
     */
    private val storeChildShownSubject = BehaviorSubject.createDefault(false)

    /**
     * True while the feed's template pager is resumed (StudioTemplatePagerFragment feeds it).
     */
    val studioDetailVisible: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /**
     * True while the feed tab shows a detail page; the feed tab's fragment feeds it.
     */
    val feedDetailVisibleSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /**
     * True while another activity covers the camera activity (CameraActivity feeds it from
     * onPause/onResume); its changes make the GNB re-read the pages' state.
     */
    val activityStackSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    val currentMenuType: GNBMenuType
        get() = when {
            // Feed-camera mode overrides the stored menu type without changing the subject, so
            // menuType observers never see FEED_CAMERA.
            isFeedCameraMode -> GNBMenuType.FEED_CAMERA
            else -> menuTypeSubject.value ?: GNBMenuType.CAMERA
        }

    val menuType: Observable<GNBMenuType>
        get() = menuTypeObservable

    val screenName: String
        get() = when {
            // Event mode is checked first, so it wins when preview mode is also set.
            isEventMode -> "event"
            isPreviewMode -> "preview"
            else -> "main"
        }

    val data: Observable<StoreEntryState>
        get() = dataObservable

    fun isEventMode(): Boolean = isEventMode

    fun isFeedCameraMode(): Boolean = isFeedCameraMode

    fun isPreviewMode(): Boolean = isPreviewMode

    // Emits true while the camera menu is selected and there is no back stack
    fun observeCameraOnTop(): Observable<Boolean> {
        val cameraType = menuTypeObservable.map(::isCameraType).distinctUntilChanged()
        val noBackStack = backStackSubject.map { !it }.distinctUntilChanged()
        // Both inputs start from default-valued subjects, so this emits at once. The output can
        // repeat a value, e.g. false again when the back stack changes while another menu is
        // selected.
        return Observable.combineLatest(cameraType, noBackStack) { isCamera, noStack ->
            isCamera && noStack
        }
    }

    fun setMenuType(menuType: GNBMenuType) {
        menuTypeSubject.onNext(menuType)
        // Written to a companion field, so it is shared by every instance and outlives this view
        // model.
        lastMenuType = menuType
    }

    fun publishData(data: StoreEntryState) {
        dataSubject.onNext(data)
    }

    /**
     * Releases only the single disposable; the composite is released in onCleared. The flag is
     * shared by all instances.
     */
    fun dispose() {
        disposable?.dispose()
        disposed = true
    }

    fun setEventMode(isEventMode: Boolean) {
        this.isEventMode = isEventMode
    }

    fun setFeedCameraMode(isFeedCameraMode: Boolean) {
        this.isFeedCameraMode = isFeedCameraMode
    }

    fun setPreviewMode(isPreview: Boolean) {
        this.isPreviewMode = isPreview
    }

    fun setOthersMode(isOthersMode: Boolean) {
        this.isOthersMode = isOthersMode
    }

    /**
     * The menu stored by setMenuType, without the feed-camera override of currentMenuType.
     */
    val selectedMenu: GNBMenuType
        get() = menuTypeSubject.value ?: GNBMenuType.CAMERA

    fun menuTypeChanges(): Observable<GNBMenuType> = menuTypeObservable

    fun childFragmentShown(): BehaviorSubject<Boolean> = storeChildShownSubject

    fun getStoreDetailVisible(): Observable<Boolean> = storeChildShownSubject

    /**
     * The camera tab's child pages (CameraTakeFragment feeds backStackSubject).
     */
    fun getCameraSubMenuVisible(): Observable<Boolean> = backStackSubject

    fun getFeedDetailVisible(): Observable<Boolean> = feedDetailVisibleSubject

    fun getFeedEndPagerVisible(): Observable<Boolean> = studioDetailVisible

    fun getActivityStackChanged(): Observable<Boolean> = activityStackSubject

    /**
     * Menu changes animate only on the main camera's GNB, not in the event, feed-camera, preview
     * or other-app cameras (guess).
     */
    fun shouldAnimateTransition(): Boolean = !isEventMode && !isFeedCameraMode && !isPreviewMode && !isOthersMode

    /**
     * GNB popups never show in the event, feed-camera, preview or other-app cameras (guess).
     */
    fun isPopupBlocked(): Boolean = isEventMode || isFeedCameraMode || isPreviewMode || isOthersMode

    /**
     * GNB popups wait while a child page covers the tab, the GNB menu is open or another activity
     * is on top (guess).
     */
    fun isPopupSuppressed(): Boolean =
        backStackSubject.value == true || storeChildShownSubject.value == true ||
            menuVisibleSubject.value == true || activityStackSubject.value == true

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    companion object {
        @JvmField
        var disposed: Boolean = false

        @JvmField
        var lastMenuType: GNBMenuType = GNBMenuType.CAMERA

        private fun isCameraType(type: GNBMenuType): Boolean = type == GNBMenuType.CAMERA

        /**
         * The start-path name of the menu last selected in any instance.
         */
        @JvmStatic
        val startPathName: String
            get() = lastMenuType.startPathName
    }

    /**
     * The GNB menu counts as open while menuVisibleSubject holds true.
     */
    fun observeOpened(): Observable<Boolean> = menuVisibleSubject

    fun isExpanded(): Boolean = menuVisibleSubject.value == true

    fun selectMenu(menuType: GNBMenuType) {
        setMenuType(menuType)
    }

    /**
     * Publishes the entry: the camera, the sub menu's parent menu, opens it with the entry's
     * entrance type. The selected GNB menu stays as it is.
     */
    fun selectMenu(menuEntry: StoreEntryState.MenuEntry) {
        publishData(menuEntry)
    }
}

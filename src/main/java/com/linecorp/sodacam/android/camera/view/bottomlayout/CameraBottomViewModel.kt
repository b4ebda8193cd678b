package com.linecorp.sodacam.android.camera.view.bottomlayout

import androidx.lifecycle.ViewModel
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable

/**
 *
 * ViewModel class used for communicating changes in the camera bottom menu.
 */
class CameraBottomViewModel : ViewModel() {

    /**
     * Behavior subjects start at false and replay their latest value to new subscribers, which
     * lets the is... getters read the current state.
     */
    private val valueSubject = BehaviorSubject.createDefault(false)
    private val bottomVisibleSubject = BehaviorSubject.createDefault(false)
    private val primaryStateSubject = BehaviorSubject.createDefault(false)
    /**
     * Publish subjects carry one-off requests, so subscribers see only the events emitted after
     * they subscribe.
     */
    private val openSubject = PublishSubject.create<Boolean>()
    private val hideSubject = PublishSubject.create<Boolean>()
    private val shortcutSubject = PublishSubject.create<Boolean>()
    private val resetSubject = PublishSubject.create<Any>()
    private val refreshSubject = PublishSubject.create<Unit>()
    private val dismissSubject = PublishSubject.create<Any>()
    /**
     * Exposed as an Observable so callers can subscribe but cannot emit.
     */
    private val primaryStateObservable: Observable<Boolean> = primaryStateSubject
    private val layoutVisibleSubject = BehaviorSubject.createDefault(false)
    private val layoutVisibleState: Observable<Boolean> = layoutVisibleSubject

    fun getPrimaryState(): Observable<Boolean> {
        return primaryStateObservable
    }

    fun getShortcut(): Observable<Boolean> {
        return shortcutSubject
    }

    fun getHide() : Observable<Boolean> {
        return hideSubject
    }

    fun getReset(): Observable<Any> {
        return resetSubject
    }

    fun getOpen() : Observable<Boolean> {
        return openSubject
    }

    /** Whether the bottom layer (a list panel) is open, now and on each change. */
    fun bottomLayerVisible(): Observable<Boolean> = getBottomVisible()

    fun getBottomVisible() : Observable<Boolean> {
        return bottomVisibleSubject
    }

    /**
     * Checks to see if the current menu is enabled or not
     * <pre>
     *
     * This checks the state in this model's subject.
     *
     * </pre>
     */
    fun isMenuEnabled() : Boolean {
        // Comparing with true makes a missing value read as false.
        return primaryStateSubject.value == true
    }

    /**
     * Checks to see if the current layout is visible or not
     * <pre>
     *
     * This checks the state in this model's layout visible observable.
     *
     * </pre>
     */
    fun isLayoutVisible() : Boolean {
        // A missing value reads as false.
        return layoutVisibleSubject.value ?: false
    }

    /**
     * The bottom layout's type as CameraLayoutHelper.getLayoutBottom takes it: true (the style
     * layout) while the layout is visible.
     */
    fun getBottomLayoutType(): Boolean = isLayoutVisible()

    /**
     * Checks the state to determine if the bottom layout is visible.
     * <pre>
     *
     * This method checks the observable to indicate if it is visible or not.
     * It returns false by default.
     *
     * </pre>
     */
    fun isBottomVisible() : Boolean {
        return bottomVisibleSubject.value ?: false
    }

    /**
     * Every call emits true, so the value carries no state; each emission is a new request.
     */
    fun requestOpen() {
        openSubject.onNext(true)
    }

    fun requestRefresh() {
        refreshSubject.onNext(Unit)
    }

    fun setLayoutVisible(flag : Boolean) {
        layoutVisibleSubject.onNext(flag)
    }

    fun setPrimaryState(flag : Boolean) {
        primaryStateSubject.onNext(flag)
    }

    fun setValue(value: Boolean) {
        valueSubject.onNext(value)
    }

    fun requestShortcut() {
        shortcutSubject.onNext(true)
    }

    fun requestHide() {
        hideSubject.onNext(true)
    }

    /**
     * List-open requests from outside the bottom layout, one stream per list. Like the other
     * publish subjects, each emission is a new request.
     */
    private val filterListSubject = PublishSubject.create<Unit>()
    private val beautyListSubject = PublishSubject.create<Unit>()
    private val styleListSubject = PublishSubject.create<Unit>()
    /**
     * Screen-lock, GNB-option and overlay flags; they start at false like the other behavior
     * subjects, so a combineLatest over them emits at once.
     */
    private val screenLockSubject = BehaviorSubject.createDefault(false)
    private val gnbOptionSubject = BehaviorSubject.createDefault(false)
    private val overlayVisibleSubject = BehaviorSubject.createDefault(false)

    fun getFilterListEvent(): Observable<Unit> {
        return filterListSubject
    }

    fun getBeautyListEvent(): Observable<Unit> {
        return beautyListSubject
    }

    fun getStyleListEvent(): Observable<Unit> {
        return styleListSubject
    }

    fun screenLockChangeEvent(): Observable<Boolean> {
        return screenLockSubject
    }

    fun gnbOptionChangeEvent(): Observable<Boolean> {
        return gnbOptionSubject
    }

    fun setOverlayVisible(flag : Boolean) {
        overlayVisibleSubject.onNext(flag)
    }

    /**
     * The writer of the state getBottomVisible and isBottomVisible read; the bottom layout sets it
     * when it shows or hides its controls.
     */
    fun setBottomVisible(flag : Boolean) {
        bottomVisibleSubject.onNext(flag)
    }

    /**
     * Requests to open one of the lists, emitted on the streams that the bottom layout
     * subscribes to through getStyleListEvent, getBeautyListEvent and getFilterListEvent.
     */
    fun openStyleList() {
        styleListSubject.onNext(Unit)
    }

    fun openBeautyList() {
        beautyListSubject.onNext(Unit)
    }

    fun openFilterList() {
        filterListSubject.onNext(Unit)
    }

    /**
     * Whether the bottom menu is shown; starts hidden like the other behavior subjects.
     */
    private val menuVisibleSubject = BehaviorSubject.createDefault(false)

    fun setMenuVisible(flag : Boolean) {
        menuVisibleSubject.onNext(flag)
    }

    fun observeMenuVisible(): Observable<Boolean> {
        return menuVisibleSubject
    }

    fun isMenuOpened(): Boolean {
        return menuVisibleSubject.value ?: false
    }

    /**
     * The overlay flag follows the camera-icon banner over the bottom layout: set when it shows,
     * cleared when it hides or its icon is hidden.
     */
    fun observePopupVisible(): Observable<Boolean> {
        return overlayVisibleSubject
    }

    fun setCameraIconHidden(hidden : Boolean) {
        overlayVisibleSubject.onNext(!hidden)
    }

    /**
     * The feed camera's side button: its edit button (open a gallery photo with the template),
     * which the bottom layout shows for a template usable on a gallery photo and hides otherwise.
     * Starts hidden, as on the other cameras.
     */
    private var sideButtonVisible = false

    fun setSideButtonVisible(visible: Boolean) {
        sideButtonVisible = visible
    }

    fun isSideButtonVisible(): Boolean {
        return sideButtonVisible
    }

    /**
     * Coming back to the screen asks the bottom layout to refresh.
     */
    fun onResume() {
        requestRefresh()
    }
}

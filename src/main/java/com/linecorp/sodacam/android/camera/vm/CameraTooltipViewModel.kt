/*
 * Drives the camera screen's banner tooltip by turning banners from the camera banner stream into
 * ViewState values for the view. For each banner it builds a reactive show condition, binds it to
 * the tooltip organizer, and maps the organizer's choice into Idle or Presented states. A
 * Presented state carries the anchor view's on-screen rect, which comes from a cache filled by
 * layout callbacks. The button click handlers check the current banner and either consume the
 * click through the action callback or pass it on with false. floatingBanner, canShow and the
 * behavior subjects are state shared between the stream code and the click handlers.
 */
package com.linecorp.sodacam.android.camera.vm

import android.graphics.Rect
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.tooltip.MainTooltipOrganizer
import com.linecorp.sodacam.android.san.floatingbanner.SodaFloatingBanner
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function4
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.rx2.rxObservable
import unnamed.AnalyticsLogger
import unnamed.AppContainerHolder
import unnamed.SanRegistry
import unnamed.BannerManager
import unnamed.BannerManager2
import unnamed.TooltipOrganizerHolder as TooltipOrganizerProvider
import com.linecorp.sodacam.android.utils.addTo
import unnamed.requireValue
import unnamed.safe
import java.util.HashMap

class CameraTooltipViewModel(
    cameraRunMode: CameraModel.CameraRunMode
) : ViewModel() {

    /**
     * Idle means no tooltip. Presented carries the banner, its anchor rect and a visible flag,
     * which is true only for the first camera tooltip shown per banner.
     */
    sealed class ViewState {
        object Idle : ViewState()
        class Presented(val banner: Banner, val rect: Rect, val visible: Boolean) : ViewState()
    }

    private val disposables = CompositeDisposable()
    private val bannerDisposables = CompositeDisposable().also { disposables.add(it) }
    /**
     * Keyed by view id. recordViewRect writes only ids that are missing, so the first rect
     * recorded for a view is kept for good.
     */
    private val viewRects = HashMap<Int, Rect>()
    /**
     * A PublishSubject only reaches current subscribers, so rects recorded earlier are served from
     * viewRects instead.
     */
    private val viewRectsSubject = PublishSubject.create<HashMap<Int, Rect>>()
    /**
     * Starts as true, so every click handler falls through to action(false) until
     * setDismissed(false) is called.
     */
    private val dismissedSubject = BehaviorSubject.createDefault(true)
    private val tooltipTriggerSubject = BehaviorSubject.createDefault(true)
    private val bottomMenuSubject = BehaviorSubject.createDefault(false)
    /**
     * Has no initial value, which is why currentShownBanner checks hasValue before reading it.
     */
    private val stateSubject = BehaviorSubject.create<ViewState>()
    private val state: Observable<ViewState> = stateSubject

    private val tooltipOrganizer = TooltipOrganizerProvider.getOrganizer()

    private var floatingBanner: Banner? = null
    private var actionCallback: ((Banner, (Any?) -> Unit) -> Unit)? = null
    /**
     * Starts false and must be enabled through setCanShow. The beauty, filter, style and VIP
     * handlers set it back to false after consuming a click.
     */
    private var canShow = false

    val isDismissed: Boolean
        get() = dismissedSubject.value == true

    val isVipBannerShown: Boolean
        get() {
            val banner = floatingBanner
            return banner != null && banner.isVipPosition()
        }

    /**
     * Reacts to each distinct non-NULL banner by rebuilding its show condition and the state
     * pipelines, all of which are tied to disposables.
     */
    init {
        BannerManager.getCameraBannerObservable()
            .filter { it != Banner.NULL }
            .distinctUntilChanged()
            .subscribe { banner ->
                floatingBanner?.let { current ->
                    if (banner.id == current.id) {
                        // A re-emitted banner with the same id keeps the cleared flag of the
                        // banner it replaces. This stops a banner cleared by the user from showing
                        // again.
                        banner.isCleared = floatingBanner?.isCleared == true
                    }
                }
                bannerDisposables.clear()
                floatingBanner = banner
                // Emits a single value: whether the floating banner repository holds a banner for
                // the GNB_CAMERA position.
                val floatingBannerClearObservable = rxObservable<Boolean> {
                    send(
                        AppContainerHolder.container.floatingBannerRepository
                            .hasBanner(SodaFloatingBanner.Position.GNB_CAMERA.value)
                    )
                }
                // With a floating banner present, the condition follows its cleared flow; without
                // one it counts as cleared. combineLatest emits only once all four sources have
                // emitted. The banner-states map is ignored, but any change in it re-evaluates the
                // condition. Example: trigger true, cleared true and bottom menu false give true;
                // opening the bottom menu turns it false.
                floatingBannerClearObservable
                    .flatMap { hasBanner ->
                        if (hasBanner) {
                            SanRegistry.floatingBannerContainer
                                .observeClear(SodaFloatingBanner.Position.GNB_CAMERA.value)
                                .asObservable()
                        } else {
                            Observable.just(true)
                        }
                    }
                    .let { clearedObservable ->
                        Observable.combineLatest(
                            tooltipTriggerSubject,
                            clearedObservable,
                            bottomMenuSubject,
                            SodaFloatingBanner.visibleFlow().asObservable().distinctUntilChanged(),
                            Function4<Boolean, Boolean, Boolean, Map<*, *>, Boolean> { tooltipTrigger, floatingBannerCleared, bottomMenuVisible, _ ->
                                tooltipTrigger && floatingBannerCleared && !bottomMenuVisible
                            }
                        )
                    }
                    .let { condition ->
                        tooltipOrganizer.bindCameraTooltipTrigger(
                            condition,
                            ShowCondition(
                                mode = cameraRunMode,
                                banner = banner,
                                model = this
                            )
                        )
                    }

                // True whenever the organizer's current tooltip is the camera tooltip.
                val isCameraTooltip = tooltipOrganizer.getTooltipResult()
                    .map { it == MainTooltipOrganizer.TooltipType.CameraTooltip }
                // Shared by both pipelines below. Each drops banners with no anchor view (-1) and
                // banners cleared while waiting for the rect.
                val cameraTooltipShown = isCameraTooltip.filter { it }

                // The first camera tooltip is presented with the flag set, later ones without it
                cameraTooltipShown
                    .take(1)
                    .map { banner }
                    .map { bannerToViewId(it) }
                    .filter { it != -1 }
                    .flatMapSingle { getViewRectSingle(it) }.safe()
                    .filter { !banner.isCleared }
                    .subscribe { rect ->
                        emitShown(this, banner, rect)
                    }
                    .addTo(bannerDisposables)

                // Later camera tooltip selections keep the rect but emit Presented with visible
                // set to false.
                cameraTooltipShown
                    .skip(1)
                    .map { banner }
                    .map { bannerToViewId(it) }
                    .filter { it != -1 }
                    .flatMapSingle { getViewRectSingle(it) }.safe()
                    .filter { !banner.isCleared }
                    .subscribe { rect ->
                        emitHidden(this, banner, rect)
                    }
                    .addTo(bannerDisposables)

                // Any other tooltip type resets the view to Idle.
                isCameraTooltip
                    .filter { !it }
                    .safe()
                    .subscribe { emitIdle(this) }
                    .addTo(bannerDisposables)
            }
            .addTo(disposables)
    }

    /**
     * The first matching position flag wins, in the order style, beauty, filter, gallery, VIP. A
     * banner with none of them gives -1.
     */
    private fun bannerToViewId(it: Banner) =
        when {
            it.isStylePosition() -> R.id.take_btn_style
            it.isBeautyPosition() -> R.id.take_btn_beauty
            it.isFilterPosition() -> R.id.take_filters
            it.isGalleryPosition() -> R.id.take_gallery_view
            it.isVipPosition() -> R.id.take_top_buttons_layout
            else -> -1
        }

    /**
     * Returns null when the view has not yet been laid out and recorded.
     */
    private fun getViewRect(viewId: Int): Rect? {
        return if (viewRects.containsKey(viewId)) {
            viewRects[viewId]
        } else {
            null
        }
    }

    // Uses the cached rect if present, otherwise waits until the view has been laid out
    fun getViewRectSingle(id: Int): Single<Rect> = getViewRect(id)?.let { Single.just(it) }
        ?: getTooltipSubject()
            .filter { it[id] != null }
            .map { it[id]!! }
            .take(1)
            .singleOrError()

    /**
     * Marks the banner cleared and tapped. The same flag is set on floatingBanner when the ids
     * match, because the two may be separate objects. It then removes the banner from the manager,
     * records it as shown, tells the organizer and resets the state to Idle.
     */
    private fun clearBanner(currentBanner: Banner) {
        currentBanner.isCleared = true
        currentBanner.isTabed = true
        floatingBanner?.let { floatingBanner ->
            if (floatingBanner.id == currentBanner.id) {
                floatingBanner.isCleared = true
            }
        }
        BannerManager2.getInstance().clearCameraBanner()
        BannerManager.recordBannerShown(currentBanner)
        tooltipOrganizer.clearCameraTooltipTrigger()
        stateSubject.onNext(ViewState.Idle)
        // Only banners whose displayGapSec equals 2 also have their files deleted and the manager
        // refreshed.
        if (currentBanner.displayGapSec == 2.toLong()) {
            BannerManager.deleteBannerFiles(currentBanner)
            BannerManager.requestOverview()
        }
    }

    /**
     * Consumes the click only for a camera tooltip anchored at beauty while showing is allowed and
     * not dismissed. The original action then goes to actionCallback. If no callback is set, the
     * action is never run.
     */
    fun handleBeautyClick(action: (Any?) -> Unit) {
        BannerManager2.getInstance().currentBanner?.let { banner ->
            if (banner.isCameraTooltip() && banner.isBeautyPosition() && canShow && !isDismissed) {
                clearBanner(banner)
                actionCallback?.invoke(banner, action)
                canShow = false
                return
            }
        }
        action(false)
    }

    /**
     * Same gating as the beauty handler. After the callback, a banner with displayGapSec 2 is
     * recorded, its files deleted and the manager refreshed again.
     */
    fun handleFilterClick(action: (Any?) -> Unit) {
        BannerManager2.getInstance().currentBanner?.let { banner ->
            if (banner.isCameraTooltip() && banner.isFilterPosition() && canShow && !isDismissed) {

                clearBanner(banner)
                actionCallback?.invoke(banner, action)
                if (banner.displayGapSec == 2.toLong()) {
                    BannerManager.recordBannerShown(banner)
                    BannerManager.deleteBannerFiles(banner)
                    BannerManager.requestOverview()
                }
                canShow = false
                return
            }
        }
        action(false)
    }

    /**
     * Also requires a non-empty link or scheme, and leaves canShow unchanged after consuming the
     * click.
     */
    fun handleGalleryClick(action: (Any?) -> Unit) {
        BannerManager2.getInstance().currentBanner?.let { banner ->
            if (banner.isCameraTooltip() && banner.isGalleryPosition() && canShow && !isDismissed && (banner.link.isNotEmpty() || banner.scheme.isNotEmpty())) {

                clearBanner(banner)
                actionCallback?.invoke(banner, action)
                return
            }
        }
        action(false)
    }

    /**
     * Same gating and consumption as the beauty handler, for style-positioned banners.
     */
    fun handleStyleClick(action: (Any?) -> Unit) {
        BannerManager2.getInstance().currentBanner?.let { banner ->
            if (banner.isCameraTooltip() && banner.isStylePosition() && canShow && !isDismissed) {
                clearBanner(banner)
                actionCallback?.invoke(banner, action)
                canShow = false
                return
            }
        }
        action(false)
    }

    /**
     * Same gating and consumption as the beauty handler, for VIP-positioned banners.
     */
    fun handleVipClick(action: (Any?) -> Unit) {
        BannerManager2.getInstance().currentBanner?.let { banner ->
            if (banner.isCameraTooltip() && !isDismissed && canShow && banner.isVipPosition()) {
                clearBanner(banner)
                actionCallback?.invoke(banner, action)
                canShow = false
                return
            }
        }
        action(false)
    }

    /**
     * Logs the click with the banner id before clearing it.
     */
    fun onBannerClicked(currentBanner: Banner) {
        AnalyticsLogger.sendEvent("camera", "banner", "click", "BN:${currentBanner.id}")
        clearBanner(currentBanner)
    }

    /**
     * Only sets the flag. Unlike clearBanner, it neither removes the banner from the manager nor
     * changes the state.
     */
    /** The tooltip dialog shows the banner: it is logged and recorded as displayed once. */
    fun onTooltipShown(banner: Banner) {
        BannerManager.logBannerView(banner.id)
        BannerManager.markBannersDisplayed(listOf(banner))
    }

    fun clearBannerState(currentBanner: Banner) {
        currentBanner.isCleared = true
    }

    /**
     * The listener runs on every layout pass, but recordViewRect stores and publishes only the
     * first rect for each view id.
     */
    fun observeViewLayout(value: View) {
        value.viewTreeObserver.addOnGlobalLayoutListener {
            recordViewRect(this, value)
        }
    }

    fun showTooltip() {
        tooltipTriggerSubject.onNext(true)
    }

    /**
     * Only lowers the trigger when a VIP banner is current, so tooltips at other positions keep
     * their trigger.
     */
    fun hideTooltip() {
        if (isVipBannerShown) {
            tooltipTriggerSubject.onNext(false)
        }
    }

    fun showTooltipIfVip() {
        if (isVipBannerShown) {
            tooltipTriggerSubject.onNext(true)
        }
    }

    /**
     * A visible bottom menu blocks the tooltip in both the combined condition and ShowCondition.
     */
    fun setBottomMenuVisible(visible: Boolean) {
        bottomMenuSubject.onNext(visible)
    }

    /**
     * The quality-mode list counts as a bottom menu: while it is shown, the tooltip is blocked.
     */
    fun setQualityModeVisibility(visibility: Observable<Boolean>) {
        disposables.add(visibility.distinctUntilChanged().subscribe { setBottomMenuVisible(it) })
    }

    /**
     * Receives the banner and the original click action, so the callback decides whether and how
     * to run it.
     */
    fun setActionCallback(action: ((Banner, (Any?) -> Unit) -> Unit)?) {
        actionCallback = action
    }

    fun setCanShow(canShow: Boolean) {
        this.canShow = canShow
    }

    /** A tooltip is up (not dismissed). */
    fun isTooltipActive(): Boolean = !isDismissed

    /** Marks the tooltip as shown, so it counts as dismissed and is not raised again. */
    fun setTooltipShown(shown: Boolean) = setDismissed(shown)

    /** The more layer covers the top: the VIP tooltip is lowered while it is open. */
    fun onMoreLayerShown() = hideTooltip()

    fun onMoreLayerHidden() = showTooltipIfVip()

    fun setDismissed(dismissed: Boolean) {
        dismissedSubject.onNext(dismissed)
    }

    fun bindQualityViewVisible(qualityViewVisible: Observable<Boolean>) {
        tooltipOrganizer.bindQualityViewVisible(qualityViewVisible)
    }

    /**
     * Lowers the trigger unconditionally, unlike hideTooltip.
     */
    fun hideTrigger() {
        tooltipTriggerSubject.onNext(false)
    }

    /**
     * Acts only while the state is Presented with the same banner id as floatingBanner. It clears
     * the banner like clearBanner does, but without marking it tapped or recording it as shown.
     */
    fun dismissCurrentBanner() {
        floatingBanner?.let { banner ->
            currentShownBanner(this)?.takeIf { it.id == banner.id }?.let {
                banner.isCleared = true
                BannerManager2.getInstance().clearCameraBanner()
                tooltipOrganizer.clearCameraTooltipTrigger()
                stateSubject.onNext(ViewState.Idle)
                if (banner.displayGapSec == 2.toLong()) {
                    BannerManager.deleteBannerFiles(banner)
                    BannerManager.requestOverview()
                }
            }
        }
    }

    /**
     * Releases the organizer before disposing all banner subscriptions.
     */
    override fun onCleared() {
        tooltipOrganizer.clearDisposables()
        disposables.dispose()
        super.onCleared()
    }

    /**
     * A synchronous check the organizer can evaluate at any time. It reads the banner's live
     * cleared flag and the bottom menu's last value, which always exists because that subject has
     * a default.
     */
    private class ShowCondition(
        private val mode: CameraModel.CameraRunMode,
        private val banner: Banner,
        private val model: CameraTooltipViewModel
    ) : MainTooltipOrganizer.TooltipAvailability {
        override fun isAvailable(): Boolean {
            return !banner.isCleared &&
                !mode.runMode.isPreviewCamera() &&
                !SodaFloatingBanner.isAnyVisible() &&
                !model.bottomMenuSubject.requireValue()
        }
    }

    fun getState(): Observable<ViewState> = state

    private fun getTooltipSubject(): Observable<HashMap<Int, Rect>> = viewRectsSubject

    /**
     * Builds the view model with the given run mode for any requested class, and casts it
     * unchecked.
     */
    class Factory(private val runMode: CameraModel.CameraRunMode) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = CameraTooltipViewModel(runMode) as T
    }

    companion object {
        /**
         * Publishes the same mutable map instance each time. getViewRectSingle then looks up its
         * own id in it.
         */
        private fun recordViewRect(model: CameraTooltipViewModel, view: View) {
            if (!model.viewRects.containsKey(view.id)) {
                val rect = Rect()
                view.getGlobalVisibleRect(rect)
                model.viewRects[view.id] = rect
                model.viewRectsSubject.onNext(model.viewRects)
            }
        }

        /**
         * Returns null when no state has been emitted yet or the current state is Idle.
         */
        private fun currentShownBanner(model: CameraTooltipViewModel): Banner? {
            return model.stateSubject.takeIf { it.hasValue() }?.let { subject ->
                val state: Any? = subject.requireValue()
                (state as? ViewState.Presented)?.banner
            }
        }

        /**
         * Visible presentation, used only for a banner's first camera tooltip.
         */
        private fun emitShown(model: CameraTooltipViewModel, banner: Banner, rect: Rect) {
            model.stateSubject.onNext(ViewState.Presented(banner, rect, true))
        }

        private fun emitHidden(model: CameraTooltipViewModel, banner: Banner, rect: Rect) {
            model.stateSubject.onNext(ViewState.Presented(banner, rect, false))
        }

        private fun emitIdle(model: CameraTooltipViewModel) {
            model.stateSubject.onNext(ViewState.Idle)
        }
    }
}

/*
 * Drives the camera screen's badge and tooltip banners. It takes a banner map keyed by position
 * from BannerManager, keeps it in bannersByPosition, and turns visibility changes into Event
 * values on events for the view to render. Each loaded map rebuilds the subscriptions to the
 * camera-visible, quality-mode and VIP-visible BehaviorSubjects, so the setters work whether they
 * are called before or after banners arrive. Banners with a display duration get a timer that
 * marks them cleared and re-emits them when it runs out. Tooltip calls pass a banner to the
 * handler given to setActionHandler and then record it as clicked, which also cancels its timer.
 */
package com.linecorp.sodacam.android.camera.vm

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.AnalyticsLogger
import unnamed.BannerManager
import unnamed.RxUtils

@SuppressLint("CheckResult")
class BadgeBannerViewModel(cameraRunMode: CameraModel.CameraRunMode) : ViewModel() {

    companion object {
        /**
         * Returns the seconds a banner may still stay shown, where Long.MAX_VALUE means no limit:
         * either there is no duration or displayDuration does not parse as a number. A first
         * showing gets the full duration. Otherwise the time since lastDisplayTime is subtracted
         * using integer division, so a duration of "10" last shown 4.5 s ago gives 10 - 4 = 6. The
         * result can be zero or negative once the time has passed.
         */
        fun Banner.computeRemainingSeconds(isFirst: Boolean): Long {
            if (!hasDisplayDuration()) return Long.MAX_VALUE
            val now = System.currentTimeMillis()
            val lastDisplayTimeStamp = lastDisplayTime
            val displayDurationSec: Long
            try {
                displayDurationSec = displayDuration.toLongOrNull() ?: return Long.MAX_VALUE
            } catch (e: Exception) {
                return Long.MAX_VALUE
            }
            return when {
                isFirst -> displayDurationSec
                lastDisplayTimeStamp > 0L -> {
                    (displayDurationSec - ((now - lastDisplayTimeStamp) / 1000))
                }
                else -> displayDurationSec
            }
        }
    }

    /**
     * Set by the view and given the banner plus a callback that reports success. While it is null,
     * every tooltip call reports failure.
     */
    private var onBannerAction: ((Banner, (isActionSuccess: Boolean) -> Unit) -> Unit)? = null
    /**
     * Timer subscriptions are also added here, and are removed again when they are cancelled or
     * run out.
     */
    private val streamDisposables = CompositeDisposable() // 살아있는 동안 유지되는 스트림들
    private val subscriptions = CompositeDisposable() // 배너 목록 갱신 시 교체
    /**
     * Holds the current banner for each position key, such as "GNB_CAMERA" or "VIP_BENEFIT". A
     * reload replaces entries but never removes them.
     */
    private var bannersByPosition = HashMap<String, Banner>()

    /**
     * Keyed by banner id, so clicking or hiding a banner can cancel its own countdown.
     */
    private val pendingTimers = HashMap<Long, Disposable>()

    val events = PublishSubject.create<Event>()

    /**
     * Starts as true, so common and filter banners get a first value as soon as banners load.
     */
    private var visibleState: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)
    /**
     * Starts as false, so the first VIP emission after a load takes the hidden path.
     */
    private val vipVisibleState: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * Has no initial value, so filter and style banners are not handled until setQualityMode has
     * been called at least once.
     */
    private val qualityModeState: BehaviorSubject<QualityMode> = BehaviorSubject.create()

    init {
        // Only non-empty maps pass, and none pass while the run mode is a preview camera.
        streamDisposables.add(
            BannerManager.getStudioTagObservable()
                .filter { it.hasBanners() }
                .filter { cameraRunMode.isNotPreviewMode(it) }
                .subscribe(::onBannersLoaded)
        )
    }

    override fun onCleared() {
        super.onCleared()
        streamDisposables.clear()
        subscriptions.clear()
    }

    fun setQualityMode(qualityMode: QualityMode) = qualityModeState.onNext(qualityMode)

    /**
     * Passes true for cameraTooltipSchemeAction with an empty callback, so the registered handler
     * is skipped. Unknown keys are ignored.
     */
    fun runTooltipAt(position: String) {
        when (position) {
            "GNB_CAMERA" -> runGnbCameraTooltip(true) { }
            "STYLE" -> runStyleTooltip(true) { }
            "GNB_FEED" -> runGnbFeedTooltip(true) { }
            "GNB_HOME" -> runGnbHomeTooltip(true) { }
            "FILTER" -> runFilterTooltip(true) { }
        }
    }

    fun runGnbHomeTooltip(
        cameraTooltipSchemeAction: Boolean,
        action: (isActionSuccess: Boolean) -> Unit
    ) {
        runBannerTooltip("GNB_HOME", cameraTooltipSchemeAction, action)
    }

    fun runStyleTooltip(
        cameraTooltipSchemeAction: Boolean,
        action: (isActionSuccess: Boolean) -> Unit
    ) {
        runBannerTooltip("STYLE", cameraTooltipSchemeAction, action)
    }

    fun runVipBenefitTooltip(
        cameraTooltipSchemeAction: Boolean,
        action: (isActionSuccess: Boolean) -> Unit
    ) {
        runBannerTooltip("VIP_BENEFIT", cameraTooltipSchemeAction, action)
    }

    fun runFilterTooltip(
        cameraTooltipSchemeAction: Boolean,
        action: (isActionSuccess: Boolean) -> Unit
    ) {
        runBannerTooltip("FILTER", cameraTooltipSchemeAction, action)
    }

    fun runGnbCameraTooltip(
        cameraTooltipSchemeAction: Boolean,
        action: (isActionSuccess: Boolean) -> Unit
    ) {
        runBannerTooltip("GNB_CAMERA", cameraTooltipSchemeAction, action)
    }

    fun runGnbFeedTooltip(
        cameraTooltipSchemeAction: Boolean,
        action: (isActionSuccess: Boolean) -> Unit
    ) {
        runBannerTooltip("GNB_FEED", cameraTooltipSchemeAction, action)
    }

    private fun runBannerTooltip(
        bannerPosition: String,
        cameraTooltipSchemeAction: Boolean,
        action: (isActionSuccess: Boolean) -> Unit
    ) {
        val banner = bannersByPosition[bannerPosition]
        // Reports failure when the position has no banner, the banner is already cleared, or no
        // handler is registered.
        if (banner == null || banner.isCleared || onBannerAction == null) {
            action(false)
        } else {
            // When true, the callback gets true directly instead of going through the handler. In
            // both branches the banner is then treated as clicked.
            if (cameraTooltipSchemeAction) {
                action(cameraTooltipSchemeAction)
            } else {
                onBannerAction?.invoke(banner, action)
            }
            onBannerClicked(banner)
        }
    }

    /**
     * The view receives one changed banner, a list of banners to hide, or a list of banners to
     * show.
     */
    sealed class Event {
        class SingleBannerEvent(val banner: Banner) : Event()
        class HiddenBannersEvent(val bannerList: List<Banner>) : Event()
        class VisibleBannersEvent(val bannerList: List<Banner>) : Event()
    }

    fun clearActionHandler() {
        onBannerAction = null
    }

    fun reportBannerSeen(id: Long) {
        BannerManager.logBannerView(id)
    }

    fun setActionHandler(action: (Banner, (isActionSuccess: Boolean) -> Unit) -> Unit) {
        onBannerAction = action
    }

    fun setVipVisible(isVipVisible: Boolean) = vipVisibleState.onNext(isVipVisible)

    fun setCameraVisible(isVisible: Boolean) = visibleState.onNext(isVisible)

    private fun onBannersLoaded(newBannerMap: HashMap<String, Banner>) {
        // Old streams and timers are torn down before the merge so they cannot fire against the
        // new map. The new subscriptions at once replay the subjects' latest values.
        subscriptions.clear()
        disposeAllTimers()
        mergeBanners(newBannerMap)

        // Filter and style banners show only while the camera is visible and the quality mode is
        // not iPhone mode. combineLatest waits until both subjects have a value.
        val noVipFilterStyleObservable = Observable.combineLatest<Boolean, QualityMode, Boolean>(
            visibleState,
            qualityModeState,
            BiFunction { isVisible, mode -> isVisible && !mode.isIPhoneMode() }
        )

        // Only the first visible value counts as a first showing, which logs views and marks
        // banners displayed. Later values at the next subscription do not.
        val firstSubscription =
            visibleState.filter { it }.take(1).subscribe({ updateCommonBanners(it) }, { })
        RxUtils.addTo(firstSubscription, subscriptions)

        val nextCommonDisposable =
            visibleState.skipWhile { !it }.skip(1).subscribe({ updateNonVipBanners(it) }, { })
        RxUtils.addTo(nextCommonDisposable, subscriptions)
        // 첫 번째 노출에서만 isFirst 로 표시
        var isFirstEvent = true
        val firstFilterEvent =
            noVipFilterStyleObservable.subscribe({ isVisible ->
                updateFilterBanners(isVisible, isFirstEvent)
                // The flag flips only after a visible emission, so hidden emissions do not use up
                // the first showing. For example, false then true gives isFirst true on the second
                // call.
                if (isVisible) isFirstEvent = false
            }, { })
        RxUtils.addTo(firstFilterEvent, subscriptions)

        val firstVipDisposable =
            vipVisibleState.take(1).subscribe({ updateVipBanners(it) }, { })
        RxUtils.addTo(firstVipDisposable, subscriptions)

        val nextVipDisposable =
            vipVisibleState.skip(1).subscribe({ updateVipOnToggle(it) }, { })
        RxUtils.addTo(nextVipDisposable, subscriptions)
    }

    /**
     * Common banners are those outside the VIP, filter and style positions. Cleared ones go to the
     * hidden list, and nothing is emitted while hidden.
     */
    private fun updateCommonBanners(b: Boolean) {
        if (b) {
            val bannerVisible =
                bannersByPosition.values.filter { !it.isVipPosition() }
                    .filter { !it.isFilterPosition() }
                    .filter { !it.isStylePosition() }
            showBanners(
                visibleList = bannerVisible.filter { !it.isCleared },
                invisibleList = bannerVisible.filter { it.isCleared },
                isFirst = true
            )
        }
    }

    private fun updateNonVipBanners(it: Boolean) {
        if (it) {
            val b =
                bannersByPosition.values.filter { !it.isVipPosition() }
                    .filter { !it.isFilterPosition() }
                    .filter { !it.isStylePosition() }
            showBanners(
                visibleList = b.filter { !it.isCleared },
                invisibleList = b.filter { it.isCleared },
                isFirst = false
            )
        }
    }

    private fun updateFilterBanners(isVisible: Boolean, isFirst: Boolean) {
        if (isVisible) {
            val filterStyleList =
                bannersByPosition.values.filter { it.isFilterPosition() || it.isStylePosition() }
            showBanners(
                visibleList = filterStyleList.filter { !it.isCleared },
                invisibleList = filterStyleList.filter { it.isCleared },
                isFirst = isFirst
            )
        } else {
            // While hidden, every filter and style banner is sent as hidden, whatever its cleared
            // state.
            val filterStyleList =
                bannersByPosition.values.filter { it.isFilterPosition() || it.isStylePosition() }
            showBanners(
                visibleList = emptyList(),
                invisibleList = filterStyleList,
                isFirst = false
            )
        }
    }

    private fun updateVipBanners(it: Boolean) {
        if (it) {
            val vipList = bannersByPosition.values.filter(Banner::isVipPosition)
            showBanners(
                visibleList = vipList.filter { !it.isCleared },
                invisibleList = vipList.filter { it.isCleared },
                isFirst = true
            )
        } else {
            // While VIP is hidden, only the "VIP_BENEFIT" banner is re-emitted, as a single event.
            bannersByPosition["VIP_BENEFIT"]?.let {
                events.onNext(Event.SingleBannerEvent(it))
            }
        }
    }

    private fun updateVipOnToggle(it: Boolean) {
        if (it) {
            val vipNon = bannersByPosition.values.filter(Banner::isVipPosition)
            showBanners(
                visibleList = vipNon.filter { !it.isCleared },
                invisibleList = vipNon.filter { it.isCleared },
                isFirst = false
            )
        } else {
            bannersByPosition["VIP_BENEFIT"]?.let {
                events.onNext(Event.SingleBannerEvent(it))
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun scheduleBannerTimers(banners: List<Banner>, isFirst: Boolean) {
        banners.forEach { banner ->
            val remaining = banner.computeRemainingSeconds(isFirst)
            // Banners with unlimited or used-up time get no timer.
            if (remaining > 0L && remaining != Long.MAX_VALUE) {
                // A new timer for the same id replaces the map entry.
                banner.cancelTimer()
                pendingTimers[banner.id] = Observable.timer(remaining, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { hideBannerAfterTimeout(banner) }
                    .also { disposable -> streamDisposables.add(disposable) }
            }
        }
    }

    private fun hideBannerAfterTimeout(banner: Banner) {
        // Marking the banner cleared makes later refreshes put it in the hidden list.
        banner.isCleared = true
        banner.cancelTimer()
        events.onNext(Event.SingleBannerEvent(banner))
    }

    private fun mergeBanners(newBannerMap: HashMap<String, Banner>) {
        newBannerMap.forEach { bannerPosition, banner -> putBanner(bannerPosition, banner) }
    }

    private fun putBanner(bannerPosition: String, banner: Banner) {
        val exist = bannersByPosition[bannerPosition]
        // An existing banner with the same id is kept, which preserves its isCleared state and the
        // object its timer refers to.
        if (exist == null || exist.id != banner.id) bannersByPosition[bannerPosition] = banner
    }

    private fun disposeAllTimers() =
        pendingTimers.forEach { timerId, disposable -> disposeTimer(timerId, disposable) }

    private fun disposeTimer(timerId: Long, disposable: Disposable) {
        streamDisposables.remove(disposable)
    }

    private fun Banner.cancelTimer() {
        pendingTimers[id]?.let { streamDisposables.remove(it) }
    }

    private fun showBanners(
        visibleList: List<Banner>,
        invisibleList: List<Banner>,
        isFirst: Boolean
    ) {
        // Logging and marking as displayed happen only on a first showing.
        if (isFirst) {
            visibleList.forEach { BannerManager.logBannerView(it.id) }
            BannerManager.markBannersDisplayed(visibleList)
        }
        scheduleBannerTimers(visibleList, isFirst)
        // The visible event is always sent, even with an empty list. The hidden event is sent only
        // when there is something to hide, and those banners' timers are cancelled.
        events.onNext(Event.VisibleBannersEvent(visibleList))
        if (invisibleList.isNotEmpty()) {
            events.onNext(Event.HiddenBannersEvent(invisibleList))
            invisibleList.forEach { it.cancelTimer() }
        }
    }

    /** The banner shown at the position was clicked (no banner there: nothing happens). */
    fun onBannerClicked(position: String) {
        bannersByPosition[position]?.let { onBannerClicked(it) }
    }

    private fun onBannerClicked(banner: Banner) {
        // Marks the banner tapped and cleared, stores it through BannerManager, cancels its timer,
        // emits it, and sends an analytics click tagged "BN:" plus its id.
        banner.isTabed = true
        banner.isCleared = true
        BannerManager.recordBannerShown(banner)
        BannerManager.saveBanner(banner)
        banner.cancelTimer()
        events.onNext(Event.SingleBannerEvent(banner))
        AnalyticsLogger.sendEvent(
            "camera",
            "banner",
            "click",
            "BN:" + banner.id
        )
    }

    /**
     * Ignores modelClass and always builds a BadgeBannerViewModel for the given run mode.
     */
    class Factory(private val cameraRunMode: CameraModel.CameraRunMode) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return BadgeBannerViewModel(cameraRunMode) as T
        }
    }
}

private fun HashMap<String, Banner>.hasBanners(): Boolean = isNotEmpty()

/**
 * The result depends only on the run mode. The map parameter exists so the function fits the
 * stream's filter.
 */
private fun CameraModel.CameraRunMode.isNotPreviewMode(it: HashMap<String, Banner>): Boolean =
    !this.runMode.isPreviewCamera()

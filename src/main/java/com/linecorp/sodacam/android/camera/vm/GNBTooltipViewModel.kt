/*
 * Shows one GNB tooltip banner at a time and publishes whether it is showing or hidden through a
 * subject the UI observes. It takes the first valid banner from the banner manager and registers a
 * visibility condition for it with the shared tooltip organizer. When the organizer's tooltip type
 * changes, an enabled flag flips: the first true shows the banner, marks it displayed and may
 * start an auto-clear timer, and every false hides it. Tab requests are routed by position to the
 * show methods. These run the injected banner action, and then the click handling, only for a
 * banner that has not been cleared.
 */
package com.linecorp.sodacam.android.camera.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.vm.BadgeBannerViewModel.Companion.computeRemainingSeconds
import com.linecorp.sodacam.android.camera.tooltip.MainTooltipOrganizer
import com.linecorp.sodacam.android.san.floatingbanner.SodaFloatingBanner

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.rx2.rxObservable

import unnamed.AnalyticsLogger
import unnamed.AppContainerHolder
import unnamed.BannerManager
import unnamed.TooltipOrganizerHolder as TooltipOrganizerProvider
import com.linecorp.sodacam.android.utils.addTo

class GNBTooltipViewModel(cameraRunMode: CameraModel.CameraRunMode) : ViewModel() {

    /**
     * Auto-clear timer for the current banner. It is also held in disposables, so clearing that
     * set stops it too.
     */
    private var bannerTimer: Disposable? = null

    private var currentBanner: Banner? = null

    /**
     * Set through setBannerAction. The show methods call it with the current banner and the
     * caller's callback. It is nulled in onCleared, or by setBannerAction(null).
     */
    private var bannerAction: ((Banner, (Boolean) -> Unit) -> Unit)? = null

    /**
     * Holds subscriptions for one banner. It is cleared when a new banner arrives and when the
     * banner is clicked.
     */
    private val disposables = CompositeDisposable()
    /**
     * Holds the subscriptions made at construction. It is cleared only in onCleared.
     */
    private val lifecycleDisposables = CompositeDisposable()
    /**
     * Starts at false, so each new subscriber gets false right away.
     */
    private val enabledSubject = BehaviorSubject.createDefault(false)

    sealed class TooltipState {
        class TooltipShowing(val banner: Banner) : TooltipState()
        object TooltipHidden : TooltipState()
    }

    private val tooltipOrganizer = TooltipOrganizerProvider.getOrganizer()
    /**
     * Has no initial value, so hasValue() is false until the first state is published. Until then,
     * the show methods do not treat the tooltip as hidden.
     */
    private val tooltipStateSubject = BehaviorSubject.create<TooltipState>()
    private val tooltipState = tooltipStateSubject as Observable<TooltipState>

    val currentBannerValue: Banner?
        get() = currentBanner

    init {
        setupSubscriptions(cameraRunMode)
    }

    private fun setupSubscriptions(cameraRunMode: CameraModel.CameraRunMode) {
        // Because of take(1) after the filter, only the first non-NULL banner is ever handled by
        // this view model. Later emissions are ignored.
        val bannerObservable = BannerManager.getGnbTooltipObservable()
            .distinctUntilChanged()
            .filter { it.isValidBanner() }
            .take(1)

        lifecycleDisposables.add(
            bannerObservable
                .subscribe { banner ->
                    onBannerReceived(cameraRunMode, banner)
                }
        )

        // MainTooltipOrganizer의 상태 변경 감지
        tooltipOrganizer.getTooltipResult()
            .subscribe(
                { onTooltipTypeChanged(it) },
                { it.printStackTrace() }
            )
            .addTo(lifecycleDisposables)
    }

    private fun Banner.isValidBanner(): Boolean = this != Banner.NULL

    private fun onBannerReceived(cameraRunMode: CameraModel.CameraRunMode, banner: Banner) {
        // If a banner with the same id arrives again, it keeps the cleared flag of the earlier
        // one.
        currentBanner?.let {
            if (banner.id == it.id) {
                banner.isCleared = it.isCleared
            }
        }
        currentBanner = banner
        // Drops the previous banner's enabled subscriptions and its timer before new ones are
        // added.
        disposables.clear()
        // Loads whether the GNB_CAMERA floating banner is cleared. If it is not, later cleared updates
        // are followed. If it is, a single true is emitted.
        val clearObservable = rxObservable<Boolean> { send(AppContainerHolder.container.floatingBannerRepository.loadFloatingBanner(SodaFloatingBanner.Position.GNB_CAMERA.value)) }
            .flatMap { isCleared ->
                if (!isCleared) {
                    AppContainerHolder.container.floatingBannerRepository
                        .observeCleared(SodaFloatingBanner.Position.GNB_CAMERA.value)
                        .asObservable()
                } else {
                    Observable.just(true)
                }
            }

        // combineLatest emits only after both sources have emitted. The floating banner map is
        // ignored and only re-triggers the condition with the latest cleared value.
        tooltipOrganizer.registerCondition(
            Observable.combineLatest(
                clearObservable,
                SodaFloatingBanner.visibleFlow().asObservable(),
                BiFunction { floatingBannerCleard: Boolean, _: Map<*, *> -> floatingBannerCleard }
            ),
            CameraRunModeTooltipCondition(cameraRunMode)
        )

        // The behavior subject still holds false at this point. The hide subscription below
        // therefore fires at once and publishes TooltipHidden before anything is shown.
        val enabledObservable = enabledSubject.distinctUntilChanged()

        // Reacts only to the first true for this banner, so the banner is shown and counted at
        // most once.
        disposables.add(
            enabledObservable
                .filter { it }
                .take(1)
                .subscribe(
                    { onBannerShown(banner, it) },
                    { }
                )
        )

        // Every later false hides the tooltip again. The banner is not shown a second time.
        disposables.add(
            enabledObservable
                .filter { !it }
                .subscribe { setTooltipHidden(it) }
        )
    }

    private fun setTooltipHidden(it: Boolean) {
        tooltipStateSubject.onNext(TooltipState.TooltipHidden)
    }

    private fun onTooltipTypeChanged(tooltipType: MainTooltipOrganizer.TooltipType) {
        if (tooltipType == MainTooltipOrganizer.TooltipType.GNBTooltip) {
            setEnabled(true)
        } else {
            setEnabled(false)
        }
    }

    /**
     * Publishes hidden only when a live timer exists and makeInvisible is true. With the default
     * false, it only disposes the timer and drops the reference.
     */
    private fun dismissTimer(makeInvisible: Boolean = false) {
        if (bannerTimer?.isDisposed == false && makeInvisible) {
            tooltipStateSubject.onNext(TooltipState.TooltipHidden)
        }
        bannerTimer?.dispose()
        bannerTimer = null
    }

    /**
     * Always passes true as the first-time flag, whatever isFirst holds.
     */
    private fun onBannerShown(banner: Banner, isFirst: Boolean) {
        tooltipStateSubject.onNext(TooltipState.TooltipShowing(banner))
        registerBanner(banner, true)
        scheduleAutoClear(banner, true)
    }

    private fun scheduleAutoClear(banner: Banner, isFirstTime: Boolean) {
        // No timer is started when the delay is zero or less, or is Long.MAX_VALUE. For example, a
        // delay of 5 hides the banner on the main thread 5 seconds after it is shown.
        val delaySeconds = banner.computeRemainingSeconds(isFirstTime)
        if (delaySeconds > 0 && delaySeconds != Long.MAX_VALUE) {
            bannerTimer = Observable.timer(delaySeconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { clearBannerAfterDelay(banner, delaySeconds) },
                    { it.printStackTrace() }
                )
            disposables.add(bannerTimer!!)
        }
    }

    /**
     * Setting isCleared makes later show calls report false for this banner.
     */
    private fun clearBannerAfterDelay(banner: Banner, delaySeconds: Long) {
        banner.isCleared = true
        tooltipStateSubject.onNext(TooltipState.TooltipHidden)
    }

    fun getTooltipState(): Observable<TooltipState> = tooltipState

    /**
     * The banner is marked tapped and cleared and saved before the state is hidden. Clearing
     * disposables also stops the timer and the enabled listeners, so this banner cannot be shown
     * again.
     */
    fun onBannerClicked(banner: Banner) {
        banner.isTabed = true
        banner.isCleared = true
        BannerManager.recordBannerShown(banner)
        BannerManager.saveBanner(banner)
        tooltipStateSubject.onNext(TooltipState.TooltipHidden)
        disposables.clear()
        dismissTimer()
        tooltipOrganizer.dismissTooltip()
        AnalyticsLogger.logEvent("camera", "banner", "click", "BN:${banner.id}")
    }

    /**
     * Steps run in order. Preview camera means false. A last published state of hidden means
     * false. Otherwise the action is invoked only for an uncleared GNB_CAMERA banner when an
     * action is set, and then the banner is treated as clicked. The action decides what the
     * callback receives.
     */
    fun showCameraTooltip(isPreviewCamera: Boolean, action: (Boolean) -> Unit) {
        if (isPreviewCamera) {
            action.invoke(false)
        } else if (tooltipStateSubject.hasValue() && tooltipStateSubject.value is TooltipState.TooltipHidden) {
            action.invoke(false)
        } else if (currentBannerValue?.validPosition == "GNB_CAMERA") {
            currentBannerValue?.let { currentBanner ->
                val bannerAction = bannerAction
                if (!currentBanner.isCleared && bannerAction != null) {
                    bannerAction.invoke(currentBanner, action)
                    onBannerClicked(currentBanner)
                } else {
                    action.invoke(false)
                }
            } ?: action.invoke(false)
        } else {
            action.invoke(false)
        }
    }

    /**
     * Follows the same steps as showCameraTooltip, for GNB_FEED banners.
     */
    fun showFeedTooltip(isPreviewCamera: Boolean, action: (Boolean) -> Unit) {
        if (isPreviewCamera) {
            action.invoke(false)
        } else if (tooltipStateSubject.hasValue() && tooltipStateSubject.value is TooltipState.TooltipHidden) {
            action.invoke(false)
        } else if (currentBannerValue?.validPosition == "GNB_FEED") {
            currentBannerValue?.let { currentBanner ->
                val bannerAction = bannerAction
                if (!currentBanner.isCleared && bannerAction != null) {
                    bannerAction.invoke(currentBanner, action)
                    onBannerClicked(currentBanner)
                } else {
                    action.invoke(false)
                }
            } ?: action.invoke(false)
        } else {
            action.invoke(false)
        }
    }

    /**
     * Follows the same steps as showCameraTooltip, for GNB_HOME banners.
     */
    fun showHomeTooltip(isPreviewCamera: Boolean, action: (Boolean) -> Unit) {
        if (isPreviewCamera) {
            action.invoke(false)
        } else if (tooltipStateSubject.hasValue() && tooltipStateSubject.value is TooltipState.TooltipHidden) {
            action.invoke(false)
        } else if (currentBannerValue?.validPosition == "GNB_HOME") {
            currentBannerValue?.let { currentBanner ->
                val bannerAction = bannerAction
                if (!currentBanner.isCleared && bannerAction != null) {
                    bannerAction.invoke(currentBanner, action)
                    onBannerClicked(currentBanner)
                } else {
                    action.invoke(false)
                }
            } ?: action.invoke(false)
        } else {
            action.invoke(false)
        }
    }

    /**
     * Always passes false for preview camera. For a null or unknown position, the callback is
     * never invoked.
     */
    fun requestTooltip(position: String?, action: (Boolean) -> Unit) {
        when (position) {
            "GNB_CAMERA" -> showCameraTooltip(false, action)
            "GNB_FEED" -> showFeedTooltip(false, action)
            "GNB_HOME" -> showHomeTooltip(false, action)
            else -> {}
        }
    }

    fun setEnabled(enabled: Boolean) {
        enabledSubject.onNext(enabled)
    }

    fun setBannerAction(action: ((Banner, (Boolean) -> Unit) -> Unit)?) {
        bannerAction = action
    }

    /**
     * Marks the banner displayed only when firstPassed is true.
     */
    fun registerBanner(banner: Banner, firstPassed: Boolean) {
        if (firstPassed) {
            BannerManager.markBannersDisplayed(listOf(banner))
        }
    }

    /**
     * Releases the shared organizer and drops the banner action, so no reference to it is kept
     * after the view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        lifecycleDisposables.clear()
        disposables.clear()
        tooltipOrganizer.release()
        bannerAction = null
    }

    /**
     * Always builds GNBTooltipViewModel, whatever modelClass asks for. The cast is unchecked.
     */
    class Factory(private val runMode: CameraModel.CameraRunMode) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            GNBTooltipViewModel(runMode) as T
    }

    /**
     * Runs the banner action of a GNB tooltip position through its show method (the tap comes
     * from the shown tooltip, so not from a preview camera). Other positions are ignored.
     */
    fun handlePosition(position: String, action: (Boolean) -> Unit) {
        when (position) {
            "GNB_CAMERA" -> showCameraTooltip(false, action)
            "GNB_FEED" -> showFeedTooltip(false, action)
            "GNB_HOME" -> showHomeTooltip(false, action)
        }
    }
}

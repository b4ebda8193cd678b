/*
 * Runs the camera's quality-mode guide banner, a lazily inflated view with an icon, a message and
 * an underlined button whose content follows the current QualityMode and the high-res unlock
 * state. observeSubscription folds dialog and VIP events, mode, availability and two visibility
 * gates into one show/hide decision and passes it to the tooltip view model. A separate
 * subscription to that view model's tooltipState inflates and binds the banner through
 * showGuideButton. A button click posts a HighQualityGuideClickAction, which logs and opens either
 * the splash dialog or the subscription dialog. Every subscription goes into one
 * CompositeDisposable, and dispose() calls e() on it.
 */
package unnamed

import android.graphics.Paint
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.CameraBottomViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeSplashDialogFragment
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.view.tooltip.HighQualityTooltipViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.purchase.PriceFormatter
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment
import com.linecorp.sodacam.android.purchase.SubscriptionDialogViewModel
import com.linecorp.sodacam.android.san.unlock.SodaVipPosition
import com.linecorp.sodacam.android.san.unlock.getUsableCount
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function5
import com.linecorp.sodacam.android.utils.addTo
import com.linecorp.sodacam.android.utils.observeOnMainThread as observeOnMain

/**
 * Construction must happen after the activity's layout is set, because the view stub is looked up
 * when the presenter is created.
 */
class HighQualityInfoPresenter(
    private val activity: FragmentActivity,
    private val model: CameraModel) {

    /**
     * Only this view model needs a factory, which receives the camera run mode. All the view
     * models are activity-scoped, so they share state with other components of the same activity.
     */
    private val qualityModeViewModel: QualityModeViewModel by lazy {
        val factory = QualityModeViewModel.Factory(model.cameraRunMode)
        ViewModelProvider(activity, factory).get(QualityModeViewModel::class.java)
    }
    private val layoutPictureViewModel: LayoutPictureViewModel by lazy { ViewModelProvider(activity).get(LayoutPictureViewModel::class.java)}
    private val subscriptionDialogViewModel: SubscriptionDialogViewModel by lazy { ViewModelProvider(activity).get(SubscriptionDialogViewModel::class.java)}
    private val burstShotViewModel: BurstShotViewModel by lazy { ViewModelProvider(activity).get(BurstShotViewModel::class.java) }
    private val vipContentViewModel: VipContentViewModel by lazy { ViewModelProvider(activity).get(VipContentViewModel::class.java)}
    private val colorLightViewModel: ColorLightViewModel by lazy { ViewModelProvider(activity).get(ColorLightViewModel::class.java)}
    private val cameraBottomViewModel: CameraBottomViewModel by lazy { ViewModelProvider(activity).get(CameraBottomViewModel::class.java)}
    private val cameraModeViewModel: CameraModeViewModel by lazy { ViewModelProvider(activity).get(CameraModeViewModel::class.java) }
    private val highQualityTooltipViewModel : HighQualityTooltipViewModel by lazy { ViewModelProvider(activity).get(HighQualityTooltipViewModel::class.java)}

    /**
     * Looked up eagerly and inflated at most once, on the first call to showGuideButton.
     */
    private val viewStub = activity.findViewById<ViewStub>(R.id.high_quality_info_viewstub)
    private val disposables = CompositeDisposable()
    /**
     * Stays null until the stub is inflated, so bindMode and updateButtonEnabled do nothing before
     * the first tooltip state arrives.
     */
    private var inflatedView: View? = null


    init {
        observeSubscription()

        // Disables the guide button while a burst shot or the timer is running. combineLatest
        // sends nothing until both streams have emitted at least once.
        Observable
            .combineLatest(
                burstShotViewModel
                    .burstShotRunning()
                    .distinctUntilChanged(),
                model.timerStartedEvent,
                BiFunction<Boolean, Boolean, Boolean> { isBurstShotTakeRunning, isTimerRunning ->
                    isBurstShotTakeRunning || isTimerRunning /* 타이머 OR 버스트샷 기능을 사용중 이라는 의미 */
                }
            )
            .subscribe(::updateButtonEnabled)
            .addTo(disposables)

        // Rebinds with the current mode after an unlock, so the icon and the count text update;
        // this runs on the main thread because it touches views.
        vipContentViewModel
            .unlockTrigger
            .observeOnMain()
            .subscribe {
                bindMode(qualityModeViewModel.qualityMode)
            }
            .addTo(disposables)

        // Logs the banner view only when the tooltip is shown in high-res mode and the
        // hiResReserved flag was true. getAndSet(false) clears the flag, so repeated emissions log
        // nothing until it is set true again.
        highQualityTooltipViewModel
            .tooltipState()
            .filter { it.first && it.second.isHighQualityMode }
            .subscribe { pair ->
                if (qualityModeViewModel.hiResReserved.getAndSet(false)) {
                    showUnlockBanner("view")
                }
            }
            .addTo(disposables)

        // Repeated (show, mode) pairs are dropped, so the banner is rebound and animated only when
        // its visibility or mode changes.
        highQualityTooltipViewModel
            .tooltipState()
            .distinctUntilChanged()
            .subscribe { pair ->
                showGuideButton(pair.first, pair.second)
            }
            .addTo(disposables)
    }

    /**
     * Each flag decides whether a condition takes part; an excluded condition becomes
     * Observable.just(true) and never blocks. The result is true only while every included
     * condition holds. Example: preview screen, more layer hidden, not recording and no mode
     * changing gives true, and starting a recording turns it false.
     */
    private fun buildGate(
        previewVisible: Boolean,
        moreLayerInvisible: Boolean,
        notRecording: Boolean,
        qualityModeNotChanging: Boolean,
        layoutModeNotChanging: Boolean,
        colorLightNotChanging: Boolean
    ): Observable<Boolean> {
        val showByScreen = if (previewVisible) {
            model
                .screenState
                .map { it.isPreview() }
        } else Observable.just(true)

        // The first element of the moreLayerVisible pair is the visibility flag, which is negated
        // here.
        val showByMoreLayer = if (moreLayerInvisible) {
            model
                .moreLayerVisible
                .map { !it.first }
        } else Observable.just(true)

        val notShowByRecording = if (notRecording) {
            model
                .isVideoRecording
                .map { !it }
        } else Observable.just(true)

        val notShowByQualityMode = if (qualityModeNotChanging) {
            qualityModeViewModel
                .qualityModeChanging()
                .map { !it }
        } else Observable.just(true)

        val notShowByLayoutMode = if (layoutModeNotChanging) {
            layoutPictureViewModel
                .getLayoutModeObservable()
                .map { !it }
        } else Observable.just(true)

        val notShowByColorLightMode = if (colorLightNotChanging) {
            colorLightViewModel.getColorLightEnabled().map { !it }
        } else Observable.just(true)

        // The list form of combineLatest passes an Object array, hence the cast. Nothing is
        // emitted until all six sources have emitted once.
        return Observable
            .combineLatest(
                listOf(
                    showByScreen,
                    showByMoreLayer,
                    notShowByRecording,
                    notShowByQualityMode,
                    notShowByLayoutMode,
                    notShowByColorLightMode
                )
            ) {
                it.all { any -> any as Boolean }
            }
    }

    /**
     * isDisabled is true while the timer or a burst shot is active.
     */
    private fun updateButtonEnabled(isDisabled: Boolean) {
        inflatedView?.findViewById<TextView>(R.id.high_quality_info_button)?.let {
            it.setEnabledState(!isDisabled)
        }
    }

    /**
     * Decides whether the tooltip may show given the timer, burst shot and bottom layer state,
     * with a special case for high-res unlock banners.
     */
    private fun buildTooltipGate(): Observable<Boolean> {
        return Observable.combineLatest(
            model.timerStartedEvent.distinctUntilChanged(),
            model.onTimerToConfirm.distinctUntilChanged(),
            cameraBottomViewModel.bottomLayerVisible(),
            qualityModeViewModel.modeObservable,
            burstShotViewModel.burstShotRunning().distinctUntilChanged(),
            Function5<Boolean, Boolean, Boolean, QualityMode, Boolean, Boolean> { isTimerRunning, isTimerToConfirm, isBottomLayerVisible, mode, isBurstShotRunning ->
                val isTimerOrBurstShot = isTimerRunning || isTimerToConfirm || isBurstShotRunning
                // Example: no timer, no burst shot and the bottom layer hidden gives true in any
                // mode. With the bottom layer visible and nothing running, the result is false,
                // because the high-res branch also needs the timer or a burst shot.
                if (!isTimerOrBurstShot && !isBottomLayerVisible) {
                    true
                } else if (mode.isHighQualityMode) {
                    val container = AppContainerHolder
                        .getSanUnlockContainer()
                        .getUnlockState(SodaVipPosition.HIGH_RES)
                    // The tooltip may stay visible during a timer or burst shot only when a
                    // high-res unlock banner is offered.
                    container.isUnlockable() && container.isBannerAvailable() && isTimerOrBurstShot
                } else false
            }
        )
    }


    /**
     * The mode is captured when the click listener is set, not when the action runs.
     */
    class HighQualityGuideClickAction(
        private val presenter: HighQualityInfoPresenter,
        private val mode: QualityMode) : Runnable {

        override fun run() {
            // Skips the click after the fragment manager has saved state, because showNow would
            // then throw IllegalStateException.
            if (presenter.activity.supportFragmentManager.isStateSaved) return

            if (mode.isHighQualityMode) {
                // 잠금해제 배너 로그를 보낸 경우에는 가이드 버튼 클릭 로그를 보내지 않음
                if(presenter.showUnlockBanner("click").not()) {
                    AnalyticsLogger.sendClick("camera",
                        "hiresMode",
                        "guideBtn",
                        "GCT:" + if(presenter.model.isPreviewCamera()) "preview" else "main"
                    )
                }

                // showNow commits synchronously. The second argument tells whether the current
                // camera mode is video.
                QualityModeSplashDialogFragment.newInstance(
                        true,
                        presenter.cameraModeViewModel.currentMode().isVideo())
                    .showNow(presenter.activity.supportFragmentManager, "QualityModeSplashFragment")
            } else if (mode.isIPhoneMode()) {
                AnalyticsLogger.sendClick("camera",
                    "iphoneMode",
                    "guideBtn",
                    "GCT:" + if(presenter.model.isPreviewCamera()) "preview" else "main"
                )
                // Tags the purchase with the iPhone-mode position, the camera category and the
                // current VIP content for the subscription dialog.
                PurchaseNclicks(PurchaseNclicks.SubscriptionPosition.IPHONE_MODE).apply {
                    setCategory("camera")
                    setContent(presenter.vipContentViewModel.currentContent())
                }.let { SubscriptionDialogFragment.newInstance(it) }
                    .showNow(presenter.activity.supportFragmentManager, SubscriptionDialogFragment.TAG)
            }
        }
    }


    /**
     * Sets the icon, message and button label for the given mode, and does nothing before
     * inflation.
     */
    private fun bindMode(mode: QualityMode) {
        inflatedView?.apply {
            findViewById<ImageView>(R.id.high_quality_info_icon)?.let { imageView ->
                imageView.setImageResource(
                    if (mode.isHighQualityMode.not()) {
                        R.drawable.vip_badge
                    } else {
                        val container = AppContainerHolder
                            .getSanUnlockContainer()
                            .findUnlockState(SodaVipPosition.HIGH_RES)
                        // The unlock icon appears only in high-res mode for non-VIP users whose
                        // high-res state is unlockable with a banner available; every other case
                        // gets the VIP badge.
                        if (PriceFormatter.isVipUser().not() && container.isUnlockable() && container.isBannerAvailable()){
                            R.drawable.unlock_banner_icon
                        } else R.drawable.vip_badge
                    })
            }

            findViewById<TextView>(R.id.high_quality_info_text)?.let {
                it.text = when {
                    mode.isHighQualityMode -> {
                        val container = AppContainerHolder
                            .getSanUnlockContainer()
                            .findUnlockState(SodaVipPosition.HIGH_RES)

                        // A count-type unlock shows the formatted usable count; any other type
                        // shows the container's own text.
                        if (container.isUnlockable() && container.isBannerAvailable()) {
                            if (container.isCountType())
                                ResourceStrings.getFormattedString(R.string.camera_hires_unlock_count, container.getUsableCount())
                            else container.getText()
                        } else ResourceStrings.getString(R.string.hiresmode_guide_tooltip)
                    }
                    mode.isIPhoneMode() -> ResourceStrings.getString(R.string.iphone_mode_viptooltip)
                    else -> ResourceStrings.getString(R.string.hdskin_mode_tooltip)
                }
            }
            findViewById<TextView>(R.id.high_quality_info_button)?.let {
                it.setText(when {
                    mode.isHighQualityMode -> R.string.hiresmode_guide_button
                    mode.isIPhoneMode() -> R.string.iphone_mode_viptooltip_btn
                    else -> R.string.hdskin_mode_tooltip_btn
                })
            }

        }
    }

    /**
     * The stub is inflated on the first call even when show is false. The click listener is
     * reattached on every call so it carries the latest mode.
     */
    private fun showGuideButton(show: Boolean, mode : QualityMode) {
        val view = inflatedView ?: viewStub!!.inflate()
        inflatedView = view

        bindMode(mode)

        // The lookup goes through the root view, so it searches the whole window for this id.
        view.rootView.findViewById<TextView>(R.id.high_quality_info_button)?.let {
            it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            it.setOnClickListener {  v ->  onGuideClick(mode, v) }
        }

        VisibilityAnimator.animateVisibility(view, if (show) View.VISIBLE else View.GONE, true)
    }

    private fun onGuideClick(mode: QualityMode, view: View) {
        // Clicks are ignored while recording; a null value counts as not recording.
        if (model.isVideoRecording.getValue() == true) return
        // The action is posted instead of run directly, so the dialog is shown on a later
        // main-thread turn.
        MainThreadRunner.post ( HighQualityGuideClickAction(this, mode ))
    }

    /**
     * Logs a subscribe/ulkBanner event tagged with flowEntry ("view" or "click") only when the
     * high-res state is unlockable. The return value tells whether it logged.
     */
    private fun showUnlockBanner(flowEntry: String): Boolean {
        val position = SodaVipPosition.HIGH_RES
        val container = AppContainerHolder.getSanUnlockContainer().getUnlockState(position)
        return if (container.isUnlockable()) {
            val params = AnalyticsParams.build(
                container.getUnlockId(),
                position.id,
                container.getUsableCount(),
                null,
                false,
                vipContentViewModel
            )
            AnalyticsLogger.sendClick("subscribe", "ulkBanner", flowEntry, params)
            true
        } else false
    }

    /**
     * The merged first source only triggers a recompute and its value is ignored. Because
     * combineLatest needs every source, nothing is sent until a dialog-closed (false) event or a
     * VIP status change arrives.
     */
    private fun observeSubscription() {
        Observable
            .combineLatest(
                Observable.mergeArray(
                    subscriptionDialogViewModel
                        .dialogShowing()
                        .distinctUntilChanged()
                        .filter { isShow -> isShow.not() },
                    PriceFormatter.vipStatusChanged()),
                qualityModeViewModel.modeObservable.distinctUntilChanged(),
                qualityModeViewModel.availabilityObservable.distinctUntilChanged(),
                buildGate(true, true, true, true, true, true).distinctUntilChanged(),
                buildTooltipGate().distinctUntilChanged(),
                Function5<Boolean, QualityMode, Boolean, Boolean, Boolean, kotlin.Pair<QualityMode, Boolean>> { _, qualityMode, isAvailableTooltip, isAvailableFromScreen, isAvailableFromButton ->
                    qualityMode to (isAvailableTooltip && !PriceFormatter.isVipUser() && isAvailableFromScreen && isAvailableFromButton)
                })
            .observeOnMain()
            .subscribe { pair ->
                highQualityTooltipViewModel.updateTooltip(pair.second, pair.first)
            }
            .addTo(disposables)
    }

    /**
     * The subscriptions capture this presenter and, through it, the activity, so the owner must
     * call this when it is done.
     */
    fun dispose() {
        disposables.dispose()
    }

}

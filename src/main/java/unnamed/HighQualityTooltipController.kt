/*
 * Decides when to show the high-quality or iPhone-mode tooltip over the camera and wires its guide
 * button. The constructor subscribes to a combination of camera, quality-mode, subscription,
 * layout, burst and color-light streams. It reduces them to an (available, qualityMode) pair and
 * pushes a show flag into HighQualityTooltipViewModel. A second subscription renders that view
 * model's state: it inflates the ViewStub, sets the labels, binds the click handler and toggles
 * visibility. The owner must call dispose() to end both subscriptions.
 */
package unnamed

import android.graphics.Paint
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.view.tooltip.HighQualityTooltipViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment
import com.linecorp.sodacam.android.purchase.SubscriptionDialogViewModel
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeSplashDialogFragment
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function6
import io.reactivex.functions.Function7

class HighQualityTooltipController(
    private val activity: FragmentActivity,
    model: CameraModel
) {
    /**
     * The !! makes construction fail if the activity layout lacks this stub. A ViewStub can be
     * inflated only once, which is why the inflated view is cached in tooltipView.
     */
    private val tooltipViewStub: ViewStub = activity.findViewById(R.id.high_quality_info_viewstub)!!
    private var tooltipView: View? = null

    /**
     * Every view model here comes from the activity's ViewModelProvider, so these are the
     * activity-scoped instances other components also receive. Each is created lazily on first
     * use, which happens inside init. The quality-mode one is built through a factory that takes
     * the camera run mode.
     */
    private val qualityModeViewModel: QualityModeViewModel by lazy {
        ViewModelProvider(
            activity, QualityModeViewModel.Factory(model.cameraRunMode)
        ).get(QualityModeViewModel::class.java)
    }
    private val subscriptionDialogViewModel: SubscriptionDialogViewModel by lazy {
        ViewModelProvider(activity).get(SubscriptionDialogViewModel::class.java)
    }
    private val colorLightViewModel: ColorLightViewModel by lazy {
        ViewModelProvider(activity).get(ColorLightViewModel::class.java)
    }
    private val burstShotViewModel: BurstShotViewModel by lazy {
        ViewModelProvider(activity).get(BurstShotViewModel::class.java)
    }
    private val layoutPictureViewModel: LayoutPictureViewModel by lazy {
        ViewModelProvider(activity).get(LayoutPictureViewModel::class.java)
    }
    private val highQualityTooltipViewModel: HighQualityTooltipViewModel by lazy {
        ViewModelProvider(activity).get(HighQualityTooltipViewModel::class.java)
    }
    private val vipContentViewModel: VipContentViewModel by lazy {
        ViewModelProvider(activity).get(VipContentViewModel::class.java)
    }

    private val disposables = CompositeDisposable()

    private var tooltipVisible: Boolean = false

    val isTooltipVisible: Boolean
        get() = tooltipVisible

    /**
     * combineLatest emits nothing until every source has emitted at least once. The first source
     * only re-triggers evaluation, firing when the subscription dialog closes or a purchase result
     * arrives. Its value is ignored, because subscription status is read from
     * SubscriptionManager.isSubscribed() inside the combiner. The iPhone mode item stream is
     * likewise ignored as a value but forces a recomputation.
     */
    init {
        // tooltip 노출 정책
        // 1. 구독 하지 않은 유저이고
        // 2. 일반 모드이고
        // 3. 레이아웃 사진 촬영 준비 상태가 아니고
        // 4. 색광선 모드가 OFF이고
        // 5. 연사모드가 OFF이고
        // 6. 프리뷰 화면이고
        // 7. more button layer가 노출되지 않았고
        // 8. 동영상 녹화 중이 아닐 때

        val combineLatest = Observable.combineLatest(
            subscriptionDialogViewModel.visibility.distinctUntilChanged().filter { it.not() }
                .mergeWith(SubscriptionManager.purchaseResultSubject),
            qualityModeViewModel.modeObservable,
            qualityModeViewModel.iphoneModeItemObservable,
            Observable.combineLatest(
                model.screenState,
                model.moreLayerVisible.map { it.first },
                model.isVideoRecording,
                model.timerStartedEvent,
                model.onTimerToConfirm.distinctUntilChanged(),
                qualityModeViewModel.filterListOpenObservable,
                Function6 { screenState: CameraModel.ScreenState, moreLayerVisible: Boolean, isVideoRecording: Boolean,
                            isTakeTimerRunning: Boolean, onTimerToConfirm: Boolean, iPhoneLayerOpened: Boolean ->
                    moreLayerVisible.not()
                            && screenState.isPreview()
                            && isVideoRecording.not()
                            && isTakeTimerRunning.not()
                            && onTimerToConfirm.not()
                            && iPhoneLayerOpened.not()
                }),
            layoutPictureViewModel.layoutPendingObservable,
            burstShotViewModel.burstingObservable.distinctUntilChanged(),
            colorLightViewModel.enabledStream,
            Function7 { _: Boolean, qualityMode: QualityMode, _: Any, screenAvailable: Boolean,
                        isOnLayoutPicture: Boolean, isOnBurstShot: Boolean, isOnColorLight: Boolean ->
                val isNormalCameraRunMode = model.cameraRunMode.runMode.isNormal()
                // screenAvailable is the inner Function6 result. It is true only on a preview
                // screen with no more-layer, no recording, no running timer, no timer confirmation
                // and no open filter list.
                val available = SubscriptionManager.isSubscribed().not()
                        && isNormalCameraRunMode
                        && isOnLayoutPicture.not()
                        && isOnColorLight.not()
                        && isOnBurstShot.not()
                        && screenAvailable
                // Emitting the pair lets distinctUntilChanged drop re-evaluations in which neither
                // availability nor mode changed.
                available to qualityMode
            })
            .distinctUntilChanged()

        combineLatest.composeObservableObserveOnMain()
            .subscribe {
                // Because && binds tighter than ||, this means available && (high-quality ||
                // (iPhone && VIP item)). For example, being available in iPhone mode with a
                // non-VIP item gives false. The VIP flag is read from qualityModeViewModel at this
                // moment, not from the combined values.
                val show = it.first && (it.second.isHighQualityMode
                        || it.second.isIPhoneMode() && qualityModeViewModel.iphoneModeItem.isVip)
                highQualityTooltipViewModel.setTooltipState(show, it.second)
            }
            .addToDisposables(disposables)

        // The tooltip is inflated on the first state even when show is false. The click listener
        // is replaced on every state, so it captures the latest qualityMode.
        highQualityTooltipViewModel.stateObservable
            .subscribe { (show, qualityMode) ->
                val tooltip = tooltipView ?: tooltipViewStub.inflate().apply {
                    this@HighQualityTooltipController.tooltipView = this
                }
                // This must run after tooltipView is assigned, because updateTooltipLabels finds
                // its text views through that field.
                updateTooltipLabels(qualityMode)
                // The lookup starts from the window's root view, not from the tooltip itself.
                tooltip.rootView.findViewById<TextView>(R.id.high_quality_info_button)?.apply {
                    // Apply paint underline
                    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    setOnClickListener(View.OnClickListener {
                        // Only a recording value of true blocks the click; a null value lets it
                        // through.
                        if (model.isVideoRecording.value == true) return@OnClickListener
                        ThrottleRegistry.submit(GuideDialogRunnable(this@HighQualityTooltipController, qualityMode, model))
                    })
                }
                tooltip.setVisible(show)
            }
            .addToDisposables(disposables)
    }

    /**
     * Branch order matters: a mode flagged high-quality gets the hires strings even if it also
     * reports iPhone mode, and any other mode falls to the hdskin strings. Does nothing before the
     * stub is inflated.
     */
    private fun updateTooltipLabels(mode: QualityMode) {
        tooltipView?.findViewById<TextView>(R.id.high_quality_info_text)?.let { textView ->
            textView.setText(when {
                mode.isHighQualityMode -> R.string.hiresmode_guide_tooltip
                mode.isIPhoneMode() -> R.string.iphone_mode_viptooltip
                else -> R.string.hdskin_mode_tooltip
            })
        }

        tooltipView?.findViewById<TextView>(R.id.high_quality_info_button)?.let { textView ->
            textView.setText(when {
                mode.isHighQualityMode -> R.string.hiresmode_guide_button
                mode.isIPhoneMode() -> R.string.iphone_mode_viptooltip_btn
                else -> R.string.hdskin_mode_tooltip_btn
            })
        }
    }

    /**
     * Ends both subscriptions made in init. A disposed CompositeDisposable cannot be reused, so
     * the controller stops reacting for good.
     */
    fun dispose() {
        disposables.dispose()
    }

    /**
     * Holds the mode that was current when the listener was bound, so the dialog opened matches
     * the tooltip the user tapped.
     */
    private class GuideDialogRunnable(private val controller: HighQualityTooltipController,
                                      private val mode: QualityMode,
                                      private val model: CameraModel) : Runnable {

        override fun run() {
            // FragmentManager rejects showNow once the activity state is saved, so the run is
            // dropped instead.
            if (controller.activity.supportFragmentManager.isStateSaved) return
            when {
                mode.isHighQualityMode -> {
                    ("GCT:" + if (model.isPreviewCamera()) "preview" else "main").let {
                        AnalyticsLogger.log("camera", "hiresMode", "guideBtn", it)
                    }
                    QualityModeSplashDialogFragment.newInstance(true)
                        .showNow(controller.activity.supportFragmentManager, "QualityModeSplashFragment")
                }
                mode.isIPhoneMode() -> {
                    ("GCT:" + if (model.isPreviewCamera()) "preview" else "main").let {
                        AnalyticsLogger.log("camera", "iphoneMode", "guideBtn", it)
                    }
                    // The subscription dialog is tagged with the iPhone-mode position, the camera
                    // entry point and the VIP content summary.
                    SubscriptionDialogFragment
                        .newInstance(PurchaseNclicks(PurchaseNclicks.SubscriptionPosition.IPHONE_MODE).apply { ipspInfo = "camera"; extra = controller.vipContentViewModel.buildSummary() })
                        .showNow(controller.activity.supportFragmentManager, SubscriptionDialogFragment.TAG)
                }
                else -> return
            }
        }
    }
}

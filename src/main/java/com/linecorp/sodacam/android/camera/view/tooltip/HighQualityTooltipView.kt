/*
 * Decides when the high-quality-mode tooltip shows, and shows or hides its view. Purchase,
 * quality-mode, screen-state and more-layer streams are combined into one boolean, which is pushed
 * into an activity-scoped view model. A second subscription reads that model's splash visibility
 * and applies it to a view inflated from a stub. Tapping the view posts a runnable that opens the
 * quality-mode splash dialog. Both subscriptions live in one composite that dispose() clears.
 */
package com.linecorp.sodacam.android.camera.view.tooltip

import android.view.View
import android.view.ViewStub
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeSplashDialogFragment
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.purchase.PurchaseManager
import com.linecorp.sodacam.android.utils.addTo
import com.linecorp.sodacam.android.utils.observeOnMainThread
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function4
import unnamed.AnalyticsLogger as Analytics
import unnamed.HandlerUtils as MainHandler
import unnamed.setVisible

class HighQualityTooltipView(private val activity: FragmentActivity, model: CameraModel) {

    /**
     * The stub is looked up at construction, so the activity's content view must already be set
     * when this class is created.
     */
    private val viewStub: ViewStub = activity.findViewById(R.id.high_quality_info_viewstub)!!
    private var rootView: View? = null
    private val disposables = CompositeDisposable()

    /**
     * Both view models are scoped to the activity, so other views in the same activity that ask
     * for them share these instances.
     */
    private val qualityModeViewModel by lazy {
        ViewModelProvider(activity).get(QualityModeViewModel::class.java)
    }

    private val tooltipViewModel by lazy {
        ViewModelProvider(activity).get(HighQualityTooltipViewModel::class.java)
    }

    var tooltipSuppressed: Boolean = false

    init {
        val purchase = PurchaseManager.observePurchase()
            .map { PurchaseManager.isPurchased() }

        val qualityMode = qualityModeViewModel.modeObservable

        val preview = model.screenState

        // Only the first element of the pair is used, as the more layer's visibility flag.
        val more = model.moreLayerVisible.map { it.first }

        // Shown only in high quality mode for non-purchased users while nothing covers the preview
        Observable.combineLatest(
            purchase,
            qualityMode,
            preview,
            more,
            Function4 { _, mode, screen, more ->
                tooltipSuppressed = more || !screen.isPreview()

                // The purchase stream only triggers a re-check; purchase state is read again here.
                // Activity mode is also read at evaluation time, so a change to it alone emits
                // nothing.
                return@Function4 (!PurchaseManager.isPurchased()
                        && mode == QualityMode.HIGH_QUALITY
                        && model.activityMode.isNormal()
                        && !tooltipSuppressed)
            }
        ).distinctUntilChanged()
            .observeOnMainThread()
            .subscribe {
                // Because of distinctUntilChanged, only changes reach the view model: true, true,
                // false delivers true then false.
                tooltipViewModel.setTooltipVisible(it)
            }.addTo(disposables)


        tooltipViewModel.splashVisibility()
            .subscribe {
                // A ViewStub can be inflated only once, so the first emission inflates it and
                // caches the view in rootView for later emissions.
                val view = rootView ?: let {
                    viewStub.inflate().apply {
                        setOnClickListener {

                            // Taps during video recording are ignored.
                            if (model.isVideoRecording.value == true) return@setOnClickListener
                            // Posting opens the dialog on a later main-loop pass rather than
                            // inside the click callback.
                            MainHandler.post(QualityModeSplashRunnable(this@HighQualityTooltipView))
                        }
                        rootView = this
                    }
                }

                view.setVisible(it)
            }
            .addTo(disposables)

    }

    fun dispose() {
        // clear() disposes the current subscriptions but leaves the composite usable.
        disposables.clear()
    }

    class QualityModeSplashRunnable(private val view: HighQualityTooltipView) : Runnable {
        override fun run() {
            // showNow after the fragment manager has saved state would throw
            // IllegalStateException, so the tap is dropped and nothing is logged.
            if (view.activity.supportFragmentManager.isStateSaved) {
                return
            }
            Analytics.logEvent("camera", "hiresMode", "guideBtn")
            QualityModeSplashDialogFragment().showNow(
                view.activity.supportFragmentManager,
                "QualityModeSplashFragment"
            )
        }
    }

}

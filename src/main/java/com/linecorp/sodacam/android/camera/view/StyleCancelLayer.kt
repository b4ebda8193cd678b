/*
 * Shows or hides a style-cancel button, inflated lazily from a view stub, by combining beauty,
 * style, seek bar, tooltip and camera streams from view models scoped to the activity. A single
 * combined boolean decides visibility: the beauty list must be open, the selected style must call
 * for cancelling on the current tab, the screen state must be PREVIEW, and no timer or recording
 * may be running. A second pair of streams sets the button's bottom margin from the aspect ratio,
 * once right after inflation and again on each ratio change. Every subscription sits in one
 * CompositeDisposable that is released when the observed lifecycle reaches ON_DESTROY.
 */
package com.linecorp.sodacam.android.camera.view

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.CameraSeekBarViewModel
import com.linecorp.sodacam.android.camera.controller.CameraTakeController
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import unnamed.ActivityHolder
import unnamed.AnalyticsLogger
import com.linecorp.sodacam.android.style.model.StyleItem

@StabilityInferred(parameters = 0)
class StyleCancelLayer(
    activity: FragmentActivity,
    private val viewStub: ViewStub,
    private val cameraController: CameraTakeController,
    private val onClickStyleCancelButton: Runnable,
    private val onShowLayer: Runnable,
) : LifecycleObserver {

    /**
     * Stays null until the first showLayer call, and is assigned only once, because a ViewStub can
     * be inflated only once.
     */
    private var styleCancelView: View? = null

    private val beautyViewModel = ViewModelProvider(activity).get(BeautyViewModel::class.java)
    /**
     * ViewModelProvider reuses an instance that already exists for the activity, so these factory
     * arguments apply only when the StyleViewModel is first created.
     */
    private val styleViewModel =
        ViewModelProvider(
            activity,
            StyleViewModel.Factory(
                false,
                cameraController.cameraModel.isPreviewCamera(),
            )
        ).get(StyleViewModel::class.java)
    private val cameraRatioViewModel = ViewModelProvider(activity).get(CameraRatioViewModel::class.java)
    private val cameraSeekBarViewModel = ViewModelProvider(activity).get(CameraSeekBarViewModel::class.java)
    private val vipContentViewModel = ViewModelProvider(activity).get(VipContentViewModel::class.java)

    private val disposables = CompositeDisposable()
    /**
     * Emits once, right after inflation, so the margin logic also reaches a view that was still
     * null when earlier aspect-ratio values arrived.
     */
    private val styleCancelSubject = PublishSubject.create<Unit>()

    private val bottomMarginHelper = ActivityHolder(activity)

    init {

        val visibilityChangedObservable =
            beautyViewModel.getBeautyListVisibilityChangeEvent()

        val selectTabEventObservable =
            beautyViewModel.getSelectBeautyTabEvent()

        // The seek bar counts as shown when the first value of the pair is 0.
        val isShownCameraSeekBarObservable: Observable<Boolean> =
            cameraSeekBarViewModel
                .visibilityObservable
                .map { it.first == 0 }
                .distinctUntilChanged()


        val isShownTooltipObservable: Observable<Boolean> =
            vipContentViewModel
                .tooltipVisibility()
                .distinctUntilChanged()


        val selectedStyleItemObservable: Observable<StyleItem> =
            styleViewModel
                .styleChangeSubject
                .map {
                    it.second
                }

        val isAppDistortionEnabledObservable: Observable<Boolean> =
            beautyViewModel.isAppDistortionEnabledInContents()

        val isAppSkinBeautyEnabledObservable: Observable<Boolean> =
            beautyViewModel.isAppSkinBeautyEnabledInContents()

        // combineLatest emits nothing until all seven sources have emitted at least once, so the
        // layer stays hidden until then.
        val shouldShowObservable: Observable<Boolean> =
            Observable.combineLatest(
                visibilityChangedObservable,
                selectTabEventObservable as Observable<BeautyViewModel.Tab>,
                isShownCameraSeekBarObservable,
                isShownTooltipObservable,
                selectedStyleItemObservable,
                isAppDistortionEnabledObservable,
                isAppSkinBeautyEnabledObservable,
            ) { beautyListVisible, beautyTab, isBeautySeekbarVisible, isVipTooltipVisible, selectedStyleItem,isAppDistortionEnabledInContents, isAppSkinBeautyEnabledInContents ->
                if (!beautyListVisible) {
                    return@combineLatest false
                }
                // For example, on FACE, a sticker with distortion but no lens beauty gives false
                // while the seek bar is visible, and true once both the seek bar and the tooltip
                // are hidden. A sticker with lens beauty gives true regardless of the seek bar or
                // tooltip.
                when (beautyTab as BeautyViewModel.Tab) {
                    BeautyViewModel.Tab.MAKEUP -> {
                        !(selectedStyleItem as StyleItem).isNone()
                    }
                    BeautyViewModel.Tab.ADVANCED,
                    BeautyViewModel.Tab.FACE -> {

                        // True when a real style is selected but the content does not enable app
                        // distortion, which counts as a style effect worth cancelling.
                        val appDistortion = !selectedStyleItem.isNone() && !isAppDistortionEnabledInContents
                        val appSkinBeauty = !selectedStyleItem.isNone() && !isAppSkinBeautyEnabledInContents
                        (selectedStyleItem.sodaSticker
                            ?.hasLensBeauty == true) || // 정식 렌즈뺨 적용 스티커 일 경우 공통 리프팅이 있어도 스타일 해제 버튼을 노출해야함.
                                ((selectedStyleItem.sodaSticker?.hasStickerDistortion == true ||
                                        !selectedStyleItem.isBeautyDefault() ||
                                        appDistortion ||
                                        appSkinBeauty
                                        ) &&
                                !(isBeautySeekbarVisible as Boolean) && !(isVipTooltipVisible as Boolean))
                    }
                }
            }

        // True for every state except PREVIEW. The combination below negates it, so only PREVIEW
        // lets the layer show.
        val screenStateObservable =
            cameraController.cameraModel.screenState
                .map { it != CameraModel.ScreenState.PREVIEW }

        val shouldRecordingObservable =
            cameraController.cameraModel.timerStartedEvent

        val realRecordingEndObservable =
            cameraController.cameraModel.isVideoRecording

        val realTimerCountEndObservable =
            cameraController.cameraModel.onVideoTimerToRecordEnd

        // true while no timer, recording or timer-to-record-end is active
        val isNotRecordingObservable = Observable.combineLatest(
            shouldRecordingObservable,
            realRecordingEndObservable,
            realTimerCountEndObservable
        )
        { shouldRecording, realRecordingEnd, realTimerEnd ->
            return@combineLatest !shouldRecording && !realRecordingEnd && !realTimerEnd

        }

        // For example, with shouldShow true, the screen in PREVIEW (false here) and nothing
        // recording, the result is true. Starting a timer flips it to false.
        val beautyListStateCombined = Observable.combineLatest(
            shouldShowObservable,
            screenStateObservable,
            isNotRecordingObservable
        ) { shouldShowStyleCancel, isNotCARType, isNotRecording ->
            shouldShowStyleCancel && !isNotCARType && isNotRecording
        }

        // distinctUntilChanged keeps onShowLayer from running again on a repeated true. The view
        // model is told the state before the view changes.
        disposables.add(
            beautyListStateCombined
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    beautyViewModel.isStyleCancelLayerVisible = it
                    if (it) {
                        showLayer()
                    } else {
                        hideLayer()
                    }
                }
        )

        //한번 그려지게 만들기
        val visibilityObservable =
            styleCancelSubject
                .map {
                    // Reads the current ratio at the moment of inflation rather than waiting for a
                    // ratio change.
                    cameraRatioViewModel.ratio == AspectRatioType.ONE_TO_ONE
                }
        val updateBottomMarginObservable =
            cameraRatioViewModel
                .observeRatio()
                .map {
                    it == AspectRatioType.ONE_TO_ONE
                }
                .distinctUntilChanged()

        // Square ratio gives squareBottomMargin plus its offset. Any other ratio gives
        // defaultBottomMargin.
        disposables.add(
            Observable.merge(visibilityObservable, updateBottomMarginObservable)
                .subscribe {
                    // Values that arrive before inflation are dropped. The subject emission in
                    // showLayer makes up for that.
                    styleCancelView?.run {
                        if (it) {
                            (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                                bottomMarginHelper.squareBottomMargin() + bottomMarginHelper.squareBottomMarginOffset()
                        } else {
                            (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = bottomMarginHelper.defaultBottomMargin()
                        }
                    }
                }
        )
    }

    private fun showLayer() {
        // Inflation happens only on the first show. Later shows just toggle visibility.
        if (styleCancelView == null) {
            styleCancelView = inflateLayerView()
            // Emitted after the assignment so that the margin subscriber sees a non-null view.
            styleCancelSubject.onNext(Unit)
        }
        styleCancelView?.visibility = View.VISIBLE
        // Runs on every show, including the one that inflates the view.
        onShowLayer.run()
    }

    private fun hideLayer() {
        // Does nothing when the view has never been inflated.
        styleCancelView?.visibility = View.GONE
    }

    private fun inflateLayerView(): View =
        viewStub.inflate()
            .apply {
                // Logs the tap, labelled preview or main according to isPreviewCamera, and then
                // hands the actual cancelling to the supplied callback.
                findViewById<View>(R.id.style_cancel_btn)!!.setOnClickListener {
                    AnalyticsLogger.sendEvent(
                        "camera",
                        "makeup",
                        "styleCancel",
                        "GCT:${if (cameraController.cameraModel.isPreviewCamera()) "preview" else "main"}"
                    )
                    onClickStyleCancelButton.run()
                }
            }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // After disposal no stream updates the view, and this instance sets up no new
        // subscriptions.
        disposables.dispose()
    }

}

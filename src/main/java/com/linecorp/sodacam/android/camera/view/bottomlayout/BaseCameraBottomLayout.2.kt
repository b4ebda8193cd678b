/*
 * Drives the camera screen's bottom controls. It keeps the beauty button, the seek bar and the
 * compare icon in step with color-light, fold and quality-mode state, and it reacts to streams
 * from many view models. Subscriptions are collected in disposables so that they share one
 * lifetime. refreshFilterState reads the quality mode and the selected style item, then chooses
 * iPhone mode, a default filter or a style and pushes that choice into controller. View fields are
 * lateinit, so any method that touches them must run only after those views are assigned.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.util.Property
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.CameraAdvancedBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.CameraFaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.makeup.CameraMakeUpViewModel
import com.linecorp.sodacam.android.camera.CameraFavoriteViewModel
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.CameraSeekBarViewModel
import com.linecorp.sodacam.android.camera.FoldStateViewModel
import com.linecorp.sodacam.android.camera.controller.CameraAngleViewModel
import com.linecorp.sodacam.android.camera.controller.CameraController
import com.linecorp.sodacam.android.camera.controller.CameraEventViewModel
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.ui.CameraUiViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.filter.adapter.FilterListAdapter
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.FilterSelectFrom
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.purchase.PurchaseManager
import com.linecorp.sodacam.android.san.unlock.SodaVipPosition
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import unnamed.AppContainerHolder
import unnamed.DensityUtils
import unnamed.RxUtils
import unnamed.ScaleConfig
import unnamed.StyleItem
import unnamed.UnlockResult

/**
 * Declared abstract, so only subclasses are created. The view-model fields are vals assigned once,
 * while the view references are lateinit and throw if read before they are set.
 */
abstract class BaseCameraBottomLayout {

    private lateinit var beautyBtn: ImageView
    private lateinit var animationBeautyBtn: ImageView
    private lateinit var bottomView: View
    protected lateinit var sodaPowerSeekBar: SodaPowerSeekBar
    protected lateinit var filterListAdapter: FilterListAdapter
    /**
     * Starts at 0 and becomes 1.0 only when resetScale runs. pressedScale stays at 0 until then as
     * well.
     */
    private var defaultScale: Float = 0f
    private var pressedScale: Float = 0f
    /**
     * Cleared by resetAspectRatio.
     */
    private var isDiscoverShowed: Boolean = false
    protected lateinit var controller: CameraController
    private lateinit var bottomContainer: ViewGroup
    protected lateinit var recyclerView: RecyclerView
    protected lateinit var iconView: ImageView
    private lateinit var infoText: TextView
    private var cameraModel: CameraModel
    private var disposables: CompositeDisposable
    private val swipeDisposables: CompositeDisposable
    private val cameraFilterViewModel: CameraFilterViewModel
    private val bottomViewModel: CameraBottomViewModel
    private val seekBarViewModel: CameraSeekBarViewModel
    private val ratioViewModel: CameraRatioViewModel
    private val beautyViewModel: BeautyViewModel
    private val faceBeautyViewModel: CameraFaceBeautyViewModel
    private val advancedBeautyViewModel: CameraAdvancedBeautyViewModel
    private val makeUpViewModel: CameraMakeUpViewModel
    private val foldStateViewModel: FoldStateViewModel
    private val vipContentViewModel: VipContentViewModel
    private val cameraUiViewModel: CameraUiViewModel
    private val styleViewModel: StyleViewModel
    private val favoriteViewModel: CameraFavoriteViewModel
    private val cameraAngleViewModel: CameraAngleViewModel
    private val colorLightViewModel: ColorLightViewModel
    private val qualityModeViewModel: QualityModeViewModel
    private val cameraEventViewModel: CameraEventViewModel

    interface Listener {
        fun onOpen()

        fun onVisibilityChanged(visible: Boolean)

        fun onSelectionChanged(selected: Boolean)

        fun onClose()
    }

    // VIP 콘텐츠 / 뷰티 탭 관련 이벤트 구독
    private fun subscribeVipEvents() {
        // The VIP-type stream has no observeOn, so its handler runs on the emitting thread. In the
        // block below, filter plus take(1) makes combineLatest wait for the first true from
        // onDataInitialized. After that, every distinct VIP value re-emits: VIP false resets VIP
        // content, and VIP true does nothing.
        disposables.c(vipContentViewModel.getVipContentTypeEvent().subscribe { type -> onVipContentTypeChanged(type) })

        // 메이크업 데이터 초기화 이후 VIP 상태가 아니면 VIP 콘텐츠 초기화
        disposables.c(
            Observable.combineLatest(
                makeUpViewModel.onDataInitialized.filter { it }.take(1L),
                PurchaseManager.observeIsVip().distinctUntilChanged()
            ) { _, isVip -> isVip }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isPaid -> resetVipContents(isPaid) }
        )

        // combineLatest emits once both sources have produced a value, then again whenever either
        // one changes. distinctUntilChanged drops repeated values from each source. Only pairs
        // that pass shouldApplyBeautyDepth reach the handler.
        disposables.c(
            Observable.combineLatest(
                beautyViewModel.selectBeautyTabEvent.distinctUntilChanged(),
                beautyViewModel.twoDepthInfo.distinctUntilChanged()
            ) { tab, info -> Pair(tab, info) }
                .filter { shouldApplyBeautyDepth(it) }
                .subscribe { onBeautyTabDepthChanged(it) }
        )
    }

    // 컬러 라이트 / 폴드 상태에 따라 시크바와 비교 버튼 스타일 변경
    private fun updateSeekBarStyle() {
        // Color light is checked before the fold state. When color light is on, the shadowed white
        // style wins even on a folded device.
        val isFolded = foldStateViewModel.isFolded()
        if (colorLightViewModel.isEnabled()) {
            val type = SodaPowerSeekBar.SeekBarType.WHITE_TEXT_SHADOW
            // The view model and the seek bar get the same type, so both report the same style.
            cameraUiViewModel.setSeekBarType(type)
            sodaPowerSeekBar.setSeekbarType(type)
            seekBarLeftText.setTextColor(ContextCompat.getColorStateList(SodaApplication.getContext(), R.color.seekbar_text_color_selector))
            seekBarRightText.setTextColor(ContextCompat.getColorStateList(SodaApplication.getContext(), R.color.seekbar_text_color_selector))
            seekBarLeftText.setShadowLayer(DensityUtils.dpToPx(1.0f), 0.0f, 0.0f, ContextCompat.getColor(SodaApplication.getContext(), R.color.gray))
            seekBarRightText.setShadowLayer(DensityUtils.dpToPx(1.0f), 0.0f, 0.0f, ContextCompat.getColor(SodaApplication.getContext(), R.color.gray))
            compareIcon.setImageResource(R.drawable.common_controller_compare_white)
            return
        }
        if (isFolded) {
            val type = SodaPowerSeekBar.SeekBarType.GRAY
            cameraUiViewModel.setSeekBarType(type)
            sodaPowerSeekBar.setSeekbarType(type)
            seekBarLeftText.setTextColor(
                ContextCompat.getColorStateList(SodaApplication.getContext(), R.color.seekbar_text_color_selector_gray)
            )
            seekBarRightText.setTextColor(
                ContextCompat.getColorStateList(SodaApplication.getContext(), R.color.seekbar_text_color_selector_gray)
            )
            // A shadow radius of 0 removes the text shadow layer, so the gray style has no shadow.
            seekBarLeftText.setShadowLayer(0.0f, 0.0f, 0.0f, 0)
            seekBarRightText.setShadowLayer(0.0f, 0.0f, 0.0f, 0)
            compareIcon.setImageResource(R.drawable.common_controller_compare_gray)
            return
        }
        // Default branch when color light is off and the device is unfolded. It sets the same
        // colors, shadow and icon as the color-light branch; only the seek-bar type differs.
        val type = SodaPowerSeekBar.SeekBarType.WHITE
        cameraUiViewModel.setSeekBarType(type)
        sodaPowerSeekBar.setSeekbarType(type)
        seekBarLeftText.setTextColor(ContextCompat.getColorStateList(SodaApplication.getContext(), R.color.seekbar_text_color_selector))
        seekBarRightText.setTextColor(ContextCompat.getColorStateList(SodaApplication.getContext(), R.color.seekbar_text_color_selector))
        seekBarLeftText.setShadowLayer(DensityUtils.dpToPx(1.0f), 0.0f, 0.0f, ContextCompat.getColor(SodaApplication.getContext(), R.color.gray))
        seekBarRightText.setShadowLayer(DensityUtils.dpToPx(1.0f), 0.0f, 0.0f, ContextCompat.getColor(SodaApplication.getContext(), R.color.gray))
        compareIcon.setImageResource(R.drawable.common_controller_compare_white)
    }

    // 카메라 종류별 태그
    private fun getCameraLogTag(): String {
        // The first matching check wins. A model that reports both preview and event yields
        // "GCT:preview", and one that reports none of them yields "GCT:main".
        return "GCT:" + when {
            cameraModel.isPreviewCamera() -> "preview"
            cameraModel.isEventCamera() -> "event"
            cameraModel.isFeedCamera() -> "feed"
            else -> "main"
        }
    }

    private fun setCompareVisible(visible: Boolean) {
        // GONE also gives up the icon's layout space, unlike INVISIBLE.
        compareIcon.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // 텍스트 페이드 아웃 후 텍스트 교체, 페이드 인
    private fun createTextChangeAnimator(text: String, view: TextView): Animator {
        // Returns the fade-out without starting it, so the caller must call start.
        val property: Property<View, Float> = View.ALPHA
        val fadeOut: Animator = ObjectAnimator.ofFloat(view, property, 1.0f, 0.0f)
        val fadeIn: Animator = ObjectAnimator.ofFloat(view, property, 0.0f, 1.0f)
        fadeOut.duration = 150L
        fadeIn.duration = 150L
        fadeOut.addListener(object : AnimatorListenerAdapter() {
            // The text is swapped at alpha 0. The fade-in then starts, so a full change takes 150
            // + 150 = 300 ms. onAnimationEnd also fires after a cancel, so cancelling the fade-out
            // still swaps the text and fades it in.
            override fun onAnimationEnd(animation: Animator) {
                view.text = text
                fadeIn.start()
            }
        })
        return fadeOut
    }

    private fun isPreviewScreen(screenState: CameraModel.ScreenState): Boolean {
        return screenState == CameraModel.ScreenState.PREVIEW
    }

    private fun isStyleSelectable(): Boolean {
        return styleViewModel.isStyleSelectable()
    }

    // 고화질 모드에서 VIP 잠금 여부 반영
    private fun updateQualityModeState(qualityMode: QualityMode) {
        // Locked only in high-quality mode when HIGH_RES is either not unlocked or not available.
        // Every other mode is never locked.
        val isHighResLocked = if (qualityMode.isHighQualityMode) {
            val unlockResult: UnlockResult = AppContainerHolder.getVipRepository().getUnlockResult(SodaVipPosition.HIGH_RES)
            !unlockResult.isUnlocked() || !unlockResult.isAvailable()
        } else {
            false
        }

        // The take button and the filter list always get the same lock flag.
        takeButtonView.setVipLocked(isHighResLocked)
        filterListAdapter.setVipLocked(isHighResLocked)
    }

    // 이미지 경로 목록으로 프레임 애니메이션 재생
    private fun playFrameAnimation(paths: List<String>, view: ImageView) {
        // Each decodable path becomes a 33 ms frame, about 30 frames per second. Paths that fail
        // to decode return null and are skipped.
        val animationDrawable = AnimationDrawable()
        for (path in paths) {
            val frame = Drawable.createFromPath(path)
            if (frame != null) {
                animationDrawable.addFrame(frame, 33)
            }
        }
        // If no frame decoded, the view keeps its current image and scale type. A new
        // AnimationDrawable is not one-shot, so the frames loop.
        if (animationDrawable.numberOfFrames > 0) {
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            view.setImageDrawable(animationDrawable)
            animationDrawable.start()
        }
    }

    /**
     * With color light on, only HD mode picks the icon and hasBeauty is ignored. With color light
     * off, hasBeauty decides the icon.
     */
    private fun getBeautyIcon(hasBeauty: Boolean): Int {
        return if (colorLightViewModel.isEnabled()) {
            if (qualityModeViewModel.getQualityMode().isHdMode) {
                R.drawable.take_beauty_white
            } else {
                R.drawable.take_beauty_gray
            }
        } else {
            if (hasBeauty) {
                R.drawable.take_beauty_white
            } else {
                R.drawable.take_beauty_gray
            }
        }
    }

    // 하단 / 이벤트 카메라 관련 이벤트 구독
    private fun subscribeBottomEvents() {
        // Each bottom-panel stream is observed on the main thread and prints its errors. An error
        // still ends that stream's subscription.
        disposables.c(
            bottomViewModel.getOpenStyleTabEvent().observeOn(AndroidSchedulers.mainThread())
                .subscribe({ openStyleTab() }, { it.printStackTrace() })
        )
        disposables.c(
            bottomViewModel.getFilterListEvent().observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onFilterListEvent(it) }, { it.printStackTrace() })
        )
        disposables.c(
            bottomViewModel.getBeautyListEvent().observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onBeautyListEvent(it) }, { it.printStackTrace() })
        )
        disposables.c(
            bottomViewModel.getStyleListEvent().observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onStyleListEvent(it) }, { it.printStackTrace() })
        )

        // Event-camera streams have no observeOn, so handlers run on whatever thread the view
        // model emits on.
        RxUtils.addTo(cameraEventViewModel.getEventEnterEvent().subscribe { onEventEnter() }, disposables)
        RxUtils.addTo(cameraEventViewModel.getEventExitEvent().subscribe { onEventExit() }, disposables)
        RxUtils.addTo(cameraEventViewModel.getEventRefreshEvent().subscribe { onEventRefresh() }, disposables)
        RxUtils.addTo(
            cameraEventViewModel.getEventStyleSelectEvent().subscribe { styleItem -> onEventStyleSelected(styleItem) },
            disposables
        )
        // Both sources are mapped to one event type, so onSeekBarEvent handles resets and
        // event-camera updates in the order they arrive.
        RxUtils.addTo(
            Observable.merge(
                seekBarViewModel.getSeekBarResetEvent().map { mapSeekBarReset(it) },
                cameraEventViewModel.getEventSeekBarEvent().map { mapEventSeekBar(it) }
            ).subscribe { onSeekBarEvent(it) },
            disposables
        )
        RxUtils.addTo(cameraEventViewModel.getEventResetEvent().subscribe { onEventReset() }, disposables)
        RxUtils.addTo(cameraEventViewModel.getEventTimeEvent().subscribe { time -> onEventTime(time) }, disposables)
        RxUtils.addTo(cameraEventViewModel.getEventCloseEvent().subscribe { onEventClose() }, disposables)
    }

    private fun applySeekBarOffsetType(type: SodaPowerSeekBar.OffsetType?) {
        // type must be non-null; the !! throws NullPointerException otherwise.
        sodaPowerSeekBar.setOffsetType(type!!)
    }

    private fun refreshFilterState() {
        val qualityMode = qualityModeViewModel.getQualityMode()

        // Starts from the item stored with the quality mode and may be replaced twice below.
        var selectedItem: StyleItem = qualityModeViewModel.getSelectedStyleItem()

        // A restricted item missing from the current style list is swapped for whatever
        // findStyleItem returns with false.
        if (selectedItem.isRestricted() && styleViewModel.getStyleItems()
                .contains(selectedItem).not()
        ) {
            selectedItem = styleViewModel.findStyleItem(selectedItem, false)
        }

        // Feed camera never keeps a "none" style. For example, a feed camera with "none" selected
        // and a default style X ends up applying X in the style branch.
        if (isFeedCameraMode && selectedItem.getStyle().isNone()) {
            selectedItem = styleViewModel.getDefaultStyleItem()
        }

        // In iPhone mode the event camera is deselected and iPhone mode is enabled; the sticker is
        // left as it is. Every other mode clears the sticker and disables iPhone mode first.
        if (qualityMode.isIPhoneMode) {
            onEventCameraSelected(false)
            controller.setIPhoneMode(true)
        } else {
            controller.setSticker(SodaSticker.NULL)
            controller.setIPhoneMode(false)

            // With no style, the default filter is selected only if the default style is also
            // "none"; otherwise the event camera is deselected. In both cases the style selection
            // is reset afterwards.
            if (selectedItem.getStyle().isNone()) {
                if (styleViewModel.getDefaultStyleItem().getStyle().isNone()) {
                    // Passes !isFeedCameraMode and whether the run mode is normal, and tags the
                    // selection as FilterSelectFrom.AUTO.
                    cameraFilterViewModel.selectFilter(
                        cameraFilterViewModel.getDefaultFilter(qualityMode),
                        false,
                        controller.getFilterContext(),
                        qualityMode,
                        !isFeedCameraMode,
                        cameraModel.getCameraRunMode().runMode.isNormal,
                        FilterSelectFrom.AUTO
                    )
                } else {
                    onEventCameraSelected(false)
                }

                resetStyleSelection()
            } else {
                // 스타일 동작
                onStyleItemClicked(selectedItem, applyFirst = false, fromStyle = true)
                // Only the feed camera refreshes the seek bar after a style is applied.
                if (isFeedCameraMode) updateSeekBarState()
                scrollToSelectedStyle()
            }
        }
    }

    private fun isFeedCameraEnabled(enabled: Boolean, forced: Boolean): Boolean {
        // && binds tighter than ||, so forced = true returns true regardless. With enabled = true,
        // a non-feed run mode and forced = false, the result is false.
        return enabled && cameraModel.getCameraRunMode().runMode.isFeedCamera() || forced
    }

    private fun updateFavorite(favoriteOpen: Boolean?) {
        // favoriteOpen must be non-null; the !! throws NullPointerException otherwise.
        favoriteViewModel.setFavoriteOpen(favoriteOpen!!)
    }

    private fun resetScale() {
        // 1.0 means unscaled; the pressed scale comes from ScaleConfig.
        defaultScale = 1.0f
        pressedScale = ScaleConfig.getPressedScale()
    }

    private fun resetVipContents(isPaid: Boolean) {
        // Paying users keep their VIP content. Non-paying users have makeup, face beauty and
        // advanced beauty VIP content reset together.
        if (!isPaid) {
            makeUpViewModel.resetAllVipContent()
            faceBeautyViewModel.resetAllVipContents()
            advancedBeautyViewModel.resetAllVipContents()
        }
    }

    private fun resetAspectRatio() {
        // The ratio's bgTransparent flag feeds updateBeautyButton. The ratio type must be
        // non-null, since the !! throws NullPointerException otherwise.
        val aspectRatioType: AspectRatioType? = ratioViewModel.getAspectRatioType()
        updateBeautyButton(aspectRatioType!!.bgTransparent)
        swipeDisposables.e()
        isDiscoverShowed = false
    }

    private fun updateBeautyButton(hasFaceBeauty: Boolean) {
        // A folded device never counts as having beauty. For example, folded = true with
        // hasFaceBeauty = true still gives false.
        val hasBeauty = hasFaceBeauty && !foldStateViewModel.isFolded()

        // HD mode counts only in the normal run mode.
        val isHdMode = qualityModeViewModel.getQualityMode().isHdMode && cameraModel.getCameraRunMode().runMode.isNormal

        // The animated beauty button is hidden on every call, so only the static icon shows
        // afterwards.
        animationBeautyBtn.visibility = View.GONE

        // Either HD mode or beauty selects the white icon when color light is off. When color
        // light is on, getBeautyIcon looks only at HD mode.
        beautyBtn.setImageResource(getBeautyIcon(isHdMode || hasBeauty))
        beautyBtnText.setText(R.string.camera_beauty)
    }
}

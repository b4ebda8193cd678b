/*
 * Drives the camera screen's bottom bar by turning view-model and camera-model streams into
 * changes to visibility, tooltips, the seek bar, banners and style-button animation. Stream wiring
 * goes through combineLatest and distinctUntilChanged, so handlers run only when a combined value
 * really changes. Every subscription is added to the controller's camera disposables, so it lives
 * as long as that container. Banner methods record display and click counts with BannerManager and
 * load images with Glide. Style-button changes build fade-out and fade-in animator sets, which
 * start only when no list is open, nothing is recording and no timer is running.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.google.android.gms.common.util.CollectionUtils
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.CameraAdvancedBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.CameraFaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.shape.CameraFaceShapeViewModel
import com.linecorp.sodacam.android.beauty.makeup.CameraMakeUpViewModel
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.CameraSeekBarViewModel
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.filter.adapter.FilterCategoryAdapter
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.style.StyleCategoryAdapter
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function4
import io.reactivex.functions.Function7
import unnamed.AnalyticsLogger
import unnamed.AppPreferences
import unnamed.BannerManager
import unnamed.BannerManager2
import unnamed.FeatureFlags
import unnamed.LazyValue
import unnamed.MakeupStreamTransformer
import unnamed.StringUtils
import unnamed.StyleItem
import unnamed.ViewAnimator
import unnamed.ViewUtils2

/**
 * The lateinit views must be assigned before any method that reads them runs, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
abstract class BaseCameraBottomLayout {

    /**
     * Supplies the recording, timer, screen-state, run-mode and taken-file-name values that most
     * methods below read.
     */
    private var cameraModel: CameraModel

    protected var cameraIcon: ImageView? = null

    private val disposables2: CompositeDisposable

    private val fallbackRunnable: Runnable

    protected lateinit var filterRecyclerView: RecyclerView

    /**
     * setFrameAnimation rebuilds the set via prepareShowAnimator; prepareHideAnimator swaps in a
     * new hideAnimator each time it runs.
     */
    private var showAnimator: AnimatorSet
    private var hideAnimator: AnimatorSet
    protected lateinit var cameraIconImage: ImageView
    private var filtersBtn: ImageView? = null

    protected lateinit var filterCategoryAdapter: FilterCategoryAdapter
    protected lateinit var styleCategoryAdapter: StyleCategoryAdapter
    private lateinit var filterNewMark: ImageView
    private lateinit var styleBtn: ImageView
    private lateinit var animationStyleBtn: ImageView
    private lateinit var styleNewMark: ImageView
    private lateinit var styleDownloadingView: View

    private lateinit var contentView2: View

    /**
     * Becomes true when the banner timer finishes; no code here sets it back to false.
     */
    private var bannerEnabled = false

    private val cameraFilterViewModel: CameraFilterViewModel

    private val bottomViewModel: CameraBottomViewModel

    private val seekBarViewModel: CameraSeekBarViewModel

    private val ratioViewModel: CameraRatioViewModel

    private val beautyViewModel: BeautyViewModel

    private val faceBeautyViewModel: CameraFaceBeautyViewModel

    private val advancedBeautyViewModel: CameraAdvancedBeautyViewModel

    private val makeUpViewModel: CameraMakeUpViewModel

    private val styleViewModel: StyleViewModel

    private val faceShapeViewModel: CameraFaceShapeViewModel

    private val burstShotViewModel: BurstShotViewModel

    private val colorLightViewModel: ColorLightViewModel

    private val downloadHelper: LazyValue

    /**
     * Callbacks a host gets for visibility, dismissal and selection changes in the bottom layout.
     */
    interface BottomLayoutListener {
        fun onVisibilityChanged(visible: Boolean)

        fun onDismiss()

        fun onSelectionChanged(selected: Boolean)

        fun onDismiss2()
    }

    companion object

    /**
     * Refreshes every face-related view model in one step, so the beauty panels stay in sync after
     * an outside change.
     */
    private fun refreshBeautyViewModels() {
        faceBeautyViewModel.refresh()
        advancedBeautyViewModel.refresh()
        faceShapeViewModel.refresh()
        makeUpViewModel.refresh()
    }

    private fun hideTooltipView() {
        // 8 is View.GONE; the fade takes 200 ms, and the boolean is passed to ViewAnimator as
        // given.
        ViewAnimator.animateVisibility(getTooltipView(), 8, true, 200)
    }

    /**
     * The Unit parameter lets this serve as a stream subscriber. Filter, style and beauty state
     * are refreshed before layout and mode tab, so those two read current state.
     */
    private fun onRefreshRequested(unit: Unit) {
        refreshFilterState()
        refreshStyleState()
        refreshBeautyState(true)
        updateLayout()
        updateModeTab()
    }

    private fun applyAspectRatio(aspectRatioTypeTableModePair: Pair<AspectRatioType, Boolean>) {
        val first = aspectRatioTypeTableModePair.first
        val booleanValue = aspectRatioTypeTableModePair.second
        // Forces ONE_TO_ONE when the ratio has a transparent background and the flag is true, or
        // when color light is on. For example, a transparent ratio with false and color light off
        // keeps its own type.
        when {
            first.bgTransparent && booleanValue || colorLightViewModel.isEnabled -> onAspectRatioChanged(AspectRatioType.ONE_TO_ONE)
            else -> onAspectRatioChanged(first)
        }
        // Runs after the ratio change, so the theme matches the ratio just applied.
        applyBottomTheme()
    }

    private fun isConfirmState(screenState: CameraModel.ScreenState): Boolean {
        return screenState == CameraModel.ScreenState.CONFIRM
    }

    private fun onGalleryClicked() {
        // The log label tells whether a photo was already saved: an empty takenFileName logs
        // beforeSaving, otherwise afterSaving. The gallery opens in both cases.
        if (StringUtils.isEmpty(cameraModel.takenFileName)) {
            AnalyticsLogger.sendClick("camera", "bottom", "gallery", "data:beforeSaving," + getClickLogData())
        } else {
            AnalyticsLogger.sendClick("camera", "bottom", "gallery", "data:afterSaving," + getClickLogData())
        }
        openGallery()
    }

    private fun updateBeautyButtonVisibility() {
        // GONE takes the button out of the layout, not just out of sight, whenever the
        // camera_main_beauty flag is off.
        getBeautyButton().visibility = if (FeatureFlags.isEnabled("camera_main_beauty")) View.VISIBLE else View.GONE
    }

    private fun observeBottomState() {
        // combineLatest waits until all seven sources have emitted once, then emits on any change.
        // The resulting tooltip type and busy flag go to applyBottomState.
        getController().getCameraDisposables().c(Observable.combineLatest(
                cameraFilterViewModel.observeFilterListVisible(),
                beautyViewModel.beautyListVisibilityChangeEvent,
                styleViewModel.observeStyleListVisible(),
                cameraModel.isVideoRecording.distinctUntilChanged(),
                burstShotViewModel.observeBurstShot().distinctUntilChanged(),
                cameraModel.timerStartedEvent.distinctUntilChanged(),
                cameraModel.onTimerToConfirm.distinctUntilChanged(),
                Function7<Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Pair<VipTooltipLayer.ListType?, Boolean>> { filterListVisible, beautyListVisible, styleListVisible, isVideoRecording, isBurstShot, isTimerStarted, timerToConfirm ->
                    createTooltipState(filterListVisible, beautyListVisible, styleListVisible, isVideoRecording,
                            isBurstShot, isTimerStarted, timerToConfirm)
                }
        ).subscribe { applyBottomState(it) })
    }

    private fun createTooltipState(filterListVisible: Boolean, beautyListVisible: Boolean, styleListVisible: Boolean,
                                   isVideoRecording: Boolean, isBurstShot: Boolean, isTimerStarted: Boolean,
                                   timerToConfirm: Boolean): Pair<VipTooltipLayer.ListType?, Boolean> {
        // Priority is style, then filter, then beauty. If style and filter lists are both visible,
        // the type is STYLE; with no list visible, it is null.
        val type = if (styleListVisible) VipTooltipLayer.ListType.STYLE
        else if (filterListVisible) VipTooltipLayer.ListType.FILTER
        else if (beautyListVisible) VipTooltipLayer.getBeautyListType(beautyViewModel.selectedBeautyTab, beautyViewModel.twoDepthInfoValue.type)
        else null
        // The second value is true while any capture activity is under way: recording, burst shot,
        // a running timer or a timer moving to confirm.
        return Pair(type, isVideoRecording || isBurstShot || isTimerStarted || timerToConfirm)
    }

    private fun observeSeekState() {
        // Only the progress half of the pair is used; the from-user flag is ignored here.
        getController().getCameraDisposables().c(seekBarViewModel.observeProgressChange()
                .subscribe { updateSeekBarProgress(it) })
        // Visibility events pass through MakeupStreamTransformer before they reach the handler.
        getController().getCameraDisposables().c(seekBarViewModel.observeVisibilityChange()
                .compose(MakeupStreamTransformer())
                .subscribe { onSeekBarVisibilityChanged(it) })
        // Values that shouldApplySeekBarValue rejects are dropped before applySeekBarValue sees
        // them.
        getController().getCameraDisposables().c(seekBarViewModel.observeValueChange()
                .filter { shouldApplySeekBarValue(it) }
                .subscribe { applySeekBarValue(it) })

        val disposables = getController().getCameraDisposables()
        val isVideoRecording = getController().cameraModel.isVideoRecording.distinctUntilChanged()
        val beautyListVisible = beautyViewModel.beautyListVisibilityChangeEvent.distinctUntilChanged()
        // Menu and popup visibility are folded into one boolean and deduplicated, so identical
        // pairs do not re-trigger the hide logic.
        val bottomMenuVisible = Observable.combineLatest(bottomViewModel.observeMenuVisible(), bottomViewModel.observePopupVisible(),
                BiFunction<Boolean, Boolean, Boolean> { menuVisible, popupVisible -> isBottomMenuVisible(menuVisible, popupVisible) })
                .distinctUntilChanged()
        val timerStarted = cameraModel.timerStartedEvent.distinctUntilChanged()
        // Four inputs decide whether the seek bar hides. The second distinctUntilChanged passes
        // only real flips to updateSeekBarVisibility.
        disposables.c(Observable.combineLatest(isVideoRecording, beautyListVisible, bottomMenuVisible, timerStarted,
                Function4<Boolean, Boolean, Boolean, Boolean, Boolean> { videoRecording, beautyVisible, menuVisible, timerStart ->
                    shouldHideSeekBar(videoRecording, beautyVisible, menuVisible, timerStart)
                })
                .distinctUntilChanged()
                .subscribe { updateSeekBarVisibility(it) })

        getController().getCameraDisposables().c(seekBarViewModel.observeAspectRatioChange()
                .distinctUntilChanged()
                .subscribe { onSeekBarRatioChanged(it) })
        // The refresh event is delivered on the Android main thread. The other seek subscriptions
        // run on whatever thread their source emits on.
        getController().getCameraDisposables().c(seekBarViewModel.observeRefreshEvent()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onSeekBarRefresh(it) })
    }

    private fun updateSeekBarProgress(progressAndFromUser: Pair<Int?, Boolean>) {
        // The progress must be non-null here; a null first value throws at the !! operator.
        getPowerSeekBar().setEffectiveProgress(progressAndFromUser.first!!)
    }

    private fun observeFeedCameraState() {
        // Only the feed-camera run mode subscribes; in other modes this method does nothing.
        if (cameraModel.cameraRunMode.runMode.isFeedCamera) {
            // Timer start and the confirm or waiting screen state are merged into one value. It is
            // deduplicated and filtered, then handed to onEnterFeedCameraState on the main thread.
            getController().getCameraDisposables().c(Observable.combineLatest(
                    cameraModel.timerStartedEvent.distinctUntilChanged(),
                    cameraModel.screenState.map { isConfirmOrWaitingState(it) },
                    BiFunction<Boolean, Boolean, Boolean> { timerStarted, isWaitingState -> mergeFeedCameraState(timerStarted, isWaitingState) }
            )
                    .distinctUntilChanged()
                    .filter { shouldApplyFeedCameraState(it) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { onEnterFeedCameraState(it) }
            )
        }
    }

    /**
     * True for both WAITING_UNTIL_MOVE_TO_CONFIRM and CONFIRM, so the waiting step counts as
     * confirm for feed-camera state.
     */
    private fun isConfirmOrWaitingState(screenState: CameraModel.ScreenState): Boolean {
        return screenState == CameraModel.ScreenState.WAITING_UNTIL_MOVE_TO_CONFIRM
                || screenState == CameraModel.ScreenState.CONFIRM
    }

    private fun updateBannerNewMark(banner: Banner, visible: Boolean) {
        // Filter position is checked first, so a banner marked for both positions only affects the
        // filter mark. A banner with neither position changes nothing.
        if (banner.isFilterPosition) {
            val view = filterNewMark
            if (visible) {
                // A banner image URI replaces the badge when present; otherwise the bundled
                // new_badge drawable is used.
                if (!banner.imageUriPath.isNullOrEmpty()) {
                    Glide.with(view).load(banner.imageUriPath).into(view)
                } else {
                    view.setImageResource(R.drawable.new_badge)
                }
                ViewUtils2.show(view)
                return
            }
            ViewUtils2.hide(view)
            return
        }
        if (banner.isStylePosition) {
            val view = styleNewMark
            if (visible) {
                if (!banner.imageUriPath.isNullOrEmpty()) {
                    Glide.with(view).load(banner.imageUriPath).into(view)
                } else {
                    view.setImageResource(R.drawable.new_badge)
                }
                ViewUtils2.show(view)
                return
            }
            ViewUtils2.hide(view)
        }
    }

    private fun onFilterBannerClicked(banner: Banner) {
        // Click recording, history saving and banner display run only when displayGapSec equals 2.
        // The filter list opens in every case.
        if (banner.displayGapSec == 2L) {
            val bannerManager = BannerManager
            bannerManager.recordBannerClicked(banner)
            bannerManager.saveBannerHistory(banner)
            BannerManager2.getInstance().showFilterBanner()
        }
        openFilterList()
    }

    private fun onStyleBannerClicked(banner: Banner) {
        // Mirrors the filter banner click, but ends by opening the style list.
        if (banner.displayGapSec == 2L) {
            val bannerManager = BannerManager
            bannerManager.recordBannerClicked(banner)
            bannerManager.saveBannerHistory(banner)
            BannerManager2.getInstance().showBanner()
        }
        openStyleList()
    }

    private fun showBannerImage(fullImage: Boolean, banner: Banner, imageView: ImageView, textView: TextView, defaultText: String) {
        // The display is recorded before any image work, including when the sequence path returns
        // early.
        BannerManager.recordBannerDisplayed(banner)
        val sequenceFullImagePathList = if (fullImage) {
            banner.sequenceFullImagePathList
        } else {
            banner.sequenceImagePathList
        }
        // A non-empty image sequence is played on styleBtn, and the method returns before the text
        // is set.
        if (!CollectionUtils.isEmpty(sequenceFullImagePathList)) {
            playSequenceImages(sequenceFullImagePathList, styleBtn)
            return
        }
        // In full-image mode, an empty fullImageUriPath falls back to imageUriPath; otherwise
        // imageUriPath is used directly.
        val fullImagePath = if (StringUtils.isNotEmpty(banner.fullImageUriPath)) banner.fullImageUriPath else banner.imageUriPath
        val imagePath = if (!fullImage) banner.imageUriPath else fullImagePath
        (Glide.with(SodaApplication.getApplication()).load(imagePath).c() as RequestBuilder<*>).into(imageView)
        // An empty banner text falls back to the defaultText the caller supplied.
        textView.text = if (!StringUtils.isEmpty(banner.text)) banner.text else defaultText
    }

    private fun changeCameraMode(mode: CameraMode) {
        // Logging depends on the click-log preference; the mode switch happens either way.
        if (AppPreferences.getInstance().isClickLogEnabled()) {
            AnalyticsLogger.sendClick("camera", "bottom", mode.nClickCode, getClickLogData())
        }
        // The selector changes first and the indicator second, so both end on the same mode.
        getModeSelector().selectMode(mode)
        getModeIndicator().setCameraMode(mode)
    }

    private fun resetStyle(value: Boolean) {
        // Clears the style by selecting the empty item, then hides the seek bar (8 is View.GONE).
        // The value argument is not read.
        styleViewModel.selectStyle(StyleItem.Companion.emptyItem())
        seekBarViewModel.setVisibility(8, false)
    }

    private fun canShowBanner(tick: Long): Boolean {
        // The tick argument is not read; only edit mode blocks the banner.
        return !isEditMode()
    }

    private fun onBannerTimerFinished(banner: Banner, tick: Long) {
        // The flag is set before displayBanner, so any check during display already sees the
        // banner as enabled.
        bannerEnabled = true
        displayBanner(banner)
    }

    private fun applyStyleItem(style: StyleItem?, fromUser: Boolean) {
        // A null style does nothing.
        if (style == null) {
            return
        }
        // The selected time is always updated; the used time is updated only outside edit mode.
        style.updateSelectedTime(System.currentTimeMillis())
        if (!isEditMode()) {
            style.updateUsedTime(System.currentTimeMillis())
        }
        styleViewModel.selectStyle(style)
        refreshStyleButton()
        // While editing, the list and adapter are refreshed and the method returns without
        // applying the style to the camera.
        if (styleViewModel.getEditState().isEditing()) {
            refreshStyleList()
            getFilterListAdapter().notifyDataSetChanged()
            refreshStyleButton()
            return
        }
        getController().getStyleController().applyStyle(style, true)
    }

    private fun styleOf(pair: Pair<*, *>): StyleItem {
        // The caller must pass a pair whose second value is a StyleItem, or the cast throws
        // ClassCastException.
        return pair.second as StyleItem
    }

    private fun isStyleBadgeVisible(enabled: Boolean, dismissed: Boolean?, style: StyleItem): Boolean {
        // When enabled is false, dismissed is never read and can be null. When enabled is true, it
        // must be non-null.
        return if (enabled) {
            !dismissed!! && style.getBadgeInfo().isVisible()
        } else {
            false
        }
    }

    /**
     * Fades the view from alpha 0 to 1 over 300 ms. The dp resource is set and the view shown at
     * animation start, so the new image appears as it fades in.
     */
    private fun createFadeInAnimator(dp: Int, cameraIcon: ImageView): Animator {
        val fadeImageAnimator = ObjectAnimator.ofFloat(cameraIcon, View.ALPHA, 0f, 1f)

        fadeImageAnimator.duration = 300

        fadeImageAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                cameraIcon.setImageResource(dp)
                ViewUtils2.show(cameraIcon)
            }

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })

        return fadeImageAnimator
    }

    /**
     * Fades the view from 1 to 0 over 300 ms and swaps in the dp resource only at the end. The old
     * image fades out, and the view stays at alpha 0 afterwards.
     */
    private fun createFadeOutAnimator(dp: Int, styleBtn: ImageView): Animator {
        val fadeImageAnimator = ObjectAnimator.ofFloat(styleBtn, View.ALPHA, 1f, 0f)
        fadeImageAnimator.duration = 300
        fadeImageAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                styleBtn.setImageResource(dp)
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })

        return fadeImageAnimator
    }

    /**
     * Builds but does not start the hide set. All given animators play together.
     */
    private fun prepareHideAnimator(list: List<Animator>) {
        hideAnimator = AnimatorSet()
        hideAnimator.removeAllListeners()
        hideAnimator.playTogether(list)
        hideAnimator.addListener(object : Animator.AnimatorListener {
            // A cancelled hide restores the style button layout to full alpha, so it is not left
            // part-faded.
            override fun onAnimationCancel(animation: Animator) {
                getStyleButtonLayout().alpha = 1.0f
            }

            // onHideAnimationEnd runs only when the set completes, not when it is cancelled.
            override fun onAnimationEnd(animation: Animator) {
                onHideAnimationEnd()
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
    }

    private fun setFrameAnimation(styleText: String) {
        // A ratio must already be selected; a null ratio throws here.
        val aspectRatioType = ratioViewModel.getSelectedRatio()!!
        val bgTransparent = aspectRatioType.bgTransparent
        // One resource, chosen by background transparency, is used for both the fade-out swap and
        // the fade-in image.
        val dp = getStyleButtonImage(bgTransparent)
        val a = createFadeInAnimator(dp, animationStyleBtn)

        val b = createFadeOutAnimator(dp, styleBtn)

        val animatorList = ArrayList<Animator>()
        // Fade-out is added before fade-in; the order only affects list position, not timing.
        animatorList.add(b)
        animatorList.add(a)
        val styleString = SodaApplication.getApplication().getString(R.string.camera_style)
        // A text animator is added only when the current text differs from the camera_style
        // string.
        if (styleText != styleString) {
            animatorList.add(createTextAnimator(styleString, getStyleTextView()))
        }
        prepareShowAnimator(animatorList)

        // The show animation starts only when no beauty, filter or style list is open.
        if (!beautyViewModel.isBeautyListVisible && !cameraFilterViewModel.isFilterListVisible() && !styleViewModel.isStyleListVisible()) {
            val isVideoRecording = cameraModel.isVideoRecording.value!!
            // It also needs no video recording and a timer count of zero or less. A count of 3,
            // for example, skips it.
            if (!isVideoRecording && cameraModel.takeTimerCount <= 0) {
                showAnimator.start()
                return
            }
        }
        // When the animation cannot run now, the fallback is prepared and the banner is shown
        // instead.
        makeFallbackForEmptyShowAnimator(bgTransparent)
        BannerManager2.getInstance().showBanner()
    }

}

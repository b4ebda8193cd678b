/*
 * Base for the camera screen's bottom panel: it holds the panel's views and a set of view models,
 * and keeps list visibility (filter, style, beauty), background colour, shutter state, slider
 * labels, the gallery thumbnail and the camera-icon banner in step with the camera's state. Most
 * methods first read cameraModel (run mode, recording flag, confirm screen, timer count) or a view
 * model's visibility flag, then act on views or flip that flag. Opening or closing a list also
 * mirrors the change into the fragment's activityViewModel, so both sides agree on what is open.
 * Subclasses supply ratio handling and layout refresh through the abstract members. The lateinit
 * views must be assigned before any method that touches them runs.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.CameraAdvancedBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.shape.CameraFaceShapeViewModel
import com.linecorp.sodacam.android.beauty.makeup.CameraMakeUpViewModel
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.CameraSeekBarViewModel
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeListAdapter
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.camera.vm.BadgeBannerViewModel
import com.linecorp.sodacam.android.camera.vm.CameraTooltipViewModel
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryItemDataLoader
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.linecorp.sodacam.android.utils.concurrent.SafeAsyncTaskEx
import com.fendezo.soda.android.R
import io.reactivex.disposables.CompositeDisposable
import unnamed.AdBannerListener
import unnamed.AdBannerLoader
import unnamed.AnalyticsLogger
import unnamed.AppGraph
import unnamed.AsyncTaskCallback
import unnamed.BannerManager
import unnamed.BannerTracker
import unnamed.BottomLayoutDelegate
import unnamed.CameraIconBannerHandler
import unnamed.CameraSettings
import unnamed.DelayedRunner
import unnamed.FeatureSwitch
import unnamed.FilterPowerCache
import unnamed.ImageLoadOptions
import unnamed.LogParams
import unnamed.MathUtils
import unnamed.PairUtils
import unnamed.StickerRepository
import unnamed.StickerSelection
import unnamed.TimeFormatter

/**
 * The activity given here is the one handed to AdBannerLoader.load when an ad-backed camera-icon
 * banner is shown; reading a lateinit view before it is set throws
 * UninitializedPropertyAccessException.
 */
abstract class BaseCameraBottomLayout(private val activity: FragmentActivity) {

    protected lateinit var filterNameView: AutoFitTextView
    protected lateinit var cameraIconImage: ImageView
    protected lateinit var capturedImageContainer: View
    private lateinit var dualShotEndButton: ImageView
    private lateinit var stickerSelection: StickerSelection
    protected lateinit var cameraModeListAdapter: CameraModeListAdapter
    protected lateinit var contentContainer: ViewGroup
    protected lateinit var galleryView: View
    protected lateinit var categoryRecyclerView: RecyclerView
    protected lateinit var filterSelectionRecyclerView: RecyclerView
    protected lateinit var galleryResult: ImageView
    protected lateinit var cameraModeRecyclerView: RecyclerView
    private lateinit var textListButton: TextView
    private lateinit var bottomLayoutListener: BottomLayoutListener
    protected lateinit var lensAngleBtn: ImageView
    /**
     * Shows either a plain banner image or an ad view in the camera-icon slot, and is released
     * when the ad closes or fails to load.
     */
    private lateinit var cameraIconBannerHandler: CameraIconBannerHandler
    private lateinit var filterFavoriteShortcut: View
    protected lateinit var filtersBtnGroup: Group
    private lateinit var closeupModeBtn: ImageView
    /**
     * Run mode, recording flag, confirm-screen flag and timer count read from here gate almost
     * every UI change below.
     */
    private var cameraModel: CameraModel
    private var disposable : CompositeDisposable? =null
    private val delayedRunnable: Runnable
    /**
     * Only gates resetRecordTime; when it is off, the record-time text is left as it is.
     */
    private var featureSwitchEnabled: FeatureSwitch
    private val filterViewModel: CameraFilterViewModel
    private val bottomViewModel: CameraBottomViewModel
    private val mainTooltipViewModel: CameraTooltipViewModel
    private val badgeBannerViewModel: BadgeBannerViewModel
    private val seekBarViewModel: CameraSeekBarViewModel
    private val ratioViewModel: CameraRatioViewModel
    private val beautyViewModel: BeautyViewModel
    private val advancedBeautyViewModel: CameraAdvancedBeautyViewModel
    protected val makeUpViewModel: CameraMakeUpViewModel
    private val styleViewModel: StyleViewModel
    private val faceShapeViewModel: CameraFaceShapeViewModel
    private val burstShotViewModel: BurstShotViewModel
    protected val layoutPictureViewModel: LayoutPictureViewModel
    private val colorLightViewModel: ColorLightViewModel
    private val qualityModeViewModel: QualityModeViewModel
    private val bottomLayoutDelegate: BottomLayoutDelegate

    /**
     * A transparent-background ratio shows the black backing view and clears the shortcut's own
     * background, while an opaque ratio hides the backing and uses the white drawable, so the
     * shortcut stays readable over either preview.
     */
    protected fun updateFilterFavoriteShortcutBackground(aspectRatioType: AspectRatioType) {
        val blackBg = filterFavoriteShortcut.findViewById<View>(R.id.filter_favorite_black_bg)
        if (aspectRatioType.bgTransparent) {
            blackBg.visibility = View.VISIBLE
            filterFavoriteShortcut.background = null
            return
        }
        blackBg.visibility = View.GONE
        filterFavoriteShortcut.setBackgroundResource(R.drawable.filter_favorite_white_bg)
    }

    /**
     * Each open list is closed on its own view model and its opened flag is cleared on the
     * activity view model; only filter and style also notify the bottom event handler. Lists that
     * are not visible are untouched, so calling this with nothing open does nothing.
     */
    fun closeAllLists() {
        if (filterViewModel.isFilterListVisible()) {
            filterViewModel.setFilterListVisible(false)
            getCameraFragment().activityViewModel.setFilterListOpened(false)
            getCameraFragment().getBottomEventHandler().onFilterListClosed()
        }
        if (styleViewModel.isStyleListVisible()) {
            styleViewModel.setStyleListVisible(false)
            getCameraFragment().activityViewModel.setStyleListOpened(false)
            getCameraFragment().getBottomEventHandler().onStyleListClosed()
        }
        if (isBeautyListVisible()) {
            beautyViewModel.changeBeautyListVisibility(false)
            // Closing beauty also collapses its second-level panel, so it does not reappear
            // half-open on the next open.
            beautyViewModel.close2Depth()
            getCameraFragment().activityViewModel.setBeautyListOpened(false)
        }
    }

    /**
     * Colour-light mode wins over isShown and picks the HD or default background. Otherwise a
     * shown panel is transparent, except in HD quality with normal run mode, where the aspect
     * ratio decides. Example: shown, HD, normal mode, no ratio set and a default ratio with an
     * opaque background gives black.
     */
    protected fun updateBottomBackground(isShown: Boolean) {
        if (colorLightViewModel.isEnabled) {
            if (qualityModeViewModel.getQualityMode().isHdMode) {
                applyHdBottomBackground()
                return
            }
            applyDefaultBottomBackground()
            return
        }
        if (isShown) {
            if (qualityModeViewModel.getQualityMode().isHdMode && cameraModel.cameraRunMode.runMode.isNormal) {
                val type = ratioViewModel.getAspectRatioType()
                // A null ratio falls back to the default aspect ratio from CameraSettings.
                if (type?.bgTransparent ?: CameraSettings.getInstance().getDefaultAspectRatioType().bgTransparent) {
                    setBottomBackgroundColor(R.color.transparent_color)
                    return
                }
                setBottomBackgroundColor(R.color.black)
                return
            }
            setBottomBackgroundColor(R.color.transparent_color)
            return
        }
        applyDefaultBottomBackground()
    }

    /**
     * With the filter list open the power bar is shown; otherwise the bottom layout is animated in
     * with no completion callback.
     */
    protected fun refreshFilterPowerBar() {
        if (filterViewModel.isFilterListVisible()) {
            showFilterPowerBar(true)
            return
        }
        animateInBottomLayout(false, null)
    }

    fun hideTooltips() {
        mainTooltipViewModel.hideAllTooltips()
    }

    abstract fun onRatioChanged(aspectRatioType: AspectRatioType)

    /**
     * Runs when the filter list is open, or in the feed camera when a sticker is selected and the
     * filter is not the original. It caches the current power, sets the seek bar's default marker
     * for the current lens, and sets progress to the resolved power times 100, rounded: a resolved
     * power of 0.45 becomes progress 45.
     */
    protected fun updateFilterPowerSeekBar() {
        if (!filterViewModel.isFilterListVisible() && (!cameraModel.cameraRunMode.runMode.isFeedCamera
                    || !styleViewModel.getStickerSelection().hasSticker()
                    || !filterViewModel.selectedSodaFilterModel.isNotOriginal)
        ) {
            return
        }
        FilterPowerCache.lastPower = filterViewModel.selectedSodaFilterModel.power
        getPowerSeekBar().setDefaultValue(
            filterViewModel.selectedSodaFilterModel.lutFilterModel.getDefaultFilterPower(getCameraFragment().getLensFacing())
        )
        getPowerSeekBar().setEffectiveProgress(
            MathUtils.round(
                filterViewModel.getPowerResolver().resolvePower(
                    filterViewModel.selectedSodaFilterModel,
                    getCameraFragment().getLensFacing(),
                    qualityModeViewModel.getQualityMode()
                ) * 100.0f
            )
        )
    }

    /**
     * The persisted mode-guide flag is cleared only outside the feed camera; there the preference
     * is left unchanged.
     */
    fun disableCameraModeGuide() {
        if (!cameraModel.cameraRunMode.runMode.isFeedCamera) {
            AppGraph.getInstance().getCameraPreference().setCameraModeGuideNeeded(false)
        }
    }

    /**
     * The latest gallery item is loaded in the background, and success means an item was found. On
     * the main thread a failure hides the thumbnail. On success the thumbnail starts at 70% scale
     * and zero alpha, is filled by Glide using frame 0 so videos show their first frame, and grows
     * to full size over 100 ms.
     */
    fun loadLastGalleryThumbnail() {
        SafeAsyncTaskEx(object : AsyncTaskCallback {
            // Written in doInBackground and read in onPostExecute, so it carries the loaded item
            // across threads.
            private var lastItem: GalleryItem? = null

            override fun onPostExecute(success: Boolean, e: Exception?) {
                val view = galleryResult
                if (!success) {
                    view.visibility = View.GONE
                    return
                }
                // If the activity is finishing or destroyed, nothing is loaded and the view keeps
                // its current visibility, which avoids a Glide request tied to a dying activity.
                if (!getFragmentActivity().isFinishing && !getFragmentActivity().isDestroyed) {
                    view.visibility = View.VISIBLE
                    view.scaleX = 0.7f
                    view.scaleY = 0.7f
                    view.alpha = 0.0f
                    val requestManager: RequestManager = Glide.with(getFragmentActivity())
                    val uri: Uri? = lastItem?.uri ?: GalleryItem().uri
                    requestManager.load(uri)
                        .apply(ImageLoadOptions.defaultOptions())
                        .apply(ImageLoadOptions.videoFrameOptions().frame(0L))
                        .into(view)
                    view.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(100L)
                        .setListener(object : AnimatorListenerAdapter() {
                            // Sets the final scale and alpha explicitly so the thumbnail always
                            // ends at full size and fully visible.
                            override fun onAnimationEnd(animation: Animator) {
                                view.scaleX = 1.0f
                                view.scaleY = 1.0f
                                view.alpha = 1.0f
                            }
                        }).start()
                }
            }

            override fun doInBackground(): Boolean {
                lastItem = GalleryItemDataLoader.getInstance().loadLatestItem()
                return lastItem != null
            }
        }).execute()
    }

    /**
     * Refreshes the UI and, when the mode guide is still pending in normal run mode, re-measures
     * the bottom layout. With an empty style adapter it only loads the list and skips the reset
     * checks. Otherwise a required reset always clears the selection, and a repository update
     * clears it only outside event output mode, after which the update flag is cleared so it fires
     * once. The list is reloaded in both cases.
     */
    fun onResume() {
        updateUI()
        if (AppGraph.getInstance().getCameraPreference().isCameraModeGuideNeeded() && cameraModel.cameraRunMode.runMode.isNormal) {
            updateBottomLayoutDims()
        }
        if (getStyleListAdapter().itemCount <= 0) {
            styleViewModel.loadStyleList()
            return
        }
        if (StickerRepository.isResetRequired()) {
            styleViewModel.resetStyleSelection()
        } else if (StickerRepository.isUpdated() && !isEventOutputMode()) {
            styleViewModel.resetStyleSelection()
            StickerRepository.clearUpdated()
        }
        styleViewModel.loadStyleList()
    }

    protected fun updateGalleryViewLater() {
        // Posted through DelayedRunner, so the thumbnail loads after the current UI pass instead
        // of during it.
        DelayedRunner.post { loadLastGalleryThumbnail() }
    }

    protected fun updateCloseButtonColor(isWhite: Boolean) {
        val resId = if (isWhite) R.drawable.common_layer_close_white else R.drawable.common_layer_close_gray
        getCloseButton().setImageResource(resId)
    }

    /**
     * The shutter is always re-enabled at full alpha, but its layout is restored only when
     * recording is known to be off and no timer countdown is running; a null recording value
     * counts as not off.
     */
    fun enableShutter() {
        getShutterButton().setShutterEnabled(true, 1.0f)
        if (cameraModel.isVideoRecording.value == false && cameraModel.takeTimerCount <= 0) {
            restoreShutterLayout()
        }
    }

    /**
     * Does anything only while isWaitingForPreview is true. Opening logs an event for the selected
     * beauty tab, with Open_type set to scheme or click; closing logs nothing, and tabs other than
     * face, advanced and makeup are not logged.
     */
    protected fun toggleBeautyList(fromScheme: Boolean) {
        if (isWaitingForPreview()) {
            getBeautyNewMark().visibility = View.GONE
            if (beautyViewModel.isBeautyListVisible) {
                getCameraFragment().activityViewModel.setBeautyListOpened(false)
                beautyViewModel.changeBeautyListVisibility(false)
                return
            }
            getCameraFragment().activityViewModel.setBeautyListOpened(true)
            beautyViewModel.changeBeautyListVisibility(true)
            val params = LogParams.build(
                getLogParam(),
                PairUtils.of("Open_type", LogParams.select(fromScheme, "scheme", "click"))
            )
            if (beautyViewModel.selectedBeautyTab == BeautyViewModel.Tab.FACE) {
                AnalyticsLogger.send("camera", "distortion", "openDistortionList", params)
                return
            }
            if (beautyViewModel.selectedBeautyTab == BeautyViewModel.Tab.ADVANCED) {
                AnalyticsLogger.send("camera", "advanced", "openAdvancedList", params)
                return
            }
            if (beautyViewModel.selectedBeautyTab == BeautyViewModel.Tab.MAKEUP) {
                AnalyticsLogger.send("camera", "makeup", "openMakeupList", params)
            }
        }
    }

    protected fun resetRecordTime() {
        if (featureSwitchEnabled.isEnabled()) {
            // Shows a zero duration and re-lays out the time area so the width matches the new
            // text.
            getRecordTimeText().text = TimeFormatter.formatDuration(0)
            updateRecordTimeLayout()
        }
    }

    // Shows the normal bottom UI only outside feed/event cameras and while the camera is idle.
    fun updateUI() {
        // Feed and event cameras are skipped entirely. A dual-shot event, the confirm screen,
        // recording or burst shooting hides the UI. Otherwise layout-picture mode hides the UI and
        // reloads filter data, iPhone quality mode toggles the layout filter, and any other mode
        // just schedules a thumbnail refresh. The recording flag must hold a value here.
        if (!cameraModel.cameraRunMode.runMode.isFeedCamera && !cameraModel.cameraRunMode.runMode.isEventCamera) {
            if (!checkDualShotEvent() && !cameraModel.isConfirmScreen) {
                if (!cameraModel.isVideoRecording.value!! && !burstShotViewModel.isBurstShooting()) {
                    if (layoutPictureViewModel.isLayoutPictureMode()) {
                        hideOnlyUI()
                        initFilterData()
                        return
                    }
                    if (qualityModeViewModel.getQualityMode().isIPhoneMode) {
                        toggleLayoutFilter()
                        return
                    }
                    updateGalleryViewLater()
                    return
                }
            }
            hideOnlyUI()
        }
    }

    /**
     * First decides single-slider mode from the sticker. For a UGC post it is on when the sticker
     * wants one slider and has a UGC filter or a makeup slider; for other content both a
     * one-slider sticker and a makeup slider are needed. The selection's slider info then sets the
     * labels and can override that result.
     */
    fun updateSliderLabels() {
        val selection = styleViewModel.getStickerSelection()
        val sticker: SodaSticker? = selection.getSticker()
        val makeupSticker: SodaSticker? = selection.getMakeupSelection().getSticker()
        val hasSlider = makeupSticker != null && makeupSticker.hasSliderSetting()
        if (selection.getContentType() == SodaStickerContentType.UGC_POST) {
            if (sticker != null && sticker.showOnlyOneSlider()) {
                setOnlyOneSliderVisible(sticker.hasUgcFilter() || hasSlider)
            } else {
                setOnlyOneSliderVisible(false)
            }
        } else if (sticker != null && sticker.showOnlyOneSlider() && hasSlider) {
            setOnlyOneSliderVisible(true)
        } else {
            setOnlyOneSliderVisible(false)
        }
        getSeekBarLeft().setText(R.string.camera_slide_filter)
        getSeekBarRight().setText(R.string.camera_slide_makeup)
        // Order matters: showLeftOnly can force single-slider mode, then showBoth can force two
        // sliders, so when both are true two sliders remain.
        val (leftLabel, showLeftOnly) = selection.getFilterSliderInfo()
        getSeekBarLeft().text = leftLabel
        if (showLeftOnly) {
            setOnlyOneSliderVisible(true)
        }
        val (rightLabel, showBoth) = selection.getMakeupSliderInfo()
        getSeekBarRight().text = rightLabel
        if (showBoth) {
            setOnlyOneSliderVisible(false)
        }
    }

    /**
     * Runs only while isWaitingForPreview is true. It fully rebinds the filter and category
     * adapters, then closes at most one list, with beauty taking priority over style. Beauty also
     * removes its view, while style only hides the style button's child. Finally it hides the
     * bottom layout with the given flags and lets the subclass refresh its layout.
     */
    protected fun refreshAdapters(animate: Boolean, allowUi : Boolean){
        if(!isWaitingForPreview()){
            return
        }

        getFilterSelectionAdapter().notifyDataSetChanged()
        getCategoryAdapter().notifyDataSetChanged()

        if (beautyViewModel.isBeautyListVisible) {
            getCameraFragment().activityViewModel.setBeautyListOpened(false)
            beautyViewModel.changeBeautyListVisibility(false)
            removeBeautyView()
        } else if (styleViewModel.isStyleListVisible()) {
            styleViewModel.setStyleListVisible(false)
            getStyleButtonChild().visibility = View.GONE
        }
        hideBottomLayout(animate, allowUi)
        refreshLayout()
    }

    /**
     * Does nothing when the feature is disabled or no banner exists. An ad-backed banner whose
     * handler is not ready fades the icon out and marks it hidden; a ready one starts an ad load
     * whose close and failure callbacks release the handler. A plain banner fades in, is shown by
     * id and image, records an impression and is marked seen in the badge view model.
     */
    protected fun showCameraIconBanner() {
        if (isCameraIconBannerEnabled()) {
            val banner: Banner? = BannerManager.getInstance().getCameraIconBanner()
            if (banner != null) {
                if (banner.isAdSdk) {
                    if (!cameraIconBannerHandler.isAdReady()) {
                        ViewAnimator.fadeOut(getCameraIconContainer(), 0, false, 0)
                        bottomViewModel.setCameraIconHidden(true)
                        return
                    }
                    AdBannerLoader.load(activity, object : AdBannerListener {
                        override fun onAdClosed() {
                            cameraIconBannerHandler.release()
                        }

                        override fun onAdFailed(message: String?) {
                            // Reports the failed result with the ad unit id before releasing,
                            // since the id is read from the handler.
                            AdBannerLoader.sendResult(false, cameraIconBannerHandler.getAdUnitId())
                            cameraIconBannerHandler.release()
                        }

                        override fun onAdViewLoaded(view: View?) {
                            if (view != null) {
                                cameraIconBannerHandler.showAdView(view)
                            }
                        }

                        override fun onAdImageLoaded(type: Int, path: String, animate: Boolean) {
                            // Only a type equal to 2 is passed as true; every other value is
                            // passed as false.
                            cameraIconBannerHandler.onAdImageLoaded(type == 2, path, animate)
                        }
                    })
                    return
                }
                ViewAnimator.fadeIn(getCameraIconContainer(), 0, true)
                cameraIconBannerHandler.showBanner(banner.id, banner.imageUriPath)
                BannerTracker.trackImpression(banner)
                badgeBannerViewModel.markBannerSeen(banner.id)
                return
            }
        }
    }

    abstract fun refreshLayout()

    /**
     * Callbacks a host implements to react to the panel opening, background and dual-shot
     * visibility changes, and content placed above the filter list.
     */
    interface BottomLayoutListener {
        fun onPanelOpen()
        fun onBg(show: Boolean)
        fun onDualShot(show: Boolean)
        fun onAboveFilterRecyclerView()
    }

    companion object
}

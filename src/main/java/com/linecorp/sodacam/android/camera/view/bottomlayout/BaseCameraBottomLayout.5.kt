/*
 * Base class for the camera screen's bottom panel. It holds the view models for filters, styles,
 * beauty, face shape and quality mode, and the panel views, which must be bound before the
 * listeners are installed. The power seek bar listener sends each change, scaled to 0..1, to one
 * of three targets: the selected style, the visible beauty item, or the filter power. On release
 * it commits or applies the value through the same branching and logs an analytics event. Banner
 * and camera-icon click handlers apply a banner's style, downloading it first if needed, or open
 * the camera navigator at the icon container.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.AnimatorSet
import android.graphics.Point
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.beauty.Beauty2DepthType
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.shape.CameraFaceShapeViewModel
import com.linecorp.sodacam.android.camera.CameraFavoriteViewModel
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeListAdapter
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.view.centerlayout.CenterNotice
import com.linecorp.sodacam.android.camera.vm.CameraTooltipViewModel
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView
import com.linecorp.sodacam.android.style.StyleCategoryAdapter
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.common.beauty.domain.model.SubContent
import io.reactivex.disposables.CompositeDisposable
import kotlin.Pair
import unnamed.AnalyticsLogger
import unnamed.BannerManager2
import unnamed.CameraIconBannerHandler
import unnamed.CameraNavigator
import unnamed.DistortionApplier
import unnamed.DownloadHandler
import unnamed.LazyValue
import unnamed.MakeupIntensityApplier
import unnamed.MissingAssetCallback
import unnamed.NetworkUtils
import unnamed.StickerRepository

abstract class BaseCameraBottomLayout {
    interface BottomLayoutListener {
        fun onDismiss()
        fun onVisibilityChanged(visible: Boolean)
        fun onSelectionChanged(selected: Boolean)
        fun onDismiss2()
    }

    companion object

    /**
     * Animators for showing and hiding the panel; null until one is built.
     */
    private var showAnimator: AnimatorSet? = null
    private var hideAnimator: AnimatorSet? = null
    /**
     * Gates handleBannerClick: while false, a banner click neither logs nor applies anything.
     */
    private var bannerEnabled: Boolean = false

    protected val cameraFilterViewModel: CameraFilterViewModel
    private val tooltipViewModel: CameraTooltipViewModel
    protected val styleViewModel: StyleViewModel
    private val favoriteViewModel: CameraFavoriteViewModel
    protected val faceShapeViewModel: CameraFaceShapeViewModel
    private val layoutPictureViewModel: LayoutPictureViewModel
    protected val qualityModeViewModel: QualityModeViewModel
    private val cameraEventHandler: LazyValue

    /**
     * These views and adapters are lateinit, so they must be assigned before initSeekBarListeners
     * or any click handler runs. Otherwise Kotlin throws UninitializedPropertyAccessException on
     * first access.
     */
    protected lateinit var contentView: View
    private lateinit var contentView2: View
    protected lateinit var contentGroup: Group
    private lateinit var filtersBtn: ImageView
    protected lateinit var autoFitText: com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView
    private lateinit var bannerHolder: DownloadHandler

    protected lateinit var filterRecyclerView: RecyclerView
    protected lateinit var beautyNewMark: ImageView
    protected lateinit var cameraIconImage: ImageView
    protected lateinit var actionButton: Button
    private lateinit var styleSearchButton: TextView
    protected lateinit var cameraModeListAdapter: CameraModeListAdapter

    private lateinit var seekBarSelectDotLeft: ImageView
    private lateinit var seekBarSelectDotRight: ImageView
    protected lateinit var styleCategoryAdapter: StyleCategoryAdapter
    private lateinit var cameraIconBannerHandler: CameraIconBannerHandler

    protected val activity: FragmentActivity
    /**
     * Created with the instance and owned by it, so subscriptions added here share its lifetime.
     */
    private val disposables3: CompositeDisposable = CompositeDisposable()

    /**
     * Starts with the right seek bar tab selected, so until the user taps the left tab, style
     * power is applied with false and release logs use the makeup slider info. It then enables the
     * filter view model's seek bar and wires the compare touch handlers and the power seek bar
     * listener.
     */
    private fun initSeekBarListeners() {
        seekBarRight.isSelected = true
        seekBarSelectDotRight.visibility = View.VISIBLE
        seekBarSelectDotLeft.visibility = View.GONE
        seekBarLeft.setOnClickListener { view -> selectLeftTab(view) }
        seekBarRight.setOnClickListener { view -> selectRightTab(view) }
        cameraFilterViewModel.seekBarEnabled = true
        compareIcon.setOnTouchListener { view, event -> onDistortionTouch(view, event) }
        sodaPowerSeekBar.setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
            // True only between onStartTrackingTouch and onStopTrackingTouch. During a drag it
            // lets style power apply even when the style reports no adjustable power. It also
            // makes one-depth beauty power follow only user drags, not progress set from code.
            private var isTracking: Boolean = false

            override fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
                val qualityMode: QualityMode = qualityModeViewModel.getQualityMode()
                // Progress 0..100 maps to 0..1. A value above 100, such as 120, gives 1.2 and is
                // clamped to 1.
                var pgNext: Float = progress / 100f

                if (pgNext > 1) {
                    pgNext = 1f
                }

                // True when the slider drives the selected style: either the style is locked, or
                // this is the feed camera and the selected style item is not active.
                val needApplyBeauty = styleViewModel.isStyleLocked() || (cameraModel.cameraRunMode.runMode.isFeedCamera()
                        && !styleViewModel.selectedStyleItem.isActive)

                // The style or beauty branch runs only when filtering is not disabled and one of
                // these holds: not the feed camera, no active style item, or the selected filter
                // is original. Otherwise progress goes to filter power. For example, the feed
                // camera with an active style and a non-original filter sends progress to the
                // filter.
                if (!cameraFilterViewModel.isFilterDisabled && (!cameraModel.cameraRunMode.runMode.isFeedCamera() ||
                    !styleViewModel.selectedStyleItem.isActive || !cameraFilterViewModel.selectedSodaFilterModel.isNotOriginal)) {
                    if (needApplyBeauty) {
                        val styleItem = styleViewModel.selectedStyleItem
                        val sticker = styleItem.sticker
                        // One-slider stickers without their own slider setting route power to the
                        // UGC filter or UGC makeup instead of style power. The sticker!! below
                        // holds because enableOnlyOneSlider is true only for a non-null sticker.
                        val enableOnlyOneSlider = (sticker?.showOnlyOneSlider() == true)
                        val enableSliderBar = (styleItem.sliderSettings.sticker?.hasSliderSetting() == true)
                        if (enableOnlyOneSlider && !enableSliderBar) {
                            if (sticker!!.hasUgcFilter()) {
                                styleViewModel.applyUgcFilter(qualityMode, pgNext)
                            } else if (sticker.hasUgcMakeup()) {
                                styleViewModel.applyUgcMakeup(qualityMode, pgNext)
                            }
                        } else if (styleViewModel.isPowerAdjustable(qualityMode) || isTracking) {
                            if (seekBarLeft.isSelected) {
                                styleViewModel.applyStylePower(true, qualityMode, pgNext)
                            } else {
                                styleViewModel.applyStylePower(false, qualityMode, pgNext)
                            }
                        }
                    } else if (beautyViewModel.isBeautyListVisible()) { // 뷰티 모드 적용
                        val twoDepthInfo = beautyViewModel.twoDepthInfoValue
                        // When a second-depth list is open, power goes to the view model for that
                        // list type, usually paired with the selected item.
                        if (twoDepthInfo.isVisible) {
                            when (twoDepthInfo.type) {
                                Beauty2DepthType.FACE_SHAPE -> {
                                    // With no face shape selected, power is still emitted, paired
                                    // with FaceShape.NONE.
                                    val faceItem = faceShapeViewModel.getSelectedItem().value ?: FaceShape.NONE
                                    faceShapeViewModel.onChangedPower.onNext(Pair(faceItem, pgNext))
                                }
                                Beauty2DepthType.FACE_RATIO -> {
                                    val item = cameraFaceBeautyViewModel.selected2DepthItem
                                    // An empty keyName means no second-depth item is selected, so
                                    // nothing is emitted.
                                    if (item.keyName.isNotEmpty()) {
                                        cameraFaceBeautyViewModel.onChangedPower.onNext(Pair(item, pgNext))
                                    }
                                }
                                Beauty2DepthType.THREE_D_NOSE -> {
                                    val item = advancedBeautyViewModel.selected2DepthItem
                                    if (item.keyName.isNotEmpty()) {
                                        advancedBeautyViewModel.onChangedPower.onNext(Pair(item, pgNext))
                                    }
                                }
                                Beauty2DepthType.MAKE_UP -> {
                                    if (fromUser) { //사용자가 직접 타치해서 SeekBar 를 움직였을 때만 Power 값 캐시
                                        makeUpViewModel.cachePower(pgNext)
                                    }
                                    // Emitted on every change, including those set from code,
                                    // while only user-driven values are cached.
                                    makeUpViewModel.onChangedPower.onNext(pgNext)
                                }
                                Beauty2DepthType.NONE -> Unit
                            }
                        } else {
                            // Without a second-depth list, the advanced tab uses
                            // advancedBeautyViewModel and every other tab uses
                            // cameraFaceBeautyViewModel. Power is pushed only while dragging and
                            // only for a real item.
                            val vm: FaceBeautyViewModel = if (beautyViewModel.selectedBeautyTab == BeautyViewModel.Tab.ADVANCED)
                                advancedBeautyViewModel else cameraFaceBeautyViewModel
                            if (isTracking) {
                                val item = vm.selectedItem2
                                if (item != Beauty.NONE) {
                                    vm.onChangedPower.onNext(Pair(item, pgNext))
                                }
                            }
                        }
                    }
                } else {
                    cameraFilterViewModel.updatePower(pgNext)
                }
            }

            // The advanced view model is told a drag began only when the beauty list is showing
            // its advanced tab. isTracking is set after that check.
            override fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) {
                if (beautyViewModel.isBeautyListVisible() &&
                    beautyViewModel.selectedBeautyTab == BeautyViewModel.Tab.ADVANCED) {
                    advancedBeautyViewModel.onStartTrackingTouch()
                }
                isTracking = true
            }

            // Release repeats the same branch tests as onProgressChanged, so the commit and log
            // follow the path the drag took. isTracking is cleared first.
            override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                val qualityMode: QualityMode = qualityModeViewModel.getQualityMode()
                isTracking = false

                if (beautyViewModel.isBeautyListVisible() && beautyViewModel.selectedBeautyTab == BeautyViewModel.Tab.ADVANCED) {
                    advancedBeautyViewModel.onStopTrackingTouch()
                }

                // Used as the raw slider value in every log string, and divided by 100 where a
                // value is applied, so 40 becomes 0.4.
                val prograss = seekBar.effectiveProgress

                if (!cameraFilterViewModel.isFilterDisabled && (!cameraModel.cameraRunMode.runMode.isFeedCamera() ||
                        !styleViewModel.selectedStyleItem.isActive || !cameraFilterViewModel.selectedSodaFilterModel.isNotOriginal)) {
                    // Style release only logs. The left tab logs the active slider type,
                    // defaulting to "FILTER"; the right tab logs the makeup slider type,
                    // defaulting to "MAKEUP". buildStylePair gives the event action as first and a
                    // label as second. The value reads "styleId,label:progress,suffix". For
                    // example, style 12, label F and progress 70 give "12,F:70," followed by the
                    // suffix.
                    if (styleViewModel.isStyleLocked() || (cameraModel.cameraRunMode.runMode.isFeedCamera() && !styleViewModel.selectedStyleItem.isActive)) {
                        val styleItem = styleViewModel.selectedStyleItem
                        if (seekBarLeft.isSelected) {
                            val info = styleItem.activeSliderInfo
                            val type: String = if (info != null) info.type else "FILTER"
                            val pair = buildStylePair(type)
                            val slideIntensity = StringBuilder().append(styleItem.styleId).append(",")
                                .append(pair.second).append(":").append(prograss)

                            // Inside FeedCameraActivity the event goes to the "studiocamera"
                            // category with the scene id appended. Elsewhere it goes to "camera"
                            // with cameraTag.
                            if (activity is FeedCameraActivity) {
                                AnalyticsLogger.logEvent(
                                    "studiocamera",
                                    "style",
                                    pair.first,
                                    slideIntensity.append(",").append((activity as FeedCameraActivity).sceneId()).toString()
                                )
                            } else {
                                AnalyticsLogger.logEvent(
                                    "camera",
                                    "style",
                                    pair.first,
                                    slideIntensity.append(",").append(cameraTag).toString()
                                )
                            }
                        } else {
                            val info = styleItem.makeupSliderInfo
                            val type: String = if (info != null) info.type else "MAKEUP"
                            val pair = buildStylePair(type)
                            val slideIntensity = StringBuilder().append(styleItem.styleId).append(",")
                                .append(pair.second).append(":").append(prograss)

                            if (activity is FeedCameraActivity) {
                                AnalyticsLogger.logEvent(
                                    "studiocamera",
                                    "style",
                                    pair.first,
                                    slideIntensity.append(",").append((activity as FeedCameraActivity).sceneId()).toString()
                                )
                            } else {
                                AnalyticsLogger.logEvent(
                                    "camera",
                                    "style",
                                    pair.first,
                                    slideIntensity.append(",").append(cameraTag).toString()
                                )
                            }
                        }
                    } else if (beautyViewModel.isBeautyListVisible()) {
                        val twoDepthInfo = beautyViewModel.twoDepthInfoValue
                        if (twoDepthInfo.isVisible) {
                            when (twoDepthInfo.type) {
                                // Face shape is logged and then applied at release through
                                // DistortionApplier with progress/100 and the current quality
                                // mode.
                                Beauty2DepthType.FACE_SHAPE -> {
                                    val selectedItem = faceShapeViewModel.getSelectedItem().value!!
                                    AnalyticsLogger.logEvent(
                                        "camera", "distortion", "faceShapeSlide",
                                        "Distortion:${(selectedItem as FaceShape).keyName}=${prograss},$cameraTag"
                                    )
                                    val shapeItem = faceShapeViewModel.getSelectedItem().value!! as FaceShape
                                    DistortionApplier.applyDistortion(qualityMode, shapeItem, prograss / 100f)
                                }
                                // Face ratio and 3D nose only log at release and tell their view
                                // model tracking stopped, because their power was already emitted
                                // during the drag.
                                Beauty2DepthType.FACE_RATIO -> {
                                    AnalyticsLogger.logEvent(
                                        "camera", "distortion", "beautyPartsSlide",
                                        "Distortion:${cameraFaceBeautyViewModel.selected2DepthItem.keyName}=${prograss},$cameraTag"
                                    )
                                    cameraFaceBeautyViewModel.onStopTrackingTouch()
                                }
                                Beauty2DepthType.THREE_D_NOSE -> {
                                    AnalyticsLogger.logEvent(
                                        "camera", "distortion", "beautyPartsSlide",
                                        "Distortion:${advancedBeautyViewModel.selected2DepthItem.keyName}=${prograss},$cameraTag"
                                    )
                                    advancedBeautyViewModel.onStopTrackingTouch()
                                }
                                // Makeup intensity is applied at release only when a makeup is
                                // selected, and logged only when an item is also selected. The log
                                // appends "&key" of the last sub-content unless that sub-content
                                // is NONE.
                                Beauty2DepthType.MAKE_UP -> {
                                    val makeup = makeUpViewModel.selectedMakeup
                                    if (makeup != null) {
                                        MakeupIntensityApplier.applyMakeup(qualityMode, makeup, prograss / 100f)
                                        val item = makeUpViewModel.selectedItem
                                        if (item != null) {
                                            val lastSub = makeUpViewModel.getLastSubContent(makeup)
                                            val subStr = if (lastSub != SubContent.NONE) "&${lastSub.keyName}" else ""
                                            AnalyticsLogger.logEvent(
                                                "camera", "makeup", "makeupContentIntensity",
                                                "Makeup:${item.keyName}$subStr,$cameraTag"
                                            )
                                        }
                                    }
                                }
                                Beauty2DepthType.NONE -> Unit
                            }
                        } else {
                            // One-depth beauty only logs here, because its power was pushed while
                            // dragging. Tabs other than FACE and ADVANCED log nothing.
                            when (beautyViewModel.selectedBeautyTab) {
                                BeautyViewModel.Tab.FACE -> {
                                    AnalyticsLogger.logEvent(
                                        "camera", "distortion", "beautyPartsSlide",
                                        "Distortion:${cameraFaceBeautyViewModel.selectedItem2.keyName}=${prograss},$cameraTag"
                                    )
                                }
                                BeautyViewModel.Tab.ADVANCED -> {
                                    AnalyticsLogger.logEvent(
                                        "camera", "distortion", "beautyPartsSlide",
                                        "Distortion:${advancedBeautyViewModel.selectedItem2.keyName}=${prograss},$cameraTag"
                                    )
                                }
                                else -> Unit
                            }
                        }
                    }
                } else {
                    // Filter release reapplies the selected filter with the controller's current
                    // intensity and quality mode. It then logs "ndsValue,FS:progress" followed by
                    // the scene id or cameraTag.
                    cameraFilterViewModel.applyFilter(cameraFilterViewModel.selectedSodaFilterModel, controller.currentIntensity(), qualityModeViewModel.getQualityMode())
                    val FS = java.lang.StringBuilder().append(cameraFilterViewModel.selectedSodaFilterModel.ndsValue).append(",FS:").append(prograss)

                    if (activity is FeedCameraActivity) {
                        AnalyticsLogger.logEvent("studiocamera", "filter", "slideIntensity", FS.append(",").append((activity as FeedCameraActivity).sceneId()).toString())
                    } else {
                        AnalyticsLogger.logEvent("camera", "filter", "slideIntensity", FS.append(",").append(cameraTag).toString())
                    }
                }
            }
        })
        // Touches on distortionCompareButton go to onStyleTouch, while compareIcon above routes to
        // onDistortionTouch.
        distortionCompareButton.setOnTouchListener { view, event ->
            onStyleTouch(view, event)
        }
    }

    /**
     * Moves the panel to the list a VIP tooltip refers to: the style tab scrolled to its
     * selection, or the filter tab with its selection refreshed. A null or other type is ignored.
     */
    private fun onVipListTypeChanged(vipListType: VipTooltipLayer.ListType?) {
        when (vipListType) {
            VipTooltipLayer.ListType.STYLE -> {
                showStyleTab()
                scrollToSelectedStyle()
            }
            VipTooltipLayer.ListType.FILTER -> {
                showFilterTab(false)
                refreshFilterSelection()
            }
            else -> Unit
        }
    }

    /**
     * Acts only when there is a current banner and banners are enabled. It logs the click, then
     * looks for the banner's sticker among the favorite styles.
     */
    private fun handleBannerClick() {
        val banner = BannerManager2.getInstance().getCurrentBanner()
        if (banner != null && bannerEnabled) {
            AnalyticsLogger.logEvent("camera", "banner", "click", "BN:${banner.id}")
            val stickerId = banner.stickerId
            val style = StickerRepository.findStyle(styleViewModel.favoriteList(), stickerId)
            if (style != null) {
                if (style.isDownloaded) {
                    // A style still downloading its slider assets is not applied now;
                    // handleBannerUpdate receives the download's progress instead.
                    if (styleViewModel.isDownloading(style.sliderSettings)) {
                        styleViewModel.observeDownload(style.sliderSettings) { handleBannerUpdate(style, banner, it) }
                    } else {
                        bindStyleItem(style, true)
                        applyStyleItem(style)
                        showBanner(banner)
                    }
                } else {
                    // Missing assets trigger a download. If assets are missing while offline, a
                    // network-unavailable notice is shown.
                    styleViewModel.downloadStyle(
                        style.sliderSettings,
                        object : MissingAssetCallback {
                            override fun onMissingAssets(missingAssetIds: List<String>) {
                                if (!NetworkUtils.isNetworkAvailable()) {
                                    previewTooltipViewModel.dispatch(CenterNotice.Network.Unavailable)
                                }
                            }

                            override fun onMissingAssetsReady(
                                missingAssetIds: List<String>
                            ) {
                                // Applied only if no video is recording and the style list is
                                // still visible. This stops a download that finishes
                                // mid-recording, or after the list closes, from switching the
                                // style.
                                if (cameraModel.isVideoRecording.value != true && styleListGroup.visibility == View.VISIBLE) {
                                    bindStyleItem(style, true)
                                    applyStyleItem(style)
                                    showBanner(banner)
                                }
                            }
                        }
                    )
                }
            } else {
                // A banner whose sticker matches no favorite style is still shown.
                showBanner(banner)
            }
        }
    }

    /**
     * Does nothing unless the banner handler is available. An expanded banner opens the navigator
     * at a point equal to the icon container's width and height. A collapsed one goes to
     * onCollapsedBannerClick. The handler is refreshed in both cases.
     */
    private fun onCameraIconClick(view: View) {
        if (cameraIconBannerHandler.isAvailable()) {
            if (cameraIconBannerHandler.isExpanded()) {
                CameraNavigator.showAtPoint(
                    activity,
                    Point(cameraIconContainer.width, cameraIconContainer.height)
                )
            } else {
                onCollapsedBannerClick()
            }
            cameraIconBannerHandler.refresh()
        }
    }
}

/*
 * Drives the camera screen's bottom bar. It recolours the buttons, lists and category strips,
 * feeds beauty and quality-mode streams into the filter, beauty and makeup view models, and shows
 * the category, shutter and event tooltips. The view fields are lateinit and must be bound before
 * any colour, tooltip or margin method runs; otherwise Kotlin throws
 * UninitializedPropertyAccessException. Quality-mode subscriptions live in this layout's own
 * disposables, while beauty subscriptions go into the controller's camera disposables, so the two
 * groups are released separately. Each new category tooltip reschedules one shared runnable that
 * hides it.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.CameraAdvancedBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.CameraFaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.shape.CameraFaceShapeViewModel
import com.linecorp.sodacam.android.beauty.makeup.CameraMakeUpViewModel
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.camera.vm.BadgeBannerViewModel
import com.linecorp.sodacam.android.camera.vm.CameraTooltipViewModel
import com.linecorp.sodacam.android.camera.widget.SodaShutter
import com.linecorp.sodacam.android.filter.adapter.FilterCategoryAdapter
import com.linecorp.sodacam.android.filter.adapter.FilterListAdapter
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager
import com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.style.model.MissionType
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import unnamed.AnalyticsLogger
import unnamed.BottomMenuController
import unnamed.DelayedRunner
import unnamed.LicenseEvents
import unnamed.LogParamUtils
import unnamed.PairUtils
import unnamed.RxUtils
import unnamed.ScreenLogger
import unnamed.StyleItem
import unnamed.ViewAnimator

// Bottom layout of the camera screen: filter, beauty, style and gallery buttons, their lists,
// quality mode and beauty events, and the colour theme of the layout.
abstract class BaseCameraBottomLayout(protected val activity: FragmentActivity) {

  private lateinit var filtersBtnText: AutoFitTextView
  protected lateinit var beautyBtnGroup: Group
  protected lateinit var beautyBtnText: AutoFitTextView
  private lateinit var styleDownloadingIcon: ImageView
  private lateinit var styleNetworkFailStr: TextView
  private lateinit var styleDownloadingStr: TextView
  private lateinit var sodaPowerSeekBarGroup: View
  private lateinit var bottomBackground: View
  protected lateinit var effectBtnIcon: ImageView
  protected lateinit var filterCategoryAdapter: FilterCategoryAdapter
  /**
   * Starts false; subclasses may read and change it.
   */
  protected var isLayoutLocked = false
  private lateinit var contentFavoriteGroup: View
  private var isInitialized = false
  protected lateinit var styleBtnIcon: ImageView
  private lateinit var mainLayout: ViewGroup
  protected lateinit var styleBtnTitle: TextView
  protected lateinit var bottomMenuController: BottomMenuController
  private lateinit var galleryBtn: ImageView
  protected lateinit var filterCategoryRecyclerView: RecyclerView
  protected lateinit var beautyBtnIcon: ImageView
  private lateinit var galleryBtnText: TextView
  private lateinit var styleCategoryBackground: View
  private lateinit var filterCategoryBackground: View
  private lateinit var filtersBtn: ImageView

  /**
   * Read for the run mode (feed or event camera), the preview flag used in log tags and the
   * confirm-screen state that blocks the shutter tooltip.
   */
  protected var cameraModel: CameraModel
  /**
   * Owns only the two quality-mode subscriptions; the beauty subscriptions are tied to the
   * controller's disposables instead.
   */
  private var disposables: CompositeDisposable
  /**
   * Posted by showTooltipText to hide the category tooltip; it is cancelled and re-posted on every
   * call.
   */
  private var hideTooltipRunnable: Runnable
  private val bottomViewModel: CameraBottomViewModel
  private val tooltipViewModel: CameraTooltipViewModel
  private val badgeBannerViewModel: BadgeBannerViewModel
  private val cameraRatioViewModel: CameraRatioViewModel
  private val beautyViewModel: BeautyViewModel
  private val faceBeautyViewModel: CameraFaceBeautyViewModel
  protected val advancedBeautyViewModel: CameraAdvancedBeautyViewModel
  private val makeUpViewModel: CameraMakeUpViewModel
  private val vipContentViewModel: VipContentViewModel
  private val styleViewModel: StyleViewModel
  private val faceShapeViewModel: CameraFaceShapeViewModel
  private val burstShotViewModel: BurstShotViewModel
  private val layoutPictureViewModel: LayoutPictureViewModel
  private val colorLightViewModel: ColorLightViewModel
  private val qualityModeViewModel: QualityModeViewModel

  /**
   * bgColor is a colour resource id, not a colour value, because every use resolves it through
   * ContextCompat.getColor. The main layout and both list RecyclerViews take that colour and the
   * category strips become transparent. The list groups stay gray, and every icon and label stays
   * white with a 1px gray shadow, exactly as in applyDefaultColors.
   */
  private fun applyColorBackground(bgColor: Int) {
    mainLayout.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), bgColor))

    filterListRecyclerView.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), bgColor))
    styleListRecyclerView.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), bgColor))

    filterListGroup.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.bottom_gray_background_color))
    styleListGroup.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.bottom_gray_background_color))

    styleCategoryBackground.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.transparent_color))
    filterCategoryBackground.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.transparent_color))

    galleryBtn.setImageResource(R.drawable.take_edit_white)
    filtersBtn.setImageResource(R.drawable.take_filter_white)
    // Beauty and style visuals are refreshed through their own methods rather than recoloured
    // inline here.
    refreshBeautyState()
    updateStyleBanner()

    filtersBtnText.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white))
    filtersBtnText.setShadowLayer(1f, 0f, 0f, ContextCompat.getColor(SodaApplication.getContext(), R.color.gray))

    beautyBtnText.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white))
    beautyBtnText.setShadowLayer(1f, 0f, 0f, ContextCompat.getColor(SodaApplication.getContext(), R.color.gray))

    styleBtnText.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white))
    styleBtnText.setShadowLayer(1f, 0f, 0f, ContextCompat.getColor(SodaApplication.getContext(), R.color.gray))

    galleryBtnText.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white))
    galleryBtnText.setShadowLayer(1f, 0f, 0f, ContextCompat.getColor(SodaApplication.getContext(), R.color.gray))

    filterListAdapter.setColorTheme(FilterListAdapter.ColorTheme.WHITE)
    // Setting the theme alone does not rebind rows that are already shown, so the whole list is
    // invalidated to redraw them in the new theme.
    filterListAdapter.notifyDataSetChanged()

    styleDownloadingStr.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white))
    styleNetworkFailStr.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white))
    styleDownloadingIcon.setImageResource(R.drawable.loading_white)
  }

  /**
   * Same steps as applyColorBackground but with black backgrounds. The one other difference is
   * that the filter and style category strips are black instead of transparent.
   */
  private fun applyDefaultColors() {
    mainLayout.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.black))

    filterListRecyclerView.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.black))
    styleListRecyclerView.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.black))

    filterListGroup.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.bottom_gray_background_color))
    styleListGroup.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.bottom_gray_background_color))

    styleCategoryBackground.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.black))
    filterCategoryBackground.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.black))

    galleryBtn.setImageResource(R.drawable.take_edit_white)
    filtersBtn.setImageResource(R.drawable.take_filter_white)
    refreshBeautyState()
    updateStyleBanner()

    filtersBtnText.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white))
    filtersBtnText.setShadowLayer(1f, 0f, 0f, ContextCompat.getColor(SodaApplication.getContext(), R.color.gray))

    beautyBtnText.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white))
    beautyBtnText.setShadowLayer(1f, 0f, 0f, ContextCompat.getColor(SodaApplication.getContext(), R.color.gray))

    styleBtnText.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white))
    styleBtnText.setShadowLayer(1f, 0f, 0f, ContextCompat.getColor(SodaApplication.getContext(), R.color.gray))

    galleryBtnText.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white))
    galleryBtnText.setShadowLayer(1f, 0f, 0f, ContextCompat.getColor(SodaApplication.getContext(), R.color.gray))

    filterListAdapter.setColorTheme(FilterListAdapter.ColorTheme.WHITE)
    filterListAdapter.notifyDataSetChanged()

    styleDownloadingStr.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white))
    styleNetworkFailStr.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white))
    styleDownloadingIcon.setImageResource(R.drawable.loading_white)
  }

  /**
   * Only an active mission of type THUMBNAIL is shown. For example, a THUMBNAIL item whose mission
   * is inactive, a non-thumbnail item or a null item all clear the view with setItem(null).
   */
  private fun updateThumbnail(item: StyleItem?) {
    if (item?.missionType == MissionType.THUMBNAIL && styleViewModel.isMissionActive(item)) {
      missionThumbnail.setItem(item)
      return
    }
    missionThumbnail.setItem(null)
  }

  /**
   * Both streams pass through distinctUntilChanged, so a repeated visibility or tooltip value does
   * nothing. The visibility stream has no observeOn, so its handler runs on whatever thread emits.
   */
  private fun subscribeBeautyEvents() {
    controller.cameraDisposables.add(beautyViewModel.getBeautyListVisibilityChangeEvent().distinctUntilChanged().subscribe { visible ->
      if (visible) {
        ScreenLogger.log("camera_main_beauty")
        setBeautyBtnSelected(true)
        hideStyleTooltip()
        cameraModel.setMoreLayerVisible(false, true)
        qualityModeViewModel.setLayerVisible(false)
      } else {
        // VIP beauty content is reset only while the beauty fragment is still on screen, before
        // the bar is restored.
        if (isBeautyFragmentVisible()) {
          faceBeautyViewModel.resetAllVipContents()
          advancedBeautyViewModel.resetAllVipContents()
        }
        restoreBottomLayout(true, null)
      }
    })

    // Moved to the main thread because the handler touches views.
    controller.cameraDisposables.add(beautyViewModel.getShowFaceShapeTooltipEvent().distinctUntilChanged()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { shown -> onShowFaceShapeTooltip(shown) })
  }

  /**
   * First stream: distinctUntilChanged followed by skip(1) drops the current mode, so the chain
   * runs only on a real change. For example, emissions A, A, B become A, B after the distinct step
   * and just B after the skip. mode!! throws if a null mode arrives.
   */
  private fun subscribeQualityMode() {
    disposables.add(qualityModeViewModel.getQualityModeObservable().distinctUntilChanged().skip(1L)
      .subscribe { mode ->
        LutFilterModelManager.setQualityMode(mode!!)
        refreshFilterList()
        faceBeautyViewModel.setQualityMode(mode)
        advancedBeautyViewModel.setQualityMode(mode)
        faceShapeViewModel.setQualityMode(mode)
        makeUpViewModel.updateMode(mode)
        refreshFilterState()
        updateQualityModeButton()
        updateBeautyBadge()
      })

    // combineLatest emits nothing until both the mode and the VIP flag have emitted once. After
    // that it re-emits on every change of either, so losing VIP re-runs selectQualityMode with the
    // last chosen mode.
    val combinedFlow = Observable.combineLatest(
      qualityModeViewModel.getQualityModeObservable().distinctUntilChanged(),
      vipContentViewModel.getVipSubject(),
      BiFunction<QualityMode, Boolean, QualityMode> { selectedMode, isVip ->
        selectQualityMode(selectedMode, isVip)
      }
    )

    val subscription = RxUtils.applySchedulers(combinedFlow).subscribe { selectedMode ->
      updateQualityModeState(selectedMode)
    }

    // Tied to this layout's disposables, so it is released together with the first quality
    // subscription.
    RxUtils.addTo(subscription, disposables)
  }

  /**
   * Wires the shutter, tooltip, style, filter and gallery click handlers.
   */
  private fun bindEvents() {
    setupShutterButton()
    bindTooltipClicks()
    bindStyleButtons()
    bindFilterButtons()
    bindGalleryButton()
  }

  /**
   * Does nothing when the tooltip view is absent (the safe call yields null), already visible or
   * dismissed for good through LicenseEvents.
   */
  fun showTooltipView() {
    if (eventCameraTooltip?.visibility == View.VISIBLE) return
    if (LicenseEvents.getInstance().isTooltipDismissed()) return
    eventCameraTooltip?.visibility = View.VISIBLE
  }

  /**
   * The filter, beauty, style and gallery groups are always made visible; the camera-mode control
   * decides its own visibility. The view models are then told the bar is shown so hints, banners
   * and tooltips can appear.
   */
  private fun refreshLayout() {
    filtersBtnGroup.visibility = View.VISIBLE
    beautyBtnGroup.visibility = View.VISIBLE
    updateCameraModeVisibility()
    styleBtnGroup.visibility = View.VISIBLE
    galleryBtnGroup.visibility = View.VISIBLE

    bottomViewModel.onBottomLayoutShown()
    updateCameraIconBanner()
    tryShowLayoutPictureHint()
    tooltipViewModel.showTooltip()
    badgeBannerViewModel.setCameraVisible(true)
  }

  // True when the feed camera is running and the first flag is set, or when the second flag is set.
  private fun shouldHideForFeedCamera(enabled: Boolean, forced: Boolean): Boolean =
    enabled && cameraModel.getCameraRunMode().runMode.isFeedCamera() || forced

  /**
   * findViewById returns null when the id is not in the activity's current hierarchy.
   */
  private fun findEventCameraTooltip(): View? = activity.findViewById(R.id.event_camera_tooltip)

  /**
   * Throws NullPointerException when given null.
   */
  private fun isFlagSet(value: Boolean?): Boolean = value!!

  /**
   * The tooltip appears only in a plain state: no active effect, neither feed nor event camera,
   * NORMAL take mode, no burst or layout-picture mode and not on the confirm screen. Any one of
   * these returns early.
   */
  protected fun showShutterTooltipIfNeeded() {
    if (hasActiveEffect()) return
    if (cameraModel.getCameraRunMode().runMode.isFeedCamera()) return
    if (cameraModel.getCameraRunMode().runMode.isEventCamera()) return
    if (shutterButton.getTakeMode() != SodaShutter.TakeMode.NORMAL) return
    if (burstShotViewModel.isBurstShotMode()) return
    if (layoutPictureViewModel.isLayoutPictureMode()) return
    if (cameraModel.isConfirmScreen()) return

    ViewAnimator.setVisibility(shutterTooltip, View.VISIBLE, false)
  }

  /**
   * Yields "GCT:preview" for the preview camera and "GCT:main" otherwise.
   */
  protected fun getCameraTag(): String = "GCT:" + if (cameraModel.isPreviewCamera()) "preview" else "main"

  /**
   * The analytics event is sent only when canOpenStyleList allows opening. Open_type is chosen by
   * fromScheme between "scheme" and "click".
   */
  protected fun openStyleList(fromScheme: Boolean) {
    if (!canOpenStyleList()) return
    setStyleListVisible(true)
    AnalyticsLogger.sendEvent(
      "camera", "style", "openStyleList",
      LogParamUtils.params(
        getCameraTag(),
        PairUtils.pair("Open_type", LogParamUtils.pick(fromScheme, "scheme", "click"))
      )
    )
  }

  /**
   * The bottom margin follows the current aspect ratio and bottom layout type, and the params are
   * assigned back so the new margin takes effect. Cancelling before posting restarts the 2000 ms
   * hide timer, so rapid calls keep the tooltip up until 2 s after the last one.
   */
  fun showTooltipText(textRes: Int) {
    val layoutParams: ViewGroup.MarginLayoutParams = categoryTooltip.layoutParams as ViewGroup.MarginLayoutParams
    layoutParams.bottomMargin = dynamicUiManager.getBottomMargin(
      cameraRatioViewModel.getAspectRatio(),
      bottomViewModel.getBottomLayoutType())
    categoryTooltip.setText(textRes)
    categoryTooltip.layoutParams = layoutParams

    ViewAnimator.animateVisibility(categoryTooltip, View.VISIBLE, true, 200)
    DelayedRunner.cancel(hideTooltipRunnable)
    DelayedRunner.postDelayed(hideTooltipRunnable, 2000L)
  }

  /**
   * Passes the enabled flag and alpha straight to the shutter button.
   */
  fun setShutterState(enabled: Boolean, alpha: Float) {
    shutterButton.setState(enabled, alpha)
  }

  /**
   * With colour light enabled the FULL ratio is used whatever ratio is chosen; otherwise
   * aspectRatio!! throws if the ratio view model returns null. goneBottomMargin only applies while
   * the view each one is anchored to is GONE, so the three views keep the same gap above the bar.
   */
  protected fun applyBottomMargins() {
    val aspectRatio = if (colorLightViewModel.isEnabled()) AspectRatioType.FULL else cameraRatioViewModel.getAspectRatio()
    val bottomMargin: Int = dynamicUiManager.getBottomMargin(aspectRatio!!, bottomViewModel.getBottomLayoutType())
    (sodaPowerSeekBarGroup.layoutParams as ConstraintLayout.LayoutParams)
      .goneBottomMargin = bottomMargin
    (compareIcon.layoutParams as ConstraintLayout.LayoutParams)
      .goneBottomMargin = bottomMargin
    (contentFavoriteGroup.layoutParams as ConstraintLayout.LayoutParams)
      .goneBottomMargin = bottomMargin
  }

  /**
   * Callbacks for the bottom layout opening, closing, changing visibility and changing selection.
   */
  interface BottomLayoutListener {
    fun onOpened()
    fun onVisibilityChanged(visible: Boolean)
    fun onSelectionChanged(selected: Boolean)
    fun onClosed()
  }
}

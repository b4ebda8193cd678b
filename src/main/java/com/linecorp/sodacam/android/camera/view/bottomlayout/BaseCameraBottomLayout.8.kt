/*
 * Wires the camera screen's bottom controls (filter, style, style search, filter store, gallery
 * and banners) to shared view models, analytics logging and screen launches. Filter and style
 * clicks go through two steps: the tooltip view model hands a flag to a callback, that callback
 * passes the flag to the badge banner view model, and only a false flag finally opens the filter
 * or style list. Banner clicks are logged and passed to BannerLinkHandler, and any intent it
 * produces is posted to activityViewModel.launchIntentEvent for the activity to start.
 * bindViewModelStreams merges aspect ratio, fold state, quality mode and color light into one
 * stream that recomputes the aspect ratio layout. The lateinit views must be assigned before the
 * bind methods run, or reading them throws.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.AnimatorSet
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.camera.CameraActivity
import com.linecorp.sodacam.android.camera.CameraFavoriteViewModel
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.CameraSeekBarViewModel
import com.linecorp.sodacam.android.camera.FoldStateViewModel
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.viewmodel.CameraActivityViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.camera.vm.BadgeBannerViewModel
import com.linecorp.sodacam.android.camera.vm.CameraTooltipViewModel
import com.linecorp.sodacam.android.filter.adapter.FilterCategoryAdapter
import com.linecorp.sodacam.android.gallery.GalleryActivity
import com.linecorp.sodacam.android.home.StoreMainActivity
import com.linecorp.sodacam.android.san.guidepopup.SanGuidePopupViewModel
import com.linecorp.sodacam.android.studio.search.StudioTemplateSearchActivity
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.functions.Function4
import unnamed.StickerRepository
import unnamed.ClickLogCodes
import unnamed.GnbMenuState
import unnamed.StyleItem
import unnamed.DownloadHandler
import unnamed.StickerSelection
import unnamed.AnalyticsLogger
import unnamed.FilterCategoryInfo
import unnamed.AppConfigHolder
import unnamed.ViewAnimationHelper
import unnamed.BannerManager
import unnamed.BannerLinkHandler
import unnamed.BannerManager2
import unnamed.MainThreadRunner

abstract class BaseCameraBottomLayout {

    interface BottomLayoutListener {
        fun onDismiss()
        fun onSelectionChanged(useAlpha: Boolean)
        fun onVisibilityChanged(isVisible: Boolean)
        fun onReset()
    }

    companion object

    /**
     * Like the other lateinit views, reading this before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var filterCategoryAdapter: FilterCategoryAdapter

    private lateinit var seekBarSelectDotLeft: ImageView
    private lateinit var seekBarSelectDotRight: ImageView

    private var lastStyleItem: StyleItem? = null

    /**
     * Must be true before onBannerViewClicked will follow a badge banner's link instead of falling
     * back to the style tooltip flow.
     */
    private var bannerEnabled: Boolean = false

    private lateinit var filterStoreView: View

    protected lateinit var filterRecyclerView: RecyclerView

    protected lateinit var cameraIcon: ImageView

    private var downloadHandler: DownloadHandler? = null

    private lateinit var styleSearchButton: TextView
    private lateinit var defaultStyleButton: ImageView
    private lateinit var filtersBtn: ImageView

    protected lateinit var cameraIconImage: ImageView

    private val activity: FragmentActivity
    private var cameraModel: CameraModel

    private var currentTabIndex = 0

    private var showAnimator: AnimatorSet? = null
    private var hideAnimator: AnimatorSet? = null

    private val bottomViewModel: CameraBottomViewModel
    private val tooltipViewModel: CameraTooltipViewModel
    private val badgeBannerViewModel: BadgeBannerViewModel
    private val seekBarViewModel: CameraSeekBarViewModel
    private val ratioViewModel: CameraRatioViewModel
    private val beautyViewModel: BeautyViewModel
    private val foldStateViewModel: FoldStateViewModel
    private val styleViewModel: StyleViewModel
    private val favoriteViewModel: CameraFavoriteViewModel
    private val colorLightViewModel: ColorLightViewModel
    private val qualityModeViewModel: QualityModeViewModel
    private val cameraModeViewModel: CameraModeViewModel

    private val activityViewModel: CameraActivityViewModel

    /**
     * Show applies every listed banner as visible, while Hide and HideSingle apply banners as
     * hidden; any other event type is ignored.
     */
    private fun onBadgeBannerEvent(event: BadgeBannerViewModel.BannerEvent) {
        if (event is BadgeBannerViewModel.BannerEvent.Show) {
            for (banner in event.banners) {
                applyBadgeBanner(banner, true)
            }
        } else if (event is BadgeBannerViewModel.BannerEvent.Hide) {
            for (banner in event.banners) {
                applyBadgeBanner(banner, false)
            }
        } else if (event is BadgeBannerViewModel.BannerEvent.HideSingle) {
            applyBadgeBanner(event.banner, false)
        }
    }

    private fun hasCategoryId(id: Long, info: FilterCategoryInfo?): Boolean {
        return info != null && info.id == id
    }

    /**
     * A null item throws at the non-null assertion. The logged id is read back from
     * styleViewModel.selectedStyle rather than from the item, and is joined with cameraLogInfo by
     * a comma.
     */
    private fun onStyleSwiped(item: StyleItem?) {
        styleListAdapter.select(item!!)
        refreshStyleViews()
        AnalyticsLogger.logWithValue("camera", "style", "swipeStyle", "${styleViewModel.selectedStyle.id},$cameraLogInfo")
    }

    private fun isConfirmScreen(screenState: CameraModel.ScreenState): Boolean {
        return screenState == CameraModel.ScreenState.CONFIRM
    }

    private fun bindTooltipClicks() {
        // Every view in the group gets the same handler, so a tap on any of them starts the filter
        // tooltip flow.
        ViewAnimationHelper.setAllOnClickListener(filterButtonGroup) { onTooltipFilterClicked(it) }

        // 필터 스토어 버튼 클릭
        filterStoreView.setOnClickListener { onFilterStoreClicked(it) }
    }

    private fun bindStyleButtons() {
        // The handler is empty, so this view takes taps itself and they do not reach views behind
        // it.
        styleTouchBlockView.setOnClickListener { onBottomViewClicked(it) }
        // 스타일 버튼 클릭
        ViewAnimationHelper.setAllOnClickListener(styleButtonGroup) { onBannerViewClicked(it) }

        // 스타일 검색 버튼 클릭
        styleSearchButton.setOnClickListener { onStyleSearchClicked(it) }

        defaultStyleButton.setOnClickListener { onDefaultStyleButtonClicked(it) }
    }

    /**
     * The result is discarded, so success ends in the same applyCameraMode call that the error
     * path uses.
     */
    private fun onCameraModeApplied(front: Boolean, index: Int, @Suppress("UNUSED_PARAMETER") result: Boolean?) {
        applyCameraMode(front, index)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun pickFlag(flag: Boolean?, state: StyleViewModel.LoadingState): Boolean {
        // Returns the flag as given and ignores the loading state; a null flag throws.
        return flag!!
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onTooltipFilterClicked(it: View) {
        // First step of the filter flow: the tooltip view model resolves a flag, and
        // onFilterFlagChanged then hands it to the badge banner view model.
        tooltipViewModel.handleFilterClick { onFilterFlagChanged(it) }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onBottomViewClicked(it: View) {
        // 하단 메뉴 클릭시 들어오지않도록
    }

    /**
     * Ad SDK banners return before anything is logged. Example: a banner with displayGapSec 2 is
     * recorded as shown and the manager reloads before link handling, while any other value goes
     * straight to link handling.
     */
    private fun onBannerClicked() {
        BannerManager2.getInstance().getBanner()?.let { banner ->
            if (banner.isAdSdk) return

            AnalyticsLogger.logWithValue("camera", "banner", "click", "BN:" + banner.id)
            if (banner.displayGapSec == 2L) {
                BannerManager.recordBannerShown(banner)
                BannerManager2.getInstance().reload()
            }
            BannerLinkHandler.handleClick(activity, banner, { intent -> dispatchBannerIntent(intent) }, null)
        }
    }

    private fun scrollCategoryListTo(position: Int) {
        categoryRecyclerView.smoothScrollToPosition(position)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun alwaysTrue(it: Unit): Boolean {
        return true
    }

    /**
     * Example: (false, true, false) gives true. (false, false, null) gives false without reading
     * hidden. With either input true and hidden null, the assertion throws.
     */
    private fun shouldEnableFavorite(first: Boolean, second: Boolean, hidden: Boolean?): Boolean {
        return if (first || second) !hidden!! else false
    }

    private fun onFilterFlagChanged(filterFlag: Boolean) {
        badgeBannerViewModel.runFilterTooltip(filterFlag) { onFilterSelected(it) }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onBannerViewClicked(it: View) {
        val banner = BannerManager2.getInstance().getBadgeBanner()
        // The banner link is followed only if the camera is not a preview camera, a badge banner
        // exists, banners are enabled, the banner has no sticker (stickerId 0) and it has a link
        // or scheme; otherwise the click goes on to the style tooltip flow.
        if (!cameraModel.isPreviewCamera && banner != null && bannerEnabled && banner.stickerId == 0L &&
            (banner.link.isNotEmpty() || banner.scheme.isNotEmpty())
        ) {
            AnalyticsLogger.logWithValue("camera", "banner", "click", "BN:" + banner.id)
            BannerLinkHandler.handleClick(activity, banner, { intent -> dispatchBannerLinkIntent(intent) }, null)
            // Runs after the link is handed off, so the banner is marked clicked even if handling
            // produced no intent.
            markBannerClicked(banner)
            return
        }
        tooltipViewModel.handleStyleClick { onStyleFlagChanged(it) }
    }

    private fun dispatchBannerIntent(intent: Intent) {
        // Intents are posted as an event instead of being started here, so the activity view
        // model's observer decides when to launch them.
        activityViewModel.launchIntentEvent.post(intent)
    }

    /**
     * The stack trace is printed, loading is cleared and the camera mode is still applied for the
     * requested front and index, so a failure leaves the screen no longer loading.
     */
    private fun onCameraModeError(front: Boolean, index: Int, throwable: Throwable?) {
        throwable?.printStackTrace()
        cameraModeViewModel.setLoading(false)
        applyCameraMode(front, index)
    }

    private fun createGnbViewModel(): GNBViewModel {
        // Scoped to the activity, so each call returns the same GNBViewModel instance that other
        // activity-scoped users share.
        return ViewModelProvider(activity).get(GNBViewModel::class.java)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onStyleListLoaded(loaded: Boolean?) {
        // The last used style id is restored from preferences and selected before the list items
        // are submitted, so the adapter receives items with the saved style already chosen.
        val styleId = AppConfigHolder.preferences().cameraPreferences().lastStyleId()
        selectStyle(StickerRepository.findById(styleId))
        styleListAdapter.submitItems(styleListModel.items)
    }

    private fun onFilterSelected(filterFlag: Boolean) {
        // A true flag ends the flow here; only false goes on to the guide popup and the filter
        // list.
        if (filterFlag) return

        // The safe cast makes hosts that are not a CameraActivity skip the popup, so the hard cast
        // below runs only when the activity really is a CameraActivity; external mode also skips
        // it.
        if ((activity as? CameraActivity)?.canShowGuidePopup() == true && !isExternalMode()) {
            sanGuidePopupViewModel.showIfNeeded(SanGuidePopupViewModel.Position.CAMERA_FILTER, activity, (activity as CameraActivity).supportFragmentManager, null)
        }

        showFilterList(true)
        AnalyticsLogger.logWithValue("camera", "bottom", "filter", cameraLogInfo)
    }

    private fun dispatchBannerLinkIntent(intent: Intent) {
        activityViewModel.launchIntentEvent.post(intent)
    }

    private fun isStyleSticker(selection: StickerSelection): Boolean {
        // Destructuring takes the selection's first component, the sticker, and reads only its
        // content type.
        val (sticker) = selection
        return sticker.contentType == SodaStickerContentType.SODA_STYLE
    }

    private fun onFavoriteChanged(favorite: Boolean?) {
        favoriteViewModel.updateFavorite(favorite!!)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onFilterStoreClicked(v: View) {
        // Opening the store is posted through MainThreadRunner instead of running inside the click
        // callback.
        MainThreadRunner.post { openFilterStore() }
    }

    private fun onStyleFlagChanged(styleFlag: Boolean) {
        // Second step of the style flow: the badge banner view model gets the tooltip flag and
        // reports back to onStyleButtonSelected.
        badgeBannerViewModel.runStyleTooltip(styleFlag) { onStyleButtonSelected(it) }
    }

    private fun openGallery() {
        // The gallery click log is started before launching, and the gallery gets the external
        // mode and preview camera flags.
        ClickLogCodes.start(ClickLogCodes.GALLERY)
        GalleryActivity.startActivity(activity, null, isExternalMode(), isPreviewCamera = cameraModel.isPreviewCamera)
        activity.overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out)
    }

    private fun invert(value: Boolean?): Boolean {
        return !value!!
    }

    private fun matchesCategoryId(id: Long, info: FilterCategoryInfo?): Boolean {
        return info != null && info.id == id
    }

    private fun onStyleLoadFailed(throwable: Throwable?) {
        throwable?.printStackTrace()
    }

    private fun openFilterStore() {
        AnalyticsLogger.log("camera", "filter", "selectStore")
        // The store is opened by selecting a GNB sub menu with the filter entrance type, not by
        // starting an activity here.
        gnbViewModel.selectMenu(GnbMenuState.SubMenu(GNBMenuType.SUB_CAMERA_STORE, StoreMainActivity.EntranceType.FILTER, false))
    }

    private fun onStyleButtonSelected(selectFilter: Boolean) {
        // As in the filter flow, a true flag stops here. After the optional guide popup, the list
        // is made visible and prepared before being logged as opened by click, style mode is
        // entered and the style list click log is started.
        if (selectFilter) return
        if ((activity as? CameraActivity)?.canShowGuidePopup() == true && !isExternalMode()) {
            sanGuidePopupViewModel.showIfNeeded(SanGuidePopupViewModel.Position.CAMERA_STYLE, activity, (activity as CameraActivity).supportFragmentManager, null)
        }

        setStyleListVisible(true)
        prepareStyleList()
        AnalyticsLogger.logWithValue(
            "camera", "style", "openStyleList",
            listOf(cameraLogInfo, "Open_type" to "click")
        )

        onStyleModeEntered()
        AnalyticsLogger.logWithValue("camera", "bottom", "style", cameraLogInfo)

        ClickLogCodes.start(ClickLogCodes.STYLE_LIST)
    }

    private fun openStyleSearch() {
        AnalyticsLogger.logWithValue("camera", "style", "selectsearchBtn", cameraLogInfo)
        // Uses the same slide-up enter and fade-out transition as the gallery.
        StudioTemplateSearchActivity.start(activity)
        activity.overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out)
    }

    /**
     * Button state is updated first. Entering style mode also refreshes the style button, and
     * leaving it exits style mode. Both branches then update the bottom menu and redraw only the
     * adapter row of the currently selected style.
     */
    private fun onStyleStateChanged(checked: Boolean) {
        updateStyleButtonState()
        if (checked) {
            onStyleModeEntered()
            refreshStyleButton()
        } else {
            onStyleModeExited()
        }
        updateBottomMenu()
        styleListAdapter.notifyItemChanged(styleListAdapter.indexOf(styleViewModel.selectedStyle))
    }

    private fun onFavoriteError(t: Throwable) {
        t.printStackTrace()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onStyleSearchClicked(view: View) {
        openStyleSearch()
    }

    private fun hideStyleContainer() {
        styleContainerLayout.visibility = View.GONE
    }

    /**
     * Exactly one side is shown as selected: its text is selected and its dot visible, while the
     * other side's text is cleared and its dot set to GONE.
     */
    private fun setSeekBarDots(showLeft: Boolean) {
        if (showLeft) {
            seekBarLeftText.isSelected = true
            seekBarRightText.isSelected = false
            seekBarSelectDotLeft.visibility = View.VISIBLE
            seekBarSelectDotRight.visibility = View.GONE
        } else {
            seekBarLeftText.isSelected = false
            seekBarRightText.isSelected = true
            seekBarSelectDotLeft.visibility = View.GONE
            seekBarSelectDotRight.visibility = View.VISIBLE
        }
    }

    /**
     * Quality mode is reduced to an active/inactive Boolean with distinctUntilChanged, so a switch
     * between two active modes does not emit again. combineLatest waits until all four sources
     * have emitted once, then recomputes on every change. The subscription joins
     * cameraController's disposables and is disposed with them.
     */
    private fun bindViewModelStreams() {
        val cameraDisposables = cameraController.disposables
        val aspectRatio = ratioViewModel.aspectRatioObservable()
        val folded = foldStateViewModel.foldedObservable()
        val qualityMode = qualityModeViewModel.qualityModeObservable()
            .map { isQualityModeActive(it) }
            .distinctUntilChanged()
        val colorLight = colorLightViewModel.colorLightObservable()
        cameraDisposables.add(
            Observable.combineLatest(
                aspectRatio,
                folded,
                qualityMode,
                colorLight,
                Function4 { type: AspectRatioType, isFolded: Boolean, isQuality: Boolean, isColorLight: Boolean ->
                    toAspectRatioPair(type, isFolded, isQuality, isColorLight)
                }
            ).subscribe { onAspectRatioTableModeChanged(it) }
        )
    }

}

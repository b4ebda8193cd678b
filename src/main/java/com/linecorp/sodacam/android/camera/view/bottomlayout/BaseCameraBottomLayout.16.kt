/*
 * Abstract base for the camera screen's bottom controls, holding the views, adapters and view
 * models behind filter, style, camera-mode and shutter behaviour. Filter choices flow through
 * cameraFilterViewModel: refreshFilterList and reapplyCurrentFilter push a selection into it, and
 * the listener installed by registerFilterListener answers its callbacks by updating
 * filterListAdapter and calling refreshLayout. Shutter taps pass permission, animation and
 * run-mode checks before reaching cameraController, burstShotViewModel or the filter view model.
 * Subclasses must assign the lateinit views and adapters before any method reads them, and
 * onDestroyView tears down the three disposable containers and helper objects at the end of the
 * view's life.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.AnimatorSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.beauty.face.shape.CameraFaceShapeViewModel
import com.linecorp.sodacam.android.camera.CameraFavoriteViewModel
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel
import com.linecorp.sodacam.android.camera.controller.CameraEventViewModel
import com.linecorp.sodacam.android.camera.eventcamera.popup.PromotionPopupHandler
import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContentStatus
import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContentViewModel
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeListAdapter
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.view.centerlayout.PreviewTooltip
import com.linecorp.sodacam.android.camera.viewmodel.CameraActivityViewModel
import com.linecorp.sodacam.android.camera.widget.SodaShutter
import com.linecorp.sodacam.android.filter.adapter.FilterCategoryAdapter
import com.linecorp.sodacam.android.filter.adapter.FilterListAdapter
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.FilterSelectFrom
import com.linecorp.sodacam.android.filter.adapter.model.FilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.saver.SaveNClicksSender
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView
import com.linecorp.sodacam.android.style.StyleCategoryAdapter
import com.linecorp.sodacam.android.style.StyleListAdapter
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.soda.android.R
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import unnamed.AnalyticsLogger
import unnamed.AnimationStateHolder
import unnamed.BannerManager
import unnamed.CameraIconBannerHandler
import unnamed.CameraNavigator
import unnamed.CameraSettings
import unnamed.DelayedRunner
import unnamed.DynamicUIManager
import unnamed.IterableStream
import unnamed.LazyValue
import unnamed.NetworkUtils
import unnamed.PermissionManager
import unnamed.StickerRepository
import unnamed.StyleItem
import unnamed.StyleManager

abstract class BaseCameraBottomLayout {

    private val activity: FragmentActivity
    private var cameraModel: CameraModel
    /**
     * Exposed to subclasses through compositeDisposable, so their subscriptions share this
     * container and are handled with it in onDestroyView.
     */
    private var disposables: CompositeDisposable
    private val disposableHolder: CompositeDisposable
    /**
     * Holds the banner subscription created by updateCameraBanner, kept apart from the general
     * containers.
     */
    private val bannerDisposables: CompositeDisposable
    /**
     * Starts null; subclasses can read it but only this class can assign it.
     */
    protected var styleManager: StyleManager? = null
        private set
    private val downloadHelper: LazyValue
    private val beautyLazy: LazyValue

    protected lateinit var autoFitTextView: AutoFitTextView
    protected lateinit var contentGroup: Group
    protected lateinit var contentView: View
    protected lateinit var filterListRecyclerView: RecyclerView
    protected lateinit var filterCategoryRecyclerView: RecyclerView
    private lateinit var styleCategoryRecyclerView: RecyclerView
    private lateinit var cameraIcon: ImageView
    private lateinit var cameraIconTooltip: TextView
    protected lateinit var eventCameraNameView: TextView
    protected lateinit var eventCameraLikeBtn: ConstraintLayout
    protected lateinit var eventCameraLikeView: ImageView
    protected lateinit var eventCameraGalleryView: ImageView
    protected lateinit var styleCategoryAdapter: StyleCategoryAdapter
    protected lateinit var styleListAdapter: StyleListAdapter
    private lateinit var styleNewMark: ImageView
    protected lateinit var filterCategoryAdapter: FilterCategoryAdapter
    protected lateinit var filterListAdapter: FilterListAdapter
    private lateinit var filterNewMark: ImageView
    private var categorySelectionPending: Boolean = false
    protected lateinit var cameraModeListAdapter: CameraModeListAdapter
    private lateinit var mainLayout: ViewGroup
    protected lateinit var centerLayoutManager: CenterLayoutManager
    protected lateinit var titleText: TextView
    protected lateinit var videoTimeTextView: TextView
    protected lateinit var seekBar: SodaPowerSeekBar
    protected lateinit var rootLayout: ConstraintLayout
    private lateinit var animationBeautyBtn: ImageView
    protected lateinit var shutter: SodaShutter
    protected lateinit var favoriteBtn: Button
    protected lateinit var categoryTooltip: TextView
    /**
     * Receives onDismiss before a capture in onShutterClick and onDismiss2 when an event camera is
     * selected.
     */
    private lateinit var eventListener: BottomLayoutListener
    private lateinit var cameraIconBannerHandler: CameraIconBannerHandler
    protected lateinit var distortionCompareButton: ImageView
    protected lateinit var dynamicUIManager: DynamicUIManager
    protected lateinit var vipTooltipLayer: VipTooltipLayer
    private val scrollContentViewModel: ScrollContentViewModel
    private val cameraFilterViewModel: CameraFilterViewModel
    private val ratioViewModel: CameraRatioViewModel
    private val vipContentViewModel: VipContentViewModel
    private val styleViewModel: StyleViewModel
    protected val favoriteViewModel: CameraFavoriteViewModel
    protected val faceShapeViewModel: CameraFaceShapeViewModel
    private val burstShotViewModel: BurstShotViewModel
    private val qualityModeViewModel: QualityModeViewModel
    private val cameraModeViewModel: CameraModeViewModel
    private val activityViewModel: CameraActivityViewModel
    private val cameraEventViewModel: CameraEventViewModel
    private var hideAnimator: AnimatorSet
    private var promotionPopupHandler: PromotionPopupHandler? = null

    interface BottomLayoutListener {
        fun onDismiss()
        fun onVisibilityChanged(visible: Boolean)
        fun onSelectionChanged(selected: Boolean)
        fun onDismiss2()
    }

    companion object

    /**
     * Reads the current value of the disposables var on every access, so callers always see
     * whichever container is assigned now.
     */
    protected val compositeDisposable: CompositeDisposable
        get() = disposables

    /**
     * Casts the lazy value to View, so it throws ClassCastException if the lazy value holds
     * anything else.
     */
    protected val rootView: View
        get() = beautyLazy.value as View

    /**
     * measuredHeight is 0 until mainLayout has been through a measure pass.
     */
    val mainLayoutHeight: Int
        get() = mainLayout.measuredHeight

    /**
     * Rebuilds the selection from the filter type, id and category saved for the current quality
     * mode, then pushes it with source AUTO and redraws through refreshLayout.
     */
    protected fun refreshFilterList() {
        val type = cameraFilterViewModel.getFilterType(qualityModeViewModel.getQualityMode())
        val index = cameraFilterViewModel.getFilterId(qualityModeViewModel.getQualityMode())
        val id = cameraFilterViewModel.getFilterCategoryId(qualityModeViewModel.getQualityMode())
        var model = cameraFilterViewModel.findFilterByType(type, index, id)
        // A saved Favorite that no longer resolves comes back as NULL; the same id is then looked
        // up in the plain Filter list, so a favorite removed since it was saved still reselects
        // its underlying filter.
        model = if (type == SodaFilterListModel.SodaFilterListModelType.Favorite && model == SodaFilterListModel.NULL) {
            cameraFilterViewModel.findFilterByType(
                SodaFilterListModel.SodaFilterListModelType.Filter, index)
        } else {
            model
        }

        cameraFilterViewModel.updateFilterSelection(
            model,
            false,
            cameraController.isFrontCameraActive(),
            qualityModeViewModel.getQualityMode(),
            !isFeedCameraMode(),
            cameraModel.getCameraRunMode().runMode.isNormal(),
            FilterSelectFrom.AUTO)
        refreshLayout()
    }

    /**
     * Runs only when the camera permission check passes, and then only if photo mode is not
     * allowed or the optional permission is granted; every failed check drops the tap silently.
     */
    fun onShutterClick() {
        if (PermissionManager.checkCameraPermission(activity, RxPermissions(activity), disposables)) {
            vipContentViewModel.onShutterClicked()
            if (!cameraController.isPhotoModeAllowed() ||
                PermissionManager.checkOptionalPermission(activity, RxPermissions(activity), disposables).isGranted) {
                // Taps are ignored while an animation runs or the black screen shows, so a capture
                // cannot start during a transition.
                if (!AnimationStateHolder.isAnimating() && !cameraModel.isBlackScreenShowing) {
                    // When isVideoRecording reports true, the tap stops recording instead of
                    // capturing.
                    if (cameraModel.isVideoRecording.j()!!) {
                        cameraController.stopVideoRecording()
                    } else if (cameraModel.getCameraRunMode().runMode.isFeedCamera() &&
                        scrollContentViewModel.getStatus() != ScrollContentStatus.READY) {

                        if (scrollContentViewModel.getStatus() == ScrollContentStatus.INITIAL) {
                            scrollContentViewModel.getLoadRequest().onNext(true)
                        }
                    } else {
                        eventListener.onDismiss()
                        // The shutter is disabled before capture; the branches below that finish
                        // synchronously re-enable it, while the applyFilter branch leaves it
                        // disabled here.
                        shutter.setShutterEnabled(false)
                        // A tap during burst shooting stops the burst rather than starting a new
                        // capture.
                        if (burstShotViewModel.isShooting()) {
                            burstShotViewModel.stop()
                            shutter.setShutterEnabled(true)
                        } else if (cameraModeViewModel.getCameraMode() == CameraMode.PHOTO) {
                            // The click is reported as a button tap before the capture route is
                            // chosen.
                            SaveNClicksSender.sendShutterClick("button")
                            // Photo route in order: an active session emits the shutter; otherwise
                            // a disabled isShutterEnabled just re-enables the button; otherwise,
                            // in normal run mode only, the selected filter is applied for the
                            // current quality mode.
                            if (cameraController.isSessionActive()) {
                                cameraController.emitShutter()
                                shutter.setShutterEnabled(true)
                            } else if (!isShutterEnabled()) {
                                shutter.setShutterEnabled(true)
                            } else if (cameraModel.getCameraRunMode().runMode.isNormal()) {
                                cameraFilterViewModel.applyFilter(qualityModeViewModel.getQualityMode(), cameraFilterViewModel.getSelectedSodaFilterModel())
                            }
                        } else if (cameraModeViewModel.getCameraMode() == CameraMode.VIDEO) {
                            // In VIDEO mode the tap calls tryTakePhoto and re-enables the shutter
                            // right away.
                            cameraController.tryTakePhoto()
                            shutter.setShutterEnabled(true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies NON_SELECTED, redraws the whole list so no item stays highlighted, and records 0 as
     * the selected filter id.
     */
    fun resetFilterSelection() {
        cameraFilterViewModel.applyFilterType(SodaFilterListModel.NON_SELECTED, cameraController.isFrontCameraActive(), qualityModeViewModel.getQualityMode())
        filterListAdapter.notifyDataSetChanged()
        setSelectedFilterId(0L)
    }

    /**
     * Finds the first adapter category matching categoryId; if none matches it returns, though the
     * adapter was already asked to select the id. Otherwise it jumps the filter list so the
     * category's first filter sits at offset 0 and smooth-scrolls the category strip to that
     * category.
     */
    protected fun selectFilterCategory(categoryId: Long) {
        filterCategoryAdapter.selectCategory(categoryId)
        val list = filterCategoryAdapter.getItems()
        val category = IterableStream.of(list).filter { hasCategoryId(categoryId, it) }.findFirst().orElse(null)
        val index = list.indexOf(category)
        if (category == null) {
            return
        }
        val position = getFilterPosition(category)
        // The nullable cast lets scrolling be skipped when the recycler view has no layout
        // manager.
        val layoutManager = filterListRecyclerView.layoutManager as LinearLayoutManager?
        layoutManager?.scrollToPositionWithOffset(position, 0)
        filterCategoryAdapter.selectCategory(category.getId())
        filterCategoryRecyclerView.smoothScrollToPosition(index)
    }

    /**
     * Ignored while cameraController reports isPreventClick. Otherwise it dismisses, stores the
     * selection, resets the style to the default item, reloads the filter for the current quality
     * mode, and finally calls startCaptureIfIdle.
     */
    fun onEventCameraSelected(selected: Boolean) {
        if (!cameraController.isPreventClick()) {
            eventListener.onDismiss2()
            styleViewModel.setEventCameraSelected(selected)
            styleViewModel.selectStyle(StyleItem.createDefault())
            refreshFilterList()
            startCaptureIfIdle()
        }
    }

    /**
     * Handles all three disposable containers, then releases the navigator, banner handler and
     * tooltip layer; an override keeps this teardown only by calling super.
     */
    open fun onDestroyView() {
        disposableHolder.e()
        bannerDisposables.e()
        disposables.e()
        CameraNavigator.release()
        cameraIconBannerHandler.release()
        vipTooltipLayer.release()
    }

    /**
     * Installs a single listener object on cameraFilterViewModel, replacing any listener set
     * before.
     */
    protected fun registerFilterListener() {
        cameraFilterViewModel.setListener(object : FilterViewModel.Listener {
            // Fetches the default filter for the current quality mode and announces it with three
            // false flags and source AUTO, then redraws.
            override fun onDefaultApplied() {
                val model = cameraFilterViewModel.getDefaultFilter(qualityModeViewModel.getQualityMode())
                cameraFilterViewModel.notifyFilterUpdated(
                    model, false, false, false, cameraController.isFrontCameraActive(),
                    qualityModeViewModel.getQualityMode(), !isFeedCameraMode(),
                    cameraModel.getCameraRunMode().runMode.isNormal(), FilterSelectFrom.AUTO)
                refreshLayout()
            }

            override fun onDownloadFailed() {
                // Download failures show the network tooltip only when offline; a failure while
                // connected shows nothing here.
                if (!NetworkUtils.isConnected()) {
                    previewTooltipViewModel.show(PreviewTooltip.NetworkError)
                }
            }

            override fun onFilterSelected(filterListModel: SodaFilterListModel, index: Int, showName: Boolean, animate: Boolean, fromUser: Boolean) {
                // Forwards the index and the name and animation flags to the event view model
                // before redrawing.
                cameraController.getEventViewModel().onFilterChanged(index, showName, animate, fromUser)
                refreshLayout()
            }

            override fun onFilterUpdated(selected: Boolean, sodaFilterListModel: SodaFilterListModel) {
                // A null recording value compares as not recording. While recording, only the
                // highlight moves; selection itself is not changed.
                if (cameraModel.isVideoRecording.j() == true) {
                    filterListAdapter.updateSelectedFilter(sodaFilterListModel.getId())
                } else {
                    if (selected) {
                        // The update counts as current when it matches the pending filter if one
                        // is set, otherwise the last filter. Example: pending id 12 and an update
                        // for 12 selects with SCHEME; no pending, last id 7 and an update for 7
                        // selects with CLICK.
                        val isCurrentFilter = if (!cameraFilterViewModel.getPendingFilter().isNull()) {
                            cameraFilterViewModel.getPendingFilter().getId() == sodaFilterListModel.getId()
                        } else {
                            cameraFilterViewModel.getLastFilter().getId() == sodaFilterListModel.getId()
                        }
                        filterListAdapter.updateSelectedFilter(sodaFilterListModel.getId())
                        if (isCurrentFilter) {
                            // Pending is cleared only on the next line, so this comparison still
                            // distinguishes a pending request from a plain click.
                            val filterSelectFrom = if (cameraFilterViewModel.getPendingFilter().getId() == sodaFilterListModel.getId()) FilterSelectFrom.SCHEME else FilterSelectFrom.CLICK
                            cameraFilterViewModel.setPendingFilter(SodaFilterListModel.NULL)
                            cameraFilterViewModel.selectFilter(sodaFilterListModel, false, cameraController.isFrontCameraActive(), qualityModeViewModel.getQualityMode(), !isFeedCameraMode(), cameraModel.getCameraRunMode().runMode.isNormal(), filterSelectFrom)
                            refreshLayout()
                        }
                        // Returning here keeps the highlight from being updated a second time
                        // below.
                        return
                    }
                    filterListAdapter.updateSelectedFilter(sodaFilterListModel.getId())
                }
            }

            override fun onDataChanged() {
                // The list refresh is posted through DelayedRunner instead of running inside the
                // callback.
                DelayedRunner.post { filterListAdapter.notifyDataSetChanged() }
            }
        })
    }

    /**
     * Resets the aspect ratio first. With a preview camera or no current banner, the beauty button
     * takes the transparency flag of the chosen ratio, or of the default ratio when none is
     * chosen.
     */
    fun updateCameraBanner() {
        resetAspectRatio()
        val banner: Banner? = BannerManager.getInstance().getCurrentBanner()
        if (cameraModel.isPreviewCamera || banner == null) {
            val type: AspectRatioType? = ratioViewModel.getAspectRatioType()
            updateBeautyButton(if (type == null) CameraSettings.getInstance().getDefaultAspectRatio().bgTransparent else type.bgTransparent)
        } else {
            // Otherwise the banner reaches onBannerDelayed through a chain built with a
            // 500-millisecond argument and gated by isNotBlocked, held in bannerDisposables.
            bannerDisposables.c(Single.L(500L, TimeUnit.MILLISECONDS).C(AndroidSchedulers.c()).s { l1: Long? -> isNotBlocked(this, l1) }.subscribe { l1: Long? -> onBannerDelayed(this, banner, l1) })
        }
    }

    /**
     * Re-pushes the current filter with the same flags and AUTO source as refreshFilterList, but
     * without the favorite fallback or a refreshLayout call.
     */
    fun reapplyCurrentFilter() {
        cameraFilterViewModel.updateFilterSelection(cameraFilterViewModel.getCurrentFilter(), false, cameraController.isFrontCameraActive(), qualityModeViewModel.getQualityMode(), !isFeedCameraMode(), cameraModel.getCameraRunMode().runMode.isNormal(), FilterSelectFrom.AUTO)
    }

    /**
     * Does nothing unless the view model already has a selected category and the adapter knows
     * categoryId.
     */
    protected fun selectStyleCategory(categoryId: Long) {
        if (styleViewModel.getSelectedCategory() == null) {
            return
        }
        val item = styleCategoryAdapter.findCategory(categoryId)
        if (item == null) {
            return
        }
        // An empty recent category cannot be selected
        if (StickerRepository.isRecentCategory(item) && StickerRepository.getRecentStyleStore().getItems().isEmpty()) {
            showTooltipText(R.string.alert_style_category_recent)
            return
        }
        styleCategoryAdapter.selectCategory(categoryId)
        // The STC log line carries the category id and cameraTag. It is sent when the id is null
        // or differs from the adapter's selection, otherwise when it differs from the previous
        // category; re-selecting category 5 after 5 logs nothing.
        if (item.id == null || item.id != styleCategoryAdapter.getSelectedCategoryId()) {
            val itemId = item.id
            AnalyticsLogger.send("camera", "style", "selectStyleCategory", "STC:" + itemId + "," + cameraTag)
        } else if (item.id != styleCategoryAdapter.getPreviousCategoryId()) {
            val itemId = item.id
            AnalyticsLogger.send("camera", "style", "selectStyleCategory", "STC:" + itemId + "," + cameraTag)
        }
        // The scroll is queued on the recycler view with post instead of running immediately.
        styleCategoryRecyclerView.post { scrollToStyleCategory(this, item) }
        // The pending category is cleared once a selection has been made.
        styleViewModel.setPendingCategory(null)
    }

    protected fun hideNewMarks() {
        // Hides filtersBtn together with the filter and style new-mark badges.
        filtersBtn.visibility = View.GONE
        filterNewMark.visibility = View.GONE
        styleNewMark.visibility = View.GONE
    }

    protected fun hideAnimationBeautyBtn() {
        animationBeautyBtn.visibility = View.GONE
        // The button is hidden first, then hideAnimator is cancelled so it stops running.
        hideAnimator.cancel()
    }

    /**
     * Selects the item's category and scrolls the category strip to it, only when the category id
     * is non-null and differs from the current selection. An index of -1 skips scrolling;
     * smoothScroll chooses an animated scroll over a jump.
     */
    protected fun isStyleScrollTarget(styleListItem: StyleItem, smoothScroll: Boolean) {
        val item = styleListItem.getCategoryItem()
        val id = item.id
        if (id != null) {
            val categoryId = id.toLong()
            if (styleCategoryAdapter.getSelectedCategoryId() != item.id) {
                styleCategoryAdapter.selectCategory(categoryId)
                val index = styleCategoryAdapter.getItems().indexOf(item)
                if (index != -1) {
                    if (smoothScroll) {
                        styleCategoryRecyclerView.smoothScrollToPosition(index)
                    } else {
                        styleCategoryRecyclerView.scrollToPosition(index)
                    }
                }
            }
        }
    }

}

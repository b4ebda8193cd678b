/*
 * Abstract base for the camera screen's bottom controls. It connects a horizontal style list,
 * filter favorites, beauty-button animation, banner animation and the gallery button to several
 * view models. State flows in through LiveData observers and an Rx selection stream, which is held
 * in `disposables`. Those observers call handlers that flip selection flags, refresh pinned-style
 * thumbnails and redraw the layout. User actions flow out through the StyleListAdapter listener
 * into selection, download, pin and promotion handling. setupStyleList must run before any scroll
 * or selection handler touches the lateinit `styleListAdapter`, and the layout manager must be
 * installed before it is read back.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.camera.CameraFavoriteViewModel
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.CameraSeekBarViewModel
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity
import com.linecorp.sodacam.android.camera.eventcamera.popup.PromotionPopupHandler
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeListAdapter
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.vm.CameraTooltipViewModel
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.FilterSelectFrom
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.filter.animation.FilterListItemAnimator
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.style.StyleListAdapter
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.style.response.StyleCategoryItem
import com.fendezo.soda.android.R
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import unnamed.AnalyticsLogger
import unnamed.AppGraph
import unnamed.BannerManager2
import unnamed.CameraStats
import unnamed.DelayedRunner
import unnamed.DownloadHandler
import unnamed.LazyValue
import unnamed.MainThreadRunner
import unnamed.PermissionManager
import unnamed.StickerEntity
import unnamed.StickerRepository
import unnamed.StyleItem
import unnamed.StyleItem3
import unnamed.ThreadPools
import unnamed.ValueUtils
import unnamed.ifElse
import unnamed.joinLogValues

/**
 * Holds view references and view models shared by all handlers. Every lateinit view must be
 * assigned before a handler reads it, or Kotlin throws UninitializedPropertyAccessException.
 */
abstract class BaseCameraBottomLayout {

    private lateinit var beautyBtn: ImageView
    private lateinit var animationBeautyBtn: ImageView
    private lateinit var animationStyleBtn: ImageView
    private lateinit var galleryBtnText: TextView
    private lateinit var bottomView: View
    protected lateinit var styleListAdapter: StyleListAdapter
    /**
     * While true, each onScrolled of the style list re-selects the category of the first fully
     * visible style. scrollToStyleCategory clears it once the target category is found in the
     * category adapter.
     */
    protected var isCategorySelectionPending: Boolean = false
    private var isVisible: Boolean = false
    protected lateinit var cameraModeListAdapter: CameraModeListAdapter
    protected lateinit var actionButton: Button
    /**
     * Set to true by onBannerReady just before the banner is shown.
     */
    private var isBannerShowing: Boolean = false
    /**
     * When true, tapping a locked style that has a promotion only reserves it with
     * promotionPopupHandler instead of showing the popup.
     */
    private var skipPromotionPopup: Boolean = false
    private lateinit var mainLayout: ViewGroup
    protected lateinit var styleListRecyclerView: RecyclerView
    private lateinit var styleCategoryRecyclerView: RecyclerView
    private var downloadHandler: DownloadHandler? = null
    private lateinit var styleNetworkFailStr: TextView
    private var eventListener: BottomLayoutListener? = null
    private lateinit var filterFavoriteShortcut: View
    protected lateinit var controlGroup: Group
    private lateinit var styleBtn: ImageView
    protected lateinit var pinStyleImg: ImageView
    private val activity: FragmentActivity
    private var cameraModel: CameraModel
    private var disposables: CompositeDisposable
    /**
     * Posted through DelayedRunner whenever the style selection moves to a style with a different
     * id.
     */
    private var fallbackRunnable: Runnable?
    private val hideFavoriteShortcutRunnable: Runnable
    private var promotionPopupHandler: PromotionPopupHandler
    /**
     * Replaced with a fresh set on every setupBannerAnimator call, so only the most recent
     * banner's listener is attached.
     */
    private var bannerAnimatorSet: AnimatorSet
    /**
     * Started by onBeautyChanged only when no list is open, no video is recording and no capture
     * timer is counting.
     */
    private var beautyAnimatorSet: AnimatorSet
    private val cameraFilterViewModel: CameraFilterViewModel
    private val tooltipViewModel: CameraTooltipViewModel
    private val seekBarViewModel: CameraSeekBarViewModel
    private val ratioViewModel: CameraRatioViewModel
    private val beautyViewModel: BeautyViewModel
    private val styleViewModel: StyleViewModel
    private val favoriteViewModel: CameraFavoriteViewModel
    private val qualityModeViewModel: QualityModeViewModel
    private val cameraModeViewModel: CameraModeViewModel
    private val lazyValue: LazyValue

    /**
     * Callbacks through which the host reacts to button visibility, selection and layout
     * visibility changes.
     */
    interface BottomLayoutListener {
        fun hideButton()

        fun onSelectionChanged(selected: Boolean)

        fun onVisibilityChanged(visible: Boolean)

        fun showButton()
    }

    companion object

    /**
     * indexOf returns -1 when the category is absent from the category adapter. In that case the
     * category list does not scroll and the pending flag stays set. The style list still jumps to
     * the category's first style, aligned to the start with offset 0.
     */
    private fun scrollToStyleCategory(item: StyleCategoryItem) {
        val position = getStyleCategoryAdapter().getItems().indexOf(item)
        if (position != -1) {
            isCategorySelectionPending = false
            styleCategoryRecyclerView.smoothScrollToPosition(position)
        }
        val pos = StickerRepository.getFirstPosition(item)
        getStyleListLayoutManager().scrollToPositionWithOffset(pos, 0)
    }

    /**
     * The style is reset only while the preview runs, so a reset event during capture is dropped.
     */
    private fun onStyleResetEvent() {
        if (getController().isPreviewRunning()) {
            resetStyle()
        }
    }

    private fun isHdMode(qualityMode: QualityMode): Boolean {
        return qualityMode.isHdMode()
    }

    /**
     * Compares with equals, so any second element other than StyleItem.empty(), including null,
     * counts as selected.
     */
    private fun hasStyleSelected(pair: Pair<*, *>): Boolean {
        return pair.second != StyleItem.empty()
    }

    private fun onRatioStateChanged() {
        refreshRatioLayout()
    }

    /**
     * All animators start together, and the banner is shown only when the whole set ends.
     */
    private fun setupBannerAnimator(animators: List<Animator>, banner: Banner, text: String) {
        bannerAnimatorSet = AnimatorSet()
        bannerAnimatorSet.removeAllListeners()
        bannerAnimatorSet.playTogether(animators)
        bannerAnimatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                showBanner(banner)
            }
        })
    }

    /**
     * The original filter and SodaFilterListModel.NULL cannot be favorited. For any other filter
     * the flag is inverted and persisted through AppGraph.execute. The favorite icon is updated
     * only if this filter is the current selection.
     */
    private fun toggleFilterFavorite(model: SodaFilterListModel) {
        if (model != cameraFilterViewModel.getOriginalFilter() && model != SodaFilterListModel.NULL) {
            getFilterRecyclerView().itemAnimator = FilterListItemAnimator()
            vibrateShort()
            val isFavorite = model.isFavorite
            val favorite = !isFavorite
            AppGraph.getInstance().execute { saveFavorite(model, favorite) }
            if (cameraFilterViewModel.selectedSodaFilterModel.id == model.id) {
                favoriteViewModel.setFavorite(favorite)
            }
            if (!isFavorite) {
                AnalyticsLogger.log("camera", "filter", "favoritefilteradd", model.ndsValue + "," + getCameraTag() + "}")
                getFilterListAdapter().addFavorite(model)
                filterFavoriteShortcut.visibility = View.VISIBLE
                // Removing the pending hide before reposting means repeated adds restart the full
                // 2000 ms window, instead of hiding at the first add's deadline.
                filterFavoriteShortcut.removeCallbacks(hideFavoriteShortcutRunnable)
                filterFavoriteShortcut.postDelayed(hideFavoriteShortcutRunnable, 2000L)
                return
            }
            AnalyticsLogger.log("camera", "filter", "favoritefilterdelete", model.ndsValue + "," + getCameraTag() + "}")
            // The fallback is resolved from the favorite-list copy of the filter before that copy
            // is removed from the adapter.
            val favoriteModel = cameraFilterViewModel.findFilter(
                SodaFilterListModel.SodaFilterListModelType.Favorite,
                model.id,
            )
            val replacement = cameraFilterViewModel.getFallbackFilter(favoriteModel)
            getFilterListAdapter().removeFavorite(model)
            // The removed favorite was the selected filter, so move the selection to its replacement
            if (cameraFilterViewModel.selectedSodaFilterModel.isSameItem(favoriteModel)) {
                // The selection is tagged FilterSelectFrom.AUTO because the removal triggered it,
                // not a user tap.
                cameraFilterViewModel.selectFilter(
                    replacement,
                    false,
                    false,
                    false,
                    getController().getCameraPosition(),
                    qualityModeViewModel.getQualityMode(),
                    !isFeedCameraMode(),
                    cameraModel.cameraRunMode.runMode.isNormal(),
                    FilterSelectFrom.AUTO,
                )
                favoriteViewModel.setFavorite(replacement.isFavorite)
                updateFilterSelection(replacement)
                refreshLayout()
            }
        }
    }

    /**
     * Mode changes are blocked during capture, except when the screen is already waiting to return
     * to preview.
     */
    private fun isModeChangeAllowed(): Boolean {
        return !getController().isCapturing() ||
            ValueUtils.getValue(cameraModel.screenState) == CameraModel.ScreenState.WAITING_UNTIL_MOVE_TO_PREVIEW
    }

    private fun setupGalleryButton() {
        getGalleryButton().setOnClickListener { onGalleryButtonClick() }
    }

    /**
     * Order matters here. The adapter gets its view model and pinned style before the observers
     * can deliver changes, and setCenterLayoutManager must run before getStyleListLayoutManager is
     * read on the next lines.
     */
    private fun setupStyleList() {
        styleListAdapter = StyleListAdapter(getStyleRepository().getStyleItems(), false)
        styleListAdapter.setViewModel(styleViewModel)
        styleListAdapter.setPinnedStyle(getPinStyle().getPinnedStyle())
        styleViewModel.getItemChangedData().observe(activity) { pair -> onStyleSelectionChanged(pair) }

        // The selection stream is observed on the main thread because its handler mutates views
        // and adapter items. Its subscription lives in `disposables` so it is released with them.
        disposables.add(
            styleViewModel
                .getSelectionChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { pair -> onStylePairChanged(pair) },
        )

        styleViewModel
            .getLoadedData()
            .observe(activity) { loaded -> onFilterStateChanged(loaded) }

        styleListAdapter.setOnItemListener(
            object : StyleListAdapter.OnItemListener {
                // The style is reloaded through the view model, and the thumbnail of the copied
                // item is refreshed in the completion callback.
                override fun onReload(copiedItem: StyleItem3) {
                    getStyleViewModel().reloadStyle(copiedItem.getStyleItem()) { _, _ ->
                        updateThumbnail(copiedItem)
                    }
                }

                override fun onClick(copiedItem: StyleItem) {
                    onStyleItemClicked(getStyleViewModel().getOriginalItem(copiedItem), direct = true)
                }

                override fun isClickable(): Boolean {
                    return true
                }

                // After a successful download, control re-enters onClick with the same copied
                // item, which resolves the original item again.
                override fun onDownload(copiedItem: StyleItem) {
                    val current = getStyleViewModel().getOriginalItem(copiedItem)
                    getStyleViewModel().downloadStyle(current.getStyle()) { _ -> onClick(copiedItem) }
                }

                override fun onPinChanged(copiedItem: StyleItem, pinned: Boolean) {
                    updatePinnedStyle(copiedItem, pinned)
                }

                // A finished download is logged with the original item's value and then applied as
                // a camera event.
                override fun onDownloaded(copiedItem: StyleItem, restore: Boolean, isClick: Boolean) {
                    val newStyleItem = getStyleViewModel().getOriginalItem(copiedItem)
                    AnalyticsLogger.log("camera", "style", "downloadStyle", newStyleItem.getNdsValue() + "," + getCameraTag())
                    applyCameraEvent(newStyleItem, restore, isClick)
                }
            },
        )

        styleListRecyclerView.adapter = styleListAdapter

        // The layout manager is horizontal and not reversed.
        setCenterLayoutManager(CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false))
        styleListRecyclerView.layoutManager = getStyleListLayoutManager()
        styleListRecyclerView.itemAnimator = FilterListItemAnimator()

        styleViewModel.refreshStyles()
        styleListRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Runs only while attached. At idle, the fully visible range is scanned in reverse on
            // a background pool. For example, first 2 and last 5 check positions 5, 4, 3, 2 and
            // log those not yet exposed. If the last fully visible item is the final one
            // (itemCount 10, lastVisible 9), its category is selected so reaching the end
            // highlights the last category.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (recyclerView.isAttachedToWindow) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val firstVisible =
                            getStyleListLayoutManager().findFirstCompletelyVisibleItemPosition()
                        val lastVisible =
                            getStyleListLayoutManager().findLastCompletelyVisibleItemPosition()
                        // Report the fully visible styles that were not exposed yet
                        ThreadPools.background.execute {
                            for (position in lastVisible downTo firstVisible) {
                                val item = styleListAdapter.getItem(position)
                                if (!item.isExposed()) {
                                    CameraStats.logStyleExposure(item)
                                }
                            }
                        }
                        if (styleListAdapter.itemCount == lastVisible + 1) {
                            selectStyleCategory(styleListAdapter.getItem(lastVisible))
                        }
                        setStyleListVisible(false)
                        return
                    }
                    // Dragging marks the style list visible, and idle marks it hidden again.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        setStyleListVisible(true)
                        return
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Follows categories only while a category selection is pending, so ordinary
                // scrolling does not change the category.
                if (!recyclerView.isAttachedToWindow || !isCategorySelectionPending) return
                val firstVisibleItemPosition =
                    getStyleListLayoutManager().findFirstCompletelyVisibleItemPosition()
                val model = styleListAdapter.getItems()[firstVisibleItemPosition]
                selectStyleCategory(model)
            }
        })
    }

    private fun onBannerReady(banner: Banner) {
        isBannerShowing = true
        showBanner(banner)
    }

    /**
     * Logs only downloaded styles outside FeedCameraActivity. Select_type is "scheme" when
     * fromScheme is true and "click" otherwise.
     */
    private fun selectStyleForNClick(item: StyleItem, fromScheme: Boolean = false) {
        if (item.getStyle().isDownloaded() && activity !is FeedCameraActivity) {
            AnalyticsLogger.log("camera", "style", "selectStyle", item.getNdsValue() + "," + getCameraTag())
            AnalyticsLogger.log(
                "camera",
                "style",
                "selectedStyle",
                joinLogValues(item.getNdsValue(), getCameraTag(), "Select_type" to fromScheme.ifElse("scheme", "click")),
            )
        }
    }

    /**
     * Writes a row with the filter id, the new favorite flag and the current time in milliseconds.
     */
    private fun saveFavorite(model: SodaFilterListModel, favorite: Boolean) {
        AppGraph.getInstance().getFavoriteFilterDao()
            .insert(StickerEntity(model.id, favorite, System.currentTimeMillis()))
    }

    /**
     * The aspect ratio type is asserted non-null, and its bgTransparent picks the icon. The label
     * fade is added only when the shown text differs from the camera_beauty string, so an
     * unchanged label is not animated.
     */
    private fun onBeautyChanged(currentText: String) {
        val type = ratioViewModel.getAspectRatioType()!!
        val bgTransparent = type.bgTransparent
        val icon = getBeautyIcon(bgTransparent)
        val animator = createAnimationIconAnimator(icon, animationBeautyBtn)
        val beautyAnimator = createBeautyIconAnimator(icon, beautyBtn)
        val animators = ArrayList<Animator>()
        animators.add(beautyAnimator)
        animators.add(animator)
        val beautyText = SodaApplication.getContext().getString(R.string.camera_beauty)
        if (currentText != beautyText) {
            animators.add(createFadeAnimator(beautyText, getBeautyBtnText()))
        }
        setupBeautyAnimator(animators)
        // With no beauty, filter or style list open, no recording and a timer count of zero or
        // less, the set is started and the method returns early. Otherwise the button is set
        // directly and the banner manager is updated.
        if (!beautyViewModel.isBeautyListVisible() &&
            !cameraFilterViewModel.isFilterListVisible() &&
            !styleViewModel.isStyleListVisible()
        ) {
            if (!cameraModel.isVideoRecording.value!! && cameraModel.takeTimerCount <= 0) {
                beautyAnimatorSet.start()
                return
            }
        }
        updateBeautyButton(bgTransparent)
        BannerManager2.getInstance().update()
    }

    /**
     * A null duration throws here because of the assertion.
     */
    private fun onDurationChanged(duration: Long?) {
        showDuration(duration!!)
    }

    private fun toRatioPair(aspectRatioType: AspectRatioType, isEnabled: Boolean): Pair<AspectRatioType, Boolean> {
        return Pair(aspectRatioType, isEnabled)
    }

    /**
     * Precedence is (isEnabled && isReady) || feed camera. So enabled true, ready false in feed
     * camera mode yields true.
     */
    private fun shouldShowStyleMenu(isEnabled: Boolean, isReady: Boolean): Boolean {
        return isEnabled && isReady || cameraModel.cameraRunMode.runMode.isFeedCamera()
    }

    /**
     * The click is ignored without permission, during capture, or while recording. `== true`
     * treats a null recording value as not recording.
     */
    private fun onGalleryButtonClick() {
        if (!PermissionManager.checkPermission(activity, RxPermissions(activity), disposables).isGranted ||
            getController().isCapturing() ||
            cameraModel.isVideoRecording.value == true
        ) {
            return
        }
        tooltipViewModel.checkGalleryTooltip { shown -> onTooltipChecked(shown) }
    }

    /**
     * The pair holds an id and an adapter position. Position -1 means the style is not in the
     * list, so only a pinned style's thumbnail is refreshed by id.
     */
    private fun onStyleSelectionChanged(pair: Pair<Long, Int>) {
        if (pair.second != -1) {
            styleListAdapter.notifyItemChanged(pair.second)
        } else if (getPinStyle().isPinned(pair.first)) {
            updateThumbnail(StickerRepository.findStyle(pair.first))
        }
    }

    /**
     * The gallery opens only when no tooltip was shown, and the open is posted to the main thread.
     */
    private fun onTooltipChecked(shown: Boolean) {
        if (shown) {
            return
        }
        MainThreadRunner.post { openGallery() }
    }

    /**
     * Both items are resolved to their originals before their selected flags flip. The previous
     * item is checked first, so when both are pinned only the previous thumbnail is refreshed. The
     * fallback runnable is posted only when the id actually changed.
     */
    private fun onStylePairChanged(pair: Pair<StyleItem, StyleItem>) {
        val (previous, current) = pair
        val previousItem = styleViewModel.getOriginalItem(previous)
        val currentItem = styleViewModel.getOriginalItem(current)
        qualityModeViewModel.onStyleChanged(currentItem)
        previousItem.setSelected(false)
        currentItem.setSelected(true)
        if (getPinStyle().isPinned(previousItem.getId())) {
            updateThumbnail(StickerRepository.findStyle(previousItem.getId()))
        } else if (getPinStyle().isPinned(currentItem.getId())) {
            updateThumbnail(StickerRepository.findStyle(currentItem.getId()))
        }
        styleViewModel.refreshStyles()
        if (previousItem.getId() != currentItem.getId()) {
            DelayedRunner.post(fallbackRunnable)
        }
    }

    /**
     * A null item does nothing, and so does re-tapping the selected paid style. Re-tapping a
     * selected free style reselects it on long press, or otherwise toggles the expanded state.
     */
    private fun onStyleItemClicked(item: StyleItem?, direct: Boolean, isLongPressed: Boolean = false) {
        if (item != null) {
            if (!StickerRepository.isSameStyle(item, styleViewModel.getSelectedStyle()) || !item.getStyle().isPaid()) {
                // Clicking the selected style again toggles its detail instead of reselecting it
                if (StickerRepository.isSameStyle(item, styleViewModel.getSelectedStyle())) {
                    if (isLongPressed) {
                        styleViewModel.reselectStyle(item.getStyle())
                    } else {
                        styleListAdapter.setExpanded(!styleListAdapter.isExpanded())
                    }
                    refreshLayout()
                    return
                }
                // An unlocked style resets the seek bar, records whether it was already exposed,
                // and then selects the style and its category.
                if (!item.isLocked()) {
                    seekBarViewModel.getResetSubject().onNext(Unit)
                    styleViewModel.updateClickState(item.isExposed())
                    selectStyle(item, direct)
                    selectStyleCategory(item)
                    return
                }
                // A locked style shows its promotion popup, or reserves it when popups are
                // skipped. With no promotion, the lock info's URL is handled in-app or externally.
                if (promotionPopupHandler.hasPromotion(item.getStyle())) {
                    if (skipPromotionPopup) {
                        promotionPopupHandler.reserve(item.getStyle())
                        return
                    }
                    val supportFragmentManager = activity.supportFragmentManager
                    promotionPopupHandler.show(true, supportFragmentManager, item.getStyle())
                    return
                }
                val lockInfo = item.getLockInfo()
                if (lockInfo != null) {
                    handleUrl(lockInfo.isInApp(), lockInfo.getUrl())
                }
            }
        }
    }
}

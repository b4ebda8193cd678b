/*
 * Drives the camera screen's bottom controls: the shutter, the beauty, style and filter buttons,
 * their lists and the banners and tooltips around them. bindViews2 must run first, since it
 * assigns the views and then wires observers, events and bindings in a fixed order. showFilterList
 * shrinks and lowers the shutter while it opens the beauty fragment. hideBottomLayout reverses
 * that and restores the menu when the animation ends. State is shared through the per-layout view
 * models, the list flags on controller.activityViewModel and cameraModel.brightSeekbarTracking.
 * refreshFilterSelection2 decides which filter is selected, working from saved, default, favorite
 * and auto-save state.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.Animator
import android.animation.AnimatorSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.BeautyFragment
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.camera.CameraFavoriteViewModel
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.FoldStateViewModel
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel
import com.linecorp.sodacam.android.camera.controller.BottomLayoutController
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.camera.vm.BadgeBannerViewModel
import com.linecorp.sodacam.android.camera.vm.CameraTooltipViewModel
import com.linecorp.sodacam.android.filter.adapter.FilterCategoryAdapter
import com.linecorp.sodacam.android.filter.adapter.FilterListAdapter
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.FilterSelectFrom
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.soda.android.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import unnamed.ActivityHolder
import unnamed.AnimationEndListener
import unnamed.AnimationStateHolder
import unnamed.AppContextHolder
import unnamed.AppGraph
import unnamed.BannerManager2
import unnamed.CameraSettings
import unnamed.CameraStats
import unnamed.DelayedRunner
import unnamed.DensityUtils
import unnamed.DownloadHandler
import unnamed.LicenseEvents
import unnamed.ShutterMode
import unnamed.ViewAnimator

/**
 * Subscriptions started by updateBackgroundTransparency go into disposables2, so clearing that
 * composite drops a banner that has not yet appeared.
 */
abstract class BaseCameraBottomLayout(
    private val activity: FragmentActivity,
    protected val controller: BottomLayoutController,
    protected var cameraModel: CameraModel,
    private val disposables2: CompositeDisposable

) {

    /**
     * None of these lateinit views may be read before bindViews2 has run, or Kotlin throws
     * UninitializedPropertyAccessException; contentView2 is the root view that bindViews2 assigns
     * itself.
     */
    private lateinit var beautyBtn: ImageView
    protected lateinit var beautyBtnGroup: Group
    private lateinit var defaultStyleButton: ImageView
    private lateinit var animationStyleBtn: ImageView
    private lateinit var animationStyleContainer: View
    protected lateinit var titleText: TextView
    private lateinit var videoTimeRecordIcon: ImageView
    private lateinit var contentView2: View
    protected lateinit var filterCategoryAdapter: FilterCategoryAdapter
    protected lateinit var filterListAdapter: FilterListAdapter
    protected lateinit var filterListGroup: View

    protected val cameraFilterViewModel = CameraFilterViewModel()
    private val bottomViewModel = CameraBottomViewModel()
    private val tooltipViewModel = CameraTooltipViewModel()
    private val badgeBannerViewModel = BadgeBannerViewModel()
    private val ratioViewModel = CameraRatioViewModel()
    /**
     * Both scales start at 0f and are used as animation targets: showFilterList scales the shutter
     * to defaultScale and hideBottomLayout scales it to pressedScale. bindViews2 calls
     * resetScaleValues before any of these animations can run.
     */
    private var pressedScale = 0f
    private var defaultScale = 0f
    private val beautyViewModel = BeautyViewModel()
    private val foldStateViewModel = FoldStateViewModel()
    private val styleViewModel = StyleViewModel()
    private val favoriteViewModel = CameraFavoriteViewModel()
    private val burstShotViewModel = BurstShotViewModel()
    private val colorLightViewModel = ColorLightViewModel()
    private val qualityModeViewModel = QualityModeViewModel()

    /**
     * hideAnimationStyleButton cancels this set, so whatever it is running stops when that button
     * is hidden.
     */
    private var showAnimator = AnimatorSet()
    protected lateinit var filterLayoutManager: CenterLayoutManager

    private lateinit var mainLayout: ViewGroup


    //Filter
    protected lateinit var filterCategoryRecyclerView: RecyclerView
    protected lateinit var filterListRecyclerView: RecyclerView

    abstract fun prepareLayout()

    protected lateinit var vipTooltipLayer: VipTooltipLayer

    /**
     * These two views are nullable and hideBottomViews reaches them through safe calls, so a
     * layout that never sets them just skips them.
     */
    private var burstShotView: ImageView? = null

    private var videoEffectView: ImageView? = null

    protected var downloadHandler: DownloadHandler? = null
    /**
     * Only one listener is kept, and each call to setCallbackListener replaces the previous one.
     */
    private var eventListener: BottomLayoutListener? = null

    interface BottomLayoutListener {
        fun onDismiss()
        fun onVisibilityChanged(isVisible: Boolean)
        fun onSelectionChanged(isSelected: Boolean)
        fun onDismiss2()
    }

    /**
     * While this stays false, refreshBeautyState never takes the banner branch, even if a beauty
     * banner exists.
     */
    private var bannerShown = false

    /**
     * The banner argument is not read; every change just refreshes the camera icon banner from its
     * current source.
     */
    fun onBannerChanged(banner: Banner?) {
        updateCameraIconBanner()
    }

    /**
     * 하단 메뉴를 감추고 셔터를 옮긴 뒤 뷰티 화면을 보여줍니다.
     */
    protected fun showFilterList(isFromDefaultFilterButton: Boolean) {
        // If a style or filter list is open, it is closed first through hideBottomLayout without
        // animation, so its list flags and views are reset before the beauty list takes over.
        if (styleViewModel.isListVisible() || cameraFilterViewModel.isListVisible()) {
            hideBottomLayout(false, null)
        }

        hideBottomViews()
        // The local list flags and the activity-level flags are set together, so only the beauty
        // list is marked as shown.
        cameraFilterViewModel.setListVisible(false)
        styleViewModel.setListVisible(false)
        controller.activityViewModel.run {
            setBeautyListShown(true)
            setFilterListShown(false)
            setStyleListShown(false)
        }

        applyBottomMargins()

        // The shutter drops by the shared translation, plus half the mode list's height for every
        // ratio except 3:4. For example, a translation of 120 and a list height of 80 give 160, or
        // only 120 at 3:4.
        val moveShutterHeight =
            dynamicUIManager.getShutterTranslation() + (if (!dynamicUIManager.isAspectRatio(AspectRatioType.THREE_TO_FOUR)) cameraModeRecyclerView.height / 2 else 0)

        // This animation runs for 200 ms toward defaultScale. hideBottomLayout later animates the
        // shutter back to pressedScale and a translation of 0.
        shutterBtn
            .animate()
            .setDuration(200)
            .scaleY(defaultScale)
            .scaleX(defaultScale)
            .translationY(moveShutterHeight.toFloat())
            .setListener(object : Animator.AnimatorListener {
                // The menu pieces are hidden when the animation starts, not when it ends, so they
                // vanish while the shutter moves.
                override fun onAnimationStart(animation: Animator) {
                    filtersBtnGroup.visibility = View.GONE

                    setStyleSelectionIndex(View.GONE)

                    cameraModeRecyclerView.visibility = View.GONE

                    hideNewMarks()
                    // showBeautyFragment uses replace, so this check keeps a beauty fragment that
                    // is already shown from being swapped out and slid in again.
                    if (isBeautyFragmentVisible().not()) {
                        showBeautyFragment()
                    }

                    // Brightness tracking stays off while the beauty list is open; the end of
                    // hideBottomLayout's shutter animation turns it back on.
                    cameraModel.brightSeekbarTracking = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    // After moving down, the shutter is raised in its parent's drawing order so
                    // that it draws above the sibling views it now overlaps.
                    shutterBtn.bringToFront()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            .start()

    }

    protected fun hideAnimationStyleButton() {
        animationStyleBtn.visibility = View.GONE
        showAnimator.cancel()
    }

    /**
     * The fragment is found by the same tag that showBeautyFragment uses. If nothing carries that
     * tag, the transaction that was begun is never committed. commitAllowingStateLoss lets the
     * removal go through even after the activity has saved its state.
     */
    protected fun removeBeautyFragment() {
        val fm = activity.supportFragmentManager
        val transaction = fm.beginTransaction()

        val beautyFragment = fm.findFragmentByTag("BeautyFragment") as BeautyFragment?
        beautyFragment?.let {
            transaction
                .setCustomAnimations(0, R.anim.slide_out_bottom)
                .remove(it)
                .commitAllowingStateLoss()
        }
    }

    fun enableTooltips() {
        tooltipViewModel.setTooltipEnabled(true)
    }

    fun refreshBeautyState() {
        // The beauty button mode starts from the transparency of the current aspect ratio, or of
        // the default ratio when none is set. Folding turns it off, and HD retouch in normal run
        // mode turns it back on. Color light forces it off unless HD retouch is active. For
        // example, a transparent ratio while folded without HD gives false, the same case with HD
        // gives true, and color light without HD gives false.
        var isNormalBeauty =
            ratioViewModel.aspectRatio?.bgTransparent ?: CameraSettings.getInstance().getDefaultAspectRatio().bgTransparent
        val isFoldState = foldStateViewModel.isFolded()
        val isRetouchHDMode = qualityModeViewModel.qualityMode.isHdMode() && cameraModel.cameraRunMode.runMode.isNormal

        isNormalBeauty = isNormalBeauty && isFoldState.not()
        isNormalBeauty = isNormalBeauty || isRetouchHDMode

        if (colorLightViewModel.isEnabled() && isRetouchHDMode.not()) {
            isNormalBeauty = false
        }

        val bannerItem = BannerManager2.getInstance().getBeautyBanner()
        // The banner version of the button is used only when banners are allowed and a beauty
        // banner exists; otherwise the plain button is updated with the same mode.
        if (bannerShown && bannerItem != null) {
            showButtonBanner(isNormalBeauty, bannerItem, beautyBtn, beautyBtnText, SodaApplication.getContext().getString(R.string.camera_beauty))
        } else {
            updateBeautyButton(isNormalBeauty)
        }
    }

    /**
     * Using replace removes any fragment already in the container. The tag "BeautyFragment" is
     * what removeBeautyFragment and the visibility checks rely on to find it again.
     */
    protected fun showBeautyFragment() {
        val fm = activity.supportFragmentManager
        val transaction = fm.beginTransaction()

        val beautyFragment = BeautyFragment.newInstance()
        transaction
            .setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
            .replace(R.id.bottom_contents_fragment_container, beautyFragment, "BeautyFragment")
            .commitAllowingStateLoss()
    }

    /**
     * 카메라 하단 메뉴 레이아웃 감추기
     */
    protected fun hideBottomViews() {
        hideAnimationStyleButton()
        hideAnimationBeautyBtn()

        filtersBtnGroup.visibility = View.GONE
        beautyBtnGroup.visibility = View.GONE
        styleBtnGroup.visibility = View.GONE
        galleryView.visibility = View.GONE
        videoEffectView?.visibility = View.GONE
        burstShotView?.visibility = View.GONE
        hideNewMarks()
        ViewAnimator.setVisibility(cameraIconContainer, View.GONE, false)
        // The view-model flags are cleared along with the views, so any check made later through
        // these view models sees the menu and badge as hidden.
        bottomViewModel.setMenuVisible(false)
        badgeBannerViewModel.setBadgeVisible(false)
    }

    /**
     * 비디오 녹화 관련 레이아웃을 감춥니다.
     */
    fun hideVideoTimeRecordPlaceholder() {
        videoTimeTextView.visibility = View.GONE
        // The running view animation is cleared before the icon is hidden, so the animation does
        // not keep running on the icon.
        videoTimeRecordIcon.clearAnimation()
        videoTimeRecordIcon.visibility = View.GONE
    }

    fun updateBackgroundTransparency() {
        refreshAspectRatioStyle()

        val filterBannerModel = BannerManager2.getInstance().getStyleBanner()
        // For a preview camera, or when there is no style banner, the style button is updated at
        // once using the current ratio's transparency, falling back to the default ratio.
        if (cameraModel.isPreviewCamera || filterBannerModel == null) {
            updateStyleButton(ratioViewModel.aspectRatio?.bgTransparent ?: CameraSettings.getInstance().getDefaultAspectRatio().bgTransparent)
        } else {
            // Single.timer emits 0L after 500 ms on the main thread. The filter turns the stream
            // into a Maybe that completes empty when isNotBlocked rejects the value, and then no
            // banner is shown.
            disposables2.add(Single.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(::isNotBlocked)
                .subscribe { showStyleBanner(filterBannerModel, it) })
        }
    }

    /**
     * 카메라 촬영 및 Beauty, Filter 등 영역을 감춥니다.
     */
    protected fun hideBottomLayout(animate: Boolean, endListner: AnimationEndListener?) {
        // All three list flags are cleared first; the branch below may set some of them again.
        controller.activityViewModel.run {
            setFilterListShown(false)
            setStyleListShown(false)
            setBeautyListShown(false)
        }
        // While another animation is running, nothing moves. Instead, the flags are set back for
        // every list whose view is still on screen, so the flags keep matching the views.
        if (AnimationStateHolder.isAnimating()) {
            if (filterListGroup.visibility == View.VISIBLE) {
                cameraFilterViewModel.setListVisible(true)
            }
            if (isBeautyFragmentVisible()) {
                beautyViewModel.changeBeautyListVisibility(true)
                controller.activityViewModel.setBeautyListShown(true)

            }
            if (styleListGroup.visibility == View.VISIBLE) {
                styleViewModel.setListVisible(true)
            }
        } else {
            // The shutter mode goes back to NORMAL, and the shutter returns to pressedScale at a
            // translation of 0, undoing what showFilterList did.
            CameraStats.PermissionHelper.updateShutterMode(ShutterMode.NORMAL)
            shutterBtn
                .animate()
                .setDuration(200)
                .scaleY(pressedScale)
                .scaleX(pressedScale)
                .translationY(0f)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        cameraSeekBarViewModel.setVisibility(View.GONE, false)
                        // Both lists slide down with a factor of 1.5f. The filter list ends GONE,
                        // while the style list ends INVISIBLE and so keeps its place in the
                        // layout.
                        if (filterListGroup.visibility == View.VISIBLE) {
                            TranslateAnimationUtils.translate(
                                filterListGroup,
                                View.GONE,
                                animate,
                                TranslateAnimationUtils.DIRECTION.TO_DOWN,
                                1.5f,
                                endListner
                            )
                        }
                        if (isBeautyFragmentVisible()) {
                            removeBeautyFragment()
                        }
                        if (cameraFavoriteViewModel.isFavoriteVisible()) {
                            favoriteBtn.visibility = View.GONE
                        }
                        if (cameraBottomViewModel.isDistortionCompareVisible()) {
                            distortionCompareButton.visibility = View.GONE
                        }
                        if (styleListGroup.visibility == View.VISIBLE) {
                            TranslateAnimationUtils.translate(
                                styleListGroup,
                                View.INVISIBLE,
                                animate,
                                TranslateAnimationUtils.DIRECTION.TO_DOWN,
                                1.5f,
                                endListner
                            )
                        }
                        // The pending runnable is removed from DelayedRunner so that it cannot
                        // fire after the layout has been hidden.
                        DelayedRunner.remove(pendingRunnable)
                        cameraModel.brightSeekbarTracking = false
                        closeButton.visibility = View.GONE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Comparing with == false means a null recording value also skips this
                        // step. The menu and the shutter tooltip come back only when recording is
                        // known to be off and the confirm screen is not showing.
                        if (cameraModel.isVideoRecording.getValue() == false && cameraModel.isConfirmScreen.not()) {
                            updateBottomLayoutState()
                            showShutterTooltipIfNeeded()
                        }

                        endListner?.onAnimationEnd(null)
                        // Brightness tracking turns back on only when the animation ends, after
                        // the menu state has been restored.
                        cameraModel.brightSeekbarTracking = true

                        if (!cameraModel.cameraRunMode.runMode.isFeedCamera) cameraSeekBarViewModel.setVisibility(View.GONE, false)
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })
                .start()
        }
    }

    fun setCallbackListener(listener: BottomLayoutListener) {
        this.eventListener = listener
    }

    /**
     * A selected state shows the white "none" icon; otherwise the gray one is shown.
     */
    protected fun updateDefaultStyleIcon(isSelected: Boolean) {
        val drawableId = if (isSelected) R.drawable.common_tab_none_white else R.drawable.common_tab_none_gray
        defaultStyleButton.setImageResource(drawableId)
    }

    fun hideTimerText() {
        categoryTooltip.visibility = View.GONE
    }

    fun hideOverlayView(hideForceNull: Boolean) {
        // This does nothing unless the root view exists and is visible. License events are reset
        // only when that view was actually hidden here and hideForceNull is true.
        if (getRootView()?.visibility == View.VISIBLE) {
            getRootView()?.visibility = View.GONE

            if (hideForceNull) {
                LicenseEvents.getInstance().reset()
            }
        }
    }

    protected fun updateBottomMargin() {
        val params = cameraAngleToggle.layoutParams as ViewGroup.MarginLayoutParams
        // The toggle's bottom margin is the ratio-dependent margin from dynamicUIManager, computed
        // for the current aspect ratio, plus 10 dp converted to pixels. requestLayout makes the
        // new margin take effect.
        params.bottomMargin =
            dynamicUIManager.getBottomMargin(ratioViewModel.aspectRatio, false) + DensityUtils.dpToPx(10f)
        cameraAngleToggle.layoutParams = params
        cameraAngleToggle.requestLayout()
    }

    fun refreshFilterSelection2() {
        // A fresh DefaultItemAnimator with a change duration of 0 stops the notifyDataSetChanged
        // calls below from cross-fading every item.
        filterListRecyclerView.itemAnimator = DefaultItemAnimator()
        filterListRecyclerView.itemAnimator!!.changeDuration = 0L

        // The auto-save flag is used up on its first read. The selected filter is then looked up
        // again by type, id and category. If the lookup finds nothing, the filter is selected
        // again by id as a plain Filter. If it finds a filter whose favorite flag differs, that
        // filter is selected. Otherwise nothing is selected and only the adapters are refreshed.
        if (AppGraph.getInstance().getFilterPreferences().isAutoSave()) {//자동저장상태 카메라 필터
            AppGraph.getInstance().getFilterPreferences().setAutoSave(false)
            val newKey = cameraFilterViewModel.findFilterModel(
                cameraFilterViewModel.getSelectedSodaFilterModel().sodaFilterListModelType,
                cameraFilterViewModel.getSelectedSodaFilterModel().id,
                cameraFilterViewModel.getSelectedSodaFilterModel().categoryId
            )

            if (newKey == SodaFilterListModel.NULL) {
                cameraFilterViewModel.selectFilter(
                    cameraFilterViewModel.getFilterModel(
                        SodaFilterListModel.SodaFilterListModelType.Filter, cameraFilterViewModel.getSelectedSodaFilterModel().id
                    ), isFromCustomCamMode = false,
                    isSkipFilterThumbnailDownload = controller.shouldSkipFilterThumbnailDownload(),
                    qualityMode = qualityModeViewModel.qualityMode, invokeFromMain = !isFeedCameraMode(), isNormalMode = cameraModel.cameraRunMode.runMode.isNormal,
                    from = FilterSelectFrom.AUTO
                )
            } else if (cameraFilterViewModel.getSelectedSodaFilterModel().isFavorite != newKey.isFavorite) {
                cameraFilterViewModel.selectFilter(
                    newKey,
                    isFromCustomCamMode = false,
                    isSkipFilterThumbnailDownload = controller.shouldSkipFilterThumbnailDownload(),
                    qualityMode = qualityModeViewModel.qualityMode, invokeFromMain = !isFeedCameraMode(),
                    isNormalMode = cameraModel.cameraRunMode.runMode.isNormal,
                    from = FilterSelectFrom.AUTO
                )
            }
        } else {
            // Fallbacks for the saved filter: a missing saved filter whose saved type is Favorite
            // becomes the default filter. Any other missing saved filter becomes the original
            // filter, and so does any filter in an event camera, even when a saved filter exists.
            var selectedModel = cameraFilterViewModel.getSavedFilterModel(qualityModeViewModel.qualityMode)
            if (selectedModel == SodaFilterListModel.NULL && cameraFilterViewModel.getSavedFilterType(qualityModeViewModel.qualityMode) == SodaFilterListModel.SodaFilterListModelType.Favorite) {
                selectedModel = cameraFilterViewModel.getDefaultFilterModel(qualityModeViewModel.qualityMode)
            } else if (selectedModel == SodaFilterListModel.NULL || cameraModel.cameraRunMode.runMode.isEventCamera) {
                selectedModel = cameraFilterViewModel.getOriginalFilterModel()
            }

            // A pending default filter is applied only if it can be found in the current list. If
            // it cannot, the pending flag stays set, so a later call tries again.
            if (CameraSettings.getInstance().isDefaultFilterPending()) {
                val lutFilterModel = LutFilterModelManager.getDefaultFilter(qualityModeViewModel.qualityMode)
                val newSelectedFilterModel =
                    cameraFilterViewModel.findFilterModelById(lutFilterModel.id, cameraModel.cameraRunMode.runMode.isFeedCamera)
                if (newSelectedFilterModel != null) {
                    CameraSettings.getInstance().setDefaultFilterPending(false)
                    cameraFilterViewModel.selectFilter(
                        newSelectedFilterModel,
                        isFromCustomCamMode = false,
                        isSkipFilterThumbnailDownload = controller.shouldSkipFilterThumbnailDownload(),
                        qualityMode = qualityModeViewModel.qualityMode, invokeFromMain = !isFeedCameraMode(),
                        isNormalMode = cameraModel.cameraRunMode.runMode.isNormal,
                        from = FilterSelectFrom.AUTO
                    )

                    refreshStyleList()
                    refreshLayout()
                    filterListAdapter.notifyDataSetChanged()
                    filterCategoryAdapter.notifyDataSetChanged()

                    return
                }
            }

            // matchedMode is the current selection, or the saved filter when nothing is selected
            // yet; it is used only for the checks below.
            val matchedMode = if (cameraFilterViewModel.getSelectedSodaFilterModel() == SodaFilterListModel.NULL) {
                cameraFilterViewModel.getSavedFilterModel(qualityModeViewModel.qualityMode)
            } else {
                cameraFilterViewModel.getSelectedSodaFilterModel()
            }

            // When the selected style carries a filter, and matchedMode's id cannot be found in
            // the list, the default filter is selected and the method returns.
            var noScoreFilterNotAttched = styleViewModel.getSelectedStyle().hasFilter()
            noScoreFilterNotAttched =
                noScoreFilterNotAttched && cameraFilterViewModel.findFilterModelById(matchedMode.id, cameraModel.cameraRunMode.runMode.isFeedCamera) == null

            if (noScoreFilterNotAttched) {
                val defaultFilterModel =
                    cameraFilterViewModel.getDefaultFilterModel(qualityModeViewModel.qualityMode)
                cameraFilterViewModel.selectFilter(
                    defaultFilterModel,
                    isFromCustomCamMode = false,
                    isSkipFilterThumbnailDownload = controller.shouldSkipFilterThumbnailDownload(),
                    qualityMode = qualityModeViewModel.qualityMode, invokeFromMain = !isFeedCameraMode(),
                    isNormalMode = cameraModel.cameraRunMode.runMode.isNormal,
                    from = FilterSelectFrom.AUTO
                )

                refreshStyleList()
                refreshLayout()
                filterListAdapter.notifyDataSetChanged()
                filterCategoryAdapter.notifyDataSetChanged()

                return
            }

            // Unless matchedMode is NON_SELECTED, the filter that gets selected is selectedModel,
            // the saved filter after the fallbacks above, not matchedMode itself.
            if (matchedMode != SodaFilterListModel.NON_SELECTED) {
                cameraFilterViewModel.selectFilter(
                    selectedModel,
                    isFromCustomCamMode = false,
                    isSkipFilterThumbnailDownload = controller.shouldSkipFilterThumbnailDownload(),
                    qualityMode = qualityModeViewModel.qualityMode, invokeFromMain = !isFeedCameraMode(),
                    isNormalMode = cameraModel.cameraRunMode.runMode.isNormal,
                    from = FilterSelectFrom.AUTO
                )

                refreshLayout()
                filterListAdapter.notifyDataSetChanged()
                filterCategoryAdapter.notifyDataSetChanged()

                return
            }
        }

        // Every path that does not return early ends here, which refreshes both lists without
        // changing the selection.
        filterListAdapter.notifyDataSetChanged()
        filterCategoryAdapter.notifyDataSetChanged()
    }

    /**
     * The order matters: the helpers are built from the root view's context before bindViews, the
     * views are bound before any observer or event uses them, and resetScaleValues runs before any
     * shutter animation. Overrides that skip calling this leave the lateinit views unassigned.
     */
    open fun bindViews2(rootView: View) {
        this.contentView2 = rootView

        setEffectManager(AppContextHolder(rootView.context))
        setAspectRatioHelper(ActivityHolder(rootView.context))

        bindViews(rootView)
        bindCameraObservers()
        resetScaleValues()

        bindEvents()
        initAllBindings()
        observeCameraModeChanges()
        initSeekBarListeners()
        bindViewModels2()
        initCameraIconBanner()
        bindBeautyButton()
        initExtraViews()
        subscribeQualityMode()
    }
}

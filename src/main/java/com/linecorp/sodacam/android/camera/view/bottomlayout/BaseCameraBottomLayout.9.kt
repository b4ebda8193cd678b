/*
 * Builds and wires the camera screen's bottom panel: it binds buttons, lists, seek bar and style
 * panels from an inflated view, sets up the horizontally scrolling filter list, and decides
 * whether the shutter may fire. bindViews has to run before anything else, because it fills the
 * lateinit fields and hands views to setters such as setFilterListRecyclerView, which
 * setupFilterList later reads back through getters. Scroll events on the filter list lead to two
 * things: visibility logging on a background executor, and applyFilterItem calls on the main
 * thread. Filter state from CameraFilterViewModel arrives through an observer tied to the
 * activity's lifecycle.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.camera.CameraSeekBarViewModel
import com.linecorp.sodacam.android.camera.FoldStateViewModel
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeListAdapter
import com.linecorp.sodacam.android.camera.vm.CameraTooltipViewModel
import com.linecorp.sodacam.android.filter.adapter.FilterListAdapter
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView
import com.linecorp.sodacam.android.style.StyleListAdapter
import com.fendezo.soda.android.R
import unnamed.AnimationStateHolder
import unnamed.CameraStats
import unnamed.DensityUtils
import unnamed.PinStyleBinder
import unnamed.StyleItem
import unnamed.ThreadPools
import unnamed.ViewUtils2

/**
 * Holds the injected view models and the filter adapter listener for its whole life. Subclasses
 * reach only the protected fields and must supply the getters and setters this class calls.
 */
abstract class BaseCameraBottomLayout(
    private val activity: FragmentActivity,
    private var cameraModel: CameraModel,
    private val cameraFilterViewModel: CameraFilterViewModel,

    private val tooltipViewModel: CameraTooltipViewModel,
    private val seekBarViewModel: CameraSeekBarViewModel,
    private val beautyViewModel: BeautyViewModel,
    private val foldStateViewModel: FoldStateViewModel,
    private val burstShotViewModel: BurstShotViewModel,
    private val filterAdapterListener: FilterListAdapter.FilterListAdapterListener
)  {

    /**
     * Callbacks for the panel's host, covering dismissal, visibility and selection changes.
     */
    interface BottomLayoutListener {

        fun onDismiss()

        fun onVisibilityChanged(visible: Boolean)

        fun onSelectionChanged(selected: Boolean)

        fun onDismiss2()
    }

    companion object

    /**
     * Gets its height from the dynamic UI manager in bindViews rather than from the layout XML.
     */
    private lateinit var mainLayout: ViewGroup

    protected lateinit var actionButton: Button
    private lateinit var shortcutView: View

    private lateinit var filtersBtn: ImageView
    private lateinit var filtersBtnText: AutoFitTextView
    private lateinit var filterNewMark: ImageView

    private lateinit var beautyBtn: ImageView
    private lateinit var animationBeautyBtn: ImageView

    private lateinit var styleBtn: ImageView
    private lateinit var animationStyleBtn: ImageView
    private lateinit var styleNewMark: ImageView

    protected lateinit var styleListAdapter: StyleListAdapter
    private lateinit var styleListView: View
    private lateinit var styleDownloadingView: View
    private lateinit var styleNetworkFailView: View
    private lateinit var styleDownloadingIcon: ImageView
    private lateinit var styleDownloadingStr: TextView
    private lateinit var styleNetworkFailStr: TextView
    private lateinit var downloadRetryText: TextView
    private lateinit var pinStyleLayout: ViewGroup
    protected lateinit var cameraModeListAdapter: CameraModeListAdapter

    private lateinit var contentFavoriteGroup: View

    private lateinit var sodaPowerSeekBarGroup: View

    private lateinit var seekBarSelectDotLeft: ImageView
    private lateinit var seekBarSelectDotRight: ImageView

    private lateinit var styleCategoryRecyclerView: RecyclerView

    private lateinit var videoTimeRecordIcon: ImageView

    private lateinit var styleSearchButton: TextView
    private lateinit var defaultStyleButton: ImageView

    private lateinit var styleCategoryBackground: View
    private lateinit var filterCategoryBackground: View

    private lateinit var filterFavoriteShortcut: View

    private lateinit var filterStoreView: View
    private lateinit var galleryBtn: ImageView
    private lateinit var galleryBtnText: TextView

    private lateinit var cameraAngleToggleLayout: FrameLayout
    private lateinit var bottomContentsContainer: FrameLayout

    /**
     * Ignores which view was clicked; any click clears the style selection through
     * selectNoneStyle.
     */
    private fun onViewClicked(layout: BaseCameraBottomLayout, view: View) {

        layout.selectNoneStyle()
    }

    /**
     * The result depends only on feed camera mode: it is false in feed mode and true otherwise,
     * whatever time is passed.
     */
    private fun isNotBlocked(layout: BaseCameraBottomLayout, time: Long?): Boolean {
        val isFeed = layout.isFeedCameraMode()

        return !isFeed
    }

    /**
     * Walks from the last index down to the first, so last = 5 and first = 3 logs items 5, 4, 3 in
     * that order. findFirst/LastCompletelyVisibleItemPosition return -1 when no item is fully
     * visible. The i >= 0 check skips that value, so first = -1 and last = 4 logs 4 down to 0, and
     * both at -1 logs nothing.
     */
    private fun recordVisibleItems(lastVisible: Int, firstVisible: Int, layout: BaseCameraBottomLayout) {
        for (i in lastVisible downTo firstVisible) {
            if (i >= 0) {
                CameraStats.PermissionHelper.logVisibleFilter(layout.getFilterListAdapter().getModelAt(i))
            }
        }
    }

    /**
     * Relies on bindViews having already stored the RecyclerView. The data observer is registered
     * before the adapter is attached, so no insertion event is missed.
     */
    private fun setupFilterList() {
        setFilterLayoutManager(CenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false))
        setFilterListAdapter(
            FilterListAdapter(
                cameraFilterViewModel,
                cameraFilterViewModel,
                filterAdapterListener,
                getDynamicUIManager().getFilterListConfig()
            )
        )

        getFilterListAdapter()!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(startPosition: Int, itemCount: Int) {
                val firstVisibleItem = getFilterLayoutManager()!!.findFirstCompletelyVisibleItemPosition()

                // Re-anchor the list at position 2 when items are inserted near the start
                if (firstVisibleItem <= 2) {
                    val offset = getFilterListRecyclerView().computeHorizontalScrollOffset()
                    // Worked example: a scroll offset of 300 px at density 3 gives filterWidth 3,
                    // so position 2 is placed 303 px left of the list start.
                    val filterWidth = DensityUtils.dpToPx(1.0F)
                    getFilterLayoutManager()!!.scrollToPositionWithOffset(2, -offset - filterWidth)
                }
            }
        })

        getFilterListRecyclerView()!!.setAdapter(getFilterListAdapter())
        getFilterListRecyclerView()!!.setLayoutManager(getFilterLayoutManager())

        // Bound to the activity's lifecycle, so state updates stop once the activity is destroyed
        // and need no manual removal.
        cameraFilterViewModel.observeFilterState(activity, Observer { status ->
            onFilterStateChanged(this,status)
        })

        registerFilterListener()
        getFilterListRecyclerView()!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Scroll callbacks can still arrive after the list leaves the window; the views
                // they touch may then be gone.
                if (!recyclerView.isAttachedToWindow) return

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Positions are read here on the main thread and captured by value, so the
                    // background logging works on a snapshot even if the list changes afterwards.
                    val firstVisibleItem = getFilterLayoutManager()!!.findFirstCompletelyVisibleItemPosition()
                    val lastVisibleItem = getFilterLayoutManager()!!.findLastCompletelyVisibleItemPosition()

                    ThreadPools.backgroundExecutor.execute {
                        recordVisibleItems(lastVisibleItem, firstVisibleItem, this@BaseCameraBottomLayout)
                    }

                    val adapterItemCount = getFilterListAdapter().itemCount
                    // True only when the last fully visible item is the adapter's final item. For
                    // example, with 20 items and lastVisibleItem 19, item 19 is applied.
                    if (adapterItemCount == lastVisibleItem + 1) {
                        val adapterModel = getFilterListAdapter().getModelAt(lastVisibleItem)
                        applyFilterItem(adapterModel)
                    }

                    // The style list is shown while the user drags the filter list and hidden
                    // again once scrolling settles.
                    setStyleListVisible(false)
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    setStyleListVisible(true)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!recyclerView.isAttachedToWindow) return

                // While a category selection is pending, every scroll frame applies whichever item
                // is first fully visible. The selection therefore follows the list until the
                // scrolling that the category jump started comes to rest.
                if (isCategorySelectionPending()) {
                    val firstVisibleItem = getFilterLayoutManager()!!.findFirstCompletelyVisibleItemPosition()
                    val adapterModel = getFilterListAdapter().getModelAt(firstVisibleItem)
                    applyFilterItem(adapterModel)
                }
            }
        })
    }

    /**
     * Checks run cheapest first and stop at the first block. If nothing blocks, the controller
     * makes the final decision.
     */
    private fun isShutterEnabled(): Boolean {
        // Shooting is blocked while the loading animation is shown
        if (cameraModel.showLoadingAnimation) return false
        if (AnimationStateHolder.isAnimating()) return false

        var isBurstActive = false
        // The burst flag is read only where burst shots are supported; otherwise canTakePicture
        // always receives false.
        if (burstShotViewModel.isSupported()) {
            isBurstActive = burstShotViewModel.isEnabled()
        }
        return getController().canTakePicture(isBurstActive)
    }

    /**
     * Must run once, before any other method here: reading a lateinit field before it is assigned
     * throws UninitializedPropertyAccessException.
     */
    private fun bindViews(view: View) {


        mainLayout = view.findViewById(R.id.main_layout)

        (mainLayout.layoutParams as ViewGroup.MarginLayoutParams).height =
            getDynamicUIManager().getBottomLayoutHeight()

        setShortcutView(view.findViewById(R.id.take_bottom_button_group))
        filtersBtn = view.findViewById(R.id.take_filters)
        setTitleText(view.findViewById(R.id.video_time))
        videoTimeRecordIcon = view.findViewById(R.id.video_time_record_icon)
        setShutter(view.findViewById(R.id.take_btn_shoot))
        filtersBtnText = view.findViewById(R.id.take_filters_text)
        filterNewMark = view.findViewById(R.id.filter_new_mark)
        setStyleBtnGroupAlt(view.findViewById(R.id.take_filters_group_btn))
        beautyBtn = view.findViewById(R.id.take_btn_beauty)
        animationBeautyBtn = view.findViewById(R.id.take_btn_beauty_fake_animation_view)
        setFilterNameView(view.findViewById(R.id.take_btn_beauty_text))
        setPreviewImage(view.findViewById(R.id.beauty_new_mark))
        setContentGroup(view.findViewById(R.id.take_btn_beauty_group_btn))
        styleBtn = view.findViewById(R.id.take_btn_style)
        animationStyleBtn = view.findViewById(R.id.take_btn_style_fake_animation_view)
        setAutoFitTextView(view.findViewById(R.id.take_btn_style_text))
        styleNewMark = view.findViewById(R.id.style_new_mark)
        setRootView(view.findViewById(R.id.style_list_group))
        setGroup(view.findViewById(R.id.take_btn_style_group_btn))
        setFilterListRecyclerView(view.findViewById(R.id.take_style_list_view))


        setRootLayout(view.findViewById(R.id.layout_style_favorite_anchor))

        styleCategoryRecyclerView = view.findViewById(R.id.style_category_recycler_view)
        setCategoryListView(view.findViewById(R.id.camera_mode_recycler_view))
        filterFavoriteShortcut = view.findViewById(R.id.filter_favorite_shortcut_view)
        setCameraModeView(view.findViewById(R.id.filter_list_group))
        setStyleItemRecyclerView(view.findViewById(R.id.filter_recycler_view))
        setStyleCategoryRecyclerView(view.findViewById(R.id.filter_category_recycler_view))
        filterStoreView = view.findViewById(R.id.filter_store_view)
        sodaPowerSeekBarGroup = view.findViewById(R.id.seek_bar_group)
        setSeekBar(view.findViewById(R.id.take_effect_power))
        setCompareTooltip(view.findViewById(R.id.seek_bar_left))
        setCameraNameView(view.findViewById(R.id.seek_bar_right))
        seekBarSelectDotLeft = view.findViewById(R.id.select_dot_left)
        seekBarSelectDotRight = view.findViewById(R.id.select_dot_right)
        contentFavoriteGroup = view.findViewById(R.id.favorite_layout)
        setStyleButton(contentFavoriteGroup.findViewById(R.id.btn_favorite))
        setStyleBtnIcon(view.findViewById(R.id.compare_icon))
        setContentContainer(view.findViewById(R.id.camera_banner))
        setEffectBtnIcon(view.findViewById(com.naver.gfpsdk.R.id.close_button))
        styleSearchButton = view.findViewById(R.id.style_search_button)
        // The style search button is hidden in preview camera mode.
        ViewUtils2.setVisible(styleSearchButton, !cameraModel.isPreviewCamera)
        defaultStyleButton = view.findViewById<ImageView>(R.id.style_default_button)
        styleCategoryBackground = view.findViewById(R.id.style_category_background_view)
        filterCategoryBackground = view.findViewById(R.id.filter_category_background_view)
        setStyleTitleText(view.findViewById(R.id.category_tooltip))
        styleDownloadingView = view.findViewById(R.id.style_downloading_view)
        styleNetworkFailView = view.findViewById(R.id.style_network_fail_view)
        styleListView = view.findViewById(R.id.style_list_view)
        setToggleIcon(view.findViewById(R.id.distortion_compare_btn))
        styleDownloadingIcon = view.findViewById(R.id.downloading_icon)

        // Loaded with the application context, so it does not keep a reference to the activity.
        val styleLodingAniUP =
            AnimationUtils.loadAnimation(SodaApplication.getContext(), R.anim.downloading_progress_anim)
        // Assigning View.animation attaches the animation to the downloading icon without calling
        // startAnimation here.
        styleDownloadingIcon.animation = styleLodingAniUP

        pinStyleLayout = styleListView.findViewById(R.id.layout_pin_style)

        // Clicking a pinned style branches on download state. A downloaded style is selected with
        // the flag true and its item refreshed; any other style goes to showStyleItem instead.
        setStyleBinding(PinStyleBinder(pinStyleLayout, listener = object : PinStyleBinder.Listener {
            override fun onItemClick(item: StyleItem) {
                if (item.getStyleModel().isDownloaded()) {
                    selectStyleItem(item, true)
                    refreshStyleItem(item)
                } else {
                    showStyleItem(item, true)
                }
            }
        }))
        styleNetworkFailStr = view.findViewById(R.id.network_fail_str)
        styleDownloadingStr = view.findViewById(R.id.downloading_text)
        downloadRetryText = view.findViewById(R.id.download_retry)
        galleryBtn = view.findViewById(R.id.take_gallery_btn)
        setShutterIcon(view.findViewById(R.id.take_gallery_result))
        galleryBtnText = view.findViewById(R.id.take_gallery_text)
        setStyleFrameView(view.findViewById(R.id.take_gallery_view))
        setCloseButton(view.findViewById(R.id.camera_angle_toggle))
        cameraAngleToggleLayout = view.findViewById<FrameLayout>(R.id.camera_angle_toggle_layout)
        // Feed camera mode shifts the angle toggle 10 dp in from the end edge; other modes keep
        // the margin from the layout.
        if (cameraModel.cameraRunMode.runMode.isFeedCamera) {
            val toggleParams = cameraAngleToggleLayout.layoutParams as ViewGroup.MarginLayoutParams
            toggleParams.marginEnd = DensityUtils.dpToPx(10f)
        }
        // The filter store entry is hidden whenever the run mode is a preview camera.
        ViewUtils2.setVisible(filterStoreView, !cameraModel.cameraRunMode.runMode.isPreviewCamera)
        bottomContentsContainer=view.findViewById<FrameLayout>(R.id.bottom_contents_fragment_container)
        setDurationText(view.findViewById(R.id.event_camera_name))
        setContentLayout(view.findViewById(R.id.btn_event_camera_like))
        setEffectIcon(view.findViewById(R.id.event_camera_like))
        setHelpIcon(view.findViewById(R.id.event_camera_gallery_button))

        // Anchors are registered only after every view is bound. The gallery view comes from
        // getGalleryView, so the setter that stores it must already have run above.
        tooltipViewModel.addAnchorView(styleBtn)
        tooltipViewModel.addAnchorView(beautyBtn)
        tooltipViewModel.addAnchorView(filtersBtn)
        tooltipViewModel.addAnchorView(getGalleryView())
    }
}

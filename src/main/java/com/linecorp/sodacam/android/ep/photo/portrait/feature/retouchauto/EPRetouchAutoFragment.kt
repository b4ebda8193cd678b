/*
 * Shows a horizontal menu of beauty items grouped under category tabs, an option list of on/off
 * flags and sliders, and face-detection guides and tooltips over the photo. Menu, tab and option
 * actions go to EPRetouchAutoViewModel, which is built from the beauty controller. The view
 * model's flows decide what each adapter shows. The menu list and the tabs stay in step: a finger
 * drag on the menu moves the tab indicator, and a tab click scrolls the menu to that category's
 * first item with a custom smooth scroller. The binding exists only between onCreateView and
 * onDestroyView, so everything that reads it runs from view callbacks or coroutines bound to the
 * view lifecycle.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.sodacam.android.ep.ControllerLazy
import com.linecorp.sodacam.android.ep.EPTwoDepthFragment
import com.linecorp.sodacam.android.ep.common.face.FaceDetectHelper as EPFaceDetectHelper
import com.linecorp.sodacam.android.ep.common.face.FaceDetectContent
import com.linecorp.sodacam.android.ep.common.face.FaceTooltipType
import com.linecorp.sodacam.android.ep.list.EditDefaultDecoration
import com.linecorp.sodacam.android.ep.model.EPSchemeMode
import com.linecorp.sodacam.android.ep.model.EditCommonUI
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.ep.photo.EPSnapshotViewModel
import com.linecorp.sodacam.android.ep.photo.model.FaceDetectedState
import com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.list.menu.EPRetouchAutoAdapter
import com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.list.option.EPRetouchAutoOptionAdapter
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitRetouchAutoBinding
import com.fendezo.baobab.editor.image.layer.NonTemplateOriginFeatureExtraData
import com.fendezo.common.beauty.domain.BeautyResources
import com.fendezo.common.beauty.domain.model.CategoryType
import com.fendezo.soda.android.R
import com.fendezo.workbag.extension.launchWhenStarted
import com.fendezo.workbag.extension.repeatOnStarted
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.awaitFirstOrDefault as e
import unnamed.AnalyticsLogger
import unnamed.BeautyControllerCreator as BeautyControllerFactory
import unnamed.BeautyItem2 as BeautyItem
import unnamed.BeautyScheme
import unnamed.FlagStore as BlemishOptionListener
import unnamed.EditControllerProvider
import unnamed.EditFaceDetected
import unnamed.EventSignal
import unnamed.FaceDetectContentListener as FaceGuideCallback
import unnamed.FaceTooltipPresenter as FaceTooltipHelper
import unnamed.FragmentFactoryProvider
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.FragmentOwnerProvider
import unnamed.FaceBeautyController as IBeautyController
import unnamed.SlideListener as OptionSliderListener
import unnamed.RetouchAutoMenuListener
import unnamed.lazyFaceDetectHandler as createEditPhotoUiHandlerLazy
import unnamed.lazyFaceTooltipHandler as createFaceTooltipUiHandlerLazy
import unnamed.smoothScrollToCenter as scrollToCenter
import unnamed.setOnSingleClickListener
import unnamed.categoryNameResId
import unnamed.toResString
import com.fendezo.viewcomponent.compose.tooltip.showTooltip

class EPRetouchAutoFragment : EPTwoDepthFragment() {
    //region fields

    private var binding: FragmentEditPhotoPortraitRetouchAutoBinding? = null
    /**
     * Throws when read while binding is null, that is before onCreateView or after onDestroyView.
     */
    private val requireBinding get() = requireNotNull(binding)

    /**
     * Stays null until the category list has loaded in setUpCategoryList. Its horizontal snap
     * preference is read from centerSnapPosition each time a scroll starts.
     */
    private var smoothScroller: LinearSmoothScroller? = null
    /**
     * The menu's touch listener sets this to true and smoothScrollTo sets it back to false. This
     * way onScrolled changes the category only for scrolls a finger started, never for scrolls
     * started in code.
     */
    private var isUserTouching = false
    /**
     * Snap preference for the smooth scroller. The value 10 makes calculateDtToFit center the
     * target, and any other value falls back to LinearSmoothScroller's own alignment.
     */
    private var centerSnapPosition = -1

    /**
     * The layouts are passed as lambdas, so requireBinding is read only when the helper calls
     * them. It is not read here at field initialization, when binding is still null.
     */
    private val faceDetectHelperLazy = createEditPhotoUiHandlerLazy(
        faceGuideLayout = { requireBinding.faceGuideLayout },
        banner = { requireBinding.containerBanner },
        content = FaceDetectContent.BEAUTY,
        listener = object : FaceGuideCallback {
            override fun onFaceDetected(trackIdList: List<Int>) {
                // Maps the tracked face IDs to a detection state. For example, [3, 7] gives
                // Detected with a count of 2, and an empty list gives NotDetected.
                val faceDetected = if (trackIdList.isEmpty()) {
                    EditFaceDetected(FaceDetectedState.NotDetected)
                } else {
                    EditFaceDetected(FaceDetectedState.Detected, trackIdList.size)
                }

                viewModel.setFaceDetected(faceDetected)
            }

            override fun onFaceSelected(trackId: Int, resetScale: Boolean) {
                // The preview zoom is reset only when the caller asks for it. The chosen track is
                // stored in both cases.
                if (resetScale) {
                    previewZoomViewModel.showScaleDefault()
                }
                viewModel.setSelectedTrack(trackId)
            }
        }
    )

    private val faceTooltipHelperLazy = createFaceTooltipUiHandlerLazy {
        requireBinding.faceTooltipLayout
    }

    private val beautyResourceHelper: BeautyResources by lazy {
        // Lazy because requireContext throws until the fragment is attached.
        BeautyResources(requireContext())
    }

    private val controller: IBeautyController by ControllerLazy(
        FragmentOwnerProvider(this),
        EditControllerProvider(this),
        FragmentFactoryProvider(this),
        // 컨트롤러 타입에 맞는 팩토리 선택
        BeautyControllerFactory(),
        { featureControllerOwner.photoEditor }
    )

    private val menuAdapter = EPRetouchAutoAdapter(
        object : RetouchAutoMenuListener {
            override fun onItemClick(item: BeautyItem, position: Int) {
                AnalyticsLogger.sendEvent("edit", "skin", "menuSelect", mapOf("Skin_menu" to item.keyName, "MT" to "photo"))

                selectMenuItem(item, position)

                // The text comes from two sources. The first is the string named "edit_skin_" plus
                // the item's key name. A dedicated tooltip resource replaces it when its id is
                // nonzero. If both ids are 0, an empty string is shown.
                val nameResId = beautyResourceHelper.getStringId("edit_skin_" + item.beauty.keyName)
                var tooltipText = if (nameResId != 0) nameResId.toResString() else ""

                val tooltipResId = beautyResourceHelper.getTooltipResId(item.beauty)
                if (tooltipResId != 0) {
                    tooltipText = tooltipResId.toResString()
                }

                showTooltipText(tooltipText)
            }

            override fun valueFlow(item: BeautyItem): Flow<Float?> {
                return viewModel.valueFlow(item)
            }

            override fun defaultValueFlow(item: BeautyItem): Flow<Float?> {
                return viewModel.defaultValueFlow(item)
            }

            override fun originalValueFlow(item: BeautyItem): Flow<Float?> {
                return viewModel.originalValueFlow(item)
            }

            override fun selectedFlow(item: BeautyItem): Flow<Boolean> = viewModel.isSelectedFlow(item)

            override fun activatedFlow(item: BeautyItem): Flow<Boolean> = viewModel.isActiveFlow(item)

            // True exactly when the view model reports the item as not modified.
            override fun visibilityFlow(item: BeautyItem): Flow<Boolean> = viewModel.isModifiedFlow(item).map { !it }
        }
    )

    private val optionAdapter = EPRetouchAutoOptionAdapter(
        object : BlemishOptionListener {
            override fun getFlag(index: Int): Boolean {
                return viewModel.getBlemishValue(index)
            }

            override fun setFlag(index: Int, selected: Boolean) {
                // The blemish tooltip appears only when a flag is switched on, not when it is
                // cleared. The flag is stored in both cases.
                if (selected) {
                    faceTooltipHelper.show(FaceTooltipType.BLEMISH, index)
                }

                viewModel.setBlemishValue(selected, index)
            }
        },
        object : OptionSliderListener {
            override fun onProgress(index: Int, item: BeautyItem.Slide, value: Float) {
                // During a drag, each value goes to the view model with false as the second
                // argument. onStopTracking sends the final value with true.
                viewModel.setSlideValue(value, false, index, item)
            }

            override fun snowValueOf(index: Int, item: BeautyItem.Slide): Float {
                return viewModel.getSlideValue(index, item)
            }

            override fun onStartTracking(index: Int, item: BeautyItem.Slide) {}

            override fun onStopTracking(index: Int, item: BeautyItem.Slide, value: Float) {
                viewModel.setSlideValue(value, true, index, item)
            }
        },
    )

    /**
     * viewModels creates the view model on first access, and its factory reads the controller at
     * that moment.
     */
    private val viewModel: EPRetouchAutoViewModel by viewModels { EPRetouchAutoViewModel.factory(controller) }
    //endregion

    //region lifecycle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentEditPhotoPortraitRetouchAutoBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapters are fields that outlive the view, so they are detached from the
        // RecyclerViews before the binding is dropped.
        requireBinding.listMenu.adapter = null
        requireBinding.recyclerOption.adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpMenuList()

        setUpCategoryList()

        setUpOption()
    }
    //endregion

    //region setup

    override suspend fun onReadyController() {
        // Waits for the controller's first face-detection event, or EventSignal.empty() if the
        // stream completes without one. The same result goes to both helpers.
        val faceDetect = controller.faceDetectEvents.e(EventSignal.empty())
        faceDetectHelper.setFaceData(faceDetect!!)
        faceTooltipHelper.setFaceResult(faceDetect)
    }

    /**
     * 메뉴 리스트 초기화
     */
    private fun setUpMenuList() {
        // The list is fetched in a coroutine, while the adapter and layout manager are attached
        // right away below. The menu therefore starts empty.
        viewLifecycleOwner.launchWhenStarted {
            val menuList = viewModel.requestRetouchAutoList()
            menuAdapter.submitList(menuList)
        }
        val menuList = requireBinding.listMenu

        menuList.adapter = menuAdapter
        menuList.layoutManager = CenterLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        menuList.addItemDecoration(EditDefaultDecoration())
        menuList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // 사용자가 스크롤하는 경우만 카테고리 선택을 변경한다.
                if (!isUserTouching && centerSnapPosition == 10) {
                    return
                }

                // Scrolls started by smoothScrollTo clear isUserTouching, so they never move the
                // category indicator.
                if (!isUserTouching) {
                    return
                }

                // Once the list cannot scroll further right, the last item's category is used,
                // because the first visible item may belong to an earlier category. With 12 items,
                // the position becomes 11.
                val canScrollRight = menuList.canScrollHorizontally(1)
                val firstVisiblePosition = (menuList.layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition() ?: menuAdapter.itemCount - 1
                val position = if (canScrollRight) {
                    firstVisiblePosition
                } else {
                    menuAdapter.itemCount - 1
                }

                val category = menuAdapter.getBeautyAt(position).category
                // Items whose category is NONE leave the current tab unchanged.
                if (category == CategoryType.NONE) {
                    return
                }

                selectCategory(category)
            }
        })

        menuList.setOnTouchListener { _, _ ->
            isUserTouching = true
            // Returning false leaves the touch to the RecyclerView, so scrolling still works. The
            // listener only records that a finger is involved.
            false
        }
    }

    /**
     * 메뉴 리스트를 해당 위치로 부드럽게 스크롤
     */
    private fun smoothScrollTo(position: Int, customCenterSnapPreference: Int) {
        // Clearing the flag stops the scroll started here from changing the category in
        // onScrolled. The snap preference is stored first because the scroller reads it when the
        // scroll starts.
        isUserTouching = false
        centerSnapPosition = customCenterSnapPreference
        smoothScroller?.targetPosition = position
        requireBinding.listMenu.layoutManager?.startSmoothScroll(smoothScroller)
    }

    /**
     * 카테고리 리스트 초기화
     */
    private fun setUpCategoryList() {
        viewLifecycleOwner.launchWhenStarted {
            categories = viewModel.requestCategoryList()

            val categoryTabs = requireBinding.categoryLayout
            // Created here, after the categories have loaded. Before that, smoothScrollTo has no
            // scroller to start.
            smoothScroller = object : LinearSmoothScroller(categoryTabs.context) {
                override fun getHorizontalSnapPreference(): Int {
                    return centerSnapPosition
                }

                // With snap preference 10, the returned distance moves the view's center onto the
                // box's center. For example, a box of 0..1000 and a view of 700..900 give 500 -
                // 800 = -300, a shift of 300 pixels toward the start.
                override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
                    if (snapPreference != 10) {
                        return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference)
                    }
                    // 메뉴를 리스트 중앙에 맞춘다
                    return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
                }
            }

            categoryTabs.setBoldOnSelected(true)
            categoryTabs.setAnimation(true)
            categoryTabs.setUnderLine(false)
            categoryTabs.setCustomTabView(R.layout.edit_manual_skin_category_list_item, R.id.category_name)
            categoryTabs.setOnItemClickListener { position ->
                val selectedCategory = categories.getOrElse(position) { CategoryType.NONE }
                selectCategory(selectedCategory)

                val firstItemInCategory = menuAdapter.findItemByCategory(selectedCategory)
                // Stops without scrolling when no menu item belongs to the category or the adapter
                // cannot find that item.
                firstItemInCategory ?: return@setOnItemClickListener

                val index = menuAdapter.indexOfItem(firstItemInCategory)
                if (index == -1) {
                    return@setOnItemClickListener
                }

                // 선택된 카테고리 첫째 메뉴로 이동
                viewModel.selectItem(firstItemInCategory)
                // Passes snap preference -1, so the default alignment applies instead of the
                // centering branch.
                smoothScrollTo(
                    if (position == 0) {
                        // 첫번째 카테고리 선택시 무조건 처음으로
                        0
                    } else {
                        index
                    },
                    -1
                )
            }
            // Tabs are built in the same order as categories, so a tab position indexes categories
            // directly.
            categoryTabs.setCategoryList(
                categories.map { categoryNameResId(it) }
            )
            categoryTabs.setIndicatorPosition(0)
        }
    }

    /**
     * 카테고리 선택
     */
    private fun selectCategory(category: CategoryType) {
        val selectedCategory = viewModel.selectedCategory
        // Re-selecting the current category does nothing, so repeated onScrolled calls within one
        // category do not reset the indicator.
        if (selectedCategory == category) {
            return
        }

        viewModel.selectedCategory = category

        // indexOf gives -1 when categories has not loaded yet or does not contain the category.
        val position = categories.indexOf(category)
        requireBinding.categoryLayout.setIndicatorPosition(position)
    }

    /**
     * 옵션 리스트 초기화
     */
    private fun setUpOption() {
        viewLifecycleOwner.repeatOnStarted {
            // repeatOnStarted restarts the collection each time the view returns to STARTED, and
            // each emission replaces the whole option list.
            viewModel.optionItems.collect { optionAdapter.submitList(it) }
        }
        val optionList = requireBinding.recyclerOption
        optionList.adapter = optionAdapter
        // With the item animator removed, option rows change without a change animation.
        optionList.itemAnimator = null
    }

    /**
     * 뷰티 메뉴 선택
     */
    private fun selectMenuItem(beautyData: BeautyItem, position: Int) {
        // The one-touch tooltip is shown only for a one-touch item while one-touch is off. It is
        // placed on the currently selected face track.
        if (beautyData.isOneTouch && !viewModel.isOneTouchOn()) {
            faceTooltipHelper.show(FaceTooltipType.ONE_TOUCH, viewModel.selectedTrackId.value)
        }
        viewModel.selectItem(beautyData)
        requireBinding.listMenu.scrollToCenter(position)
    }

    /**
     * 뷰티 메뉴로 스크롤
     */
    private fun scrollItemEvent(beautyData: BeautyItem) {
        viewLifecycleOwner.launchWhenStarted {
            val menuItems = viewModel.requestRetouchAutoList()
            // A width or height of zero means the list has not been laid out yet. In that case the
            // method relaunches itself and fetches the list again, until the list has a size.
            if (requireBinding.listMenu.width != 0 && requireBinding.listMenu.height != 0) {
                // The scroll runs in submitList's commit callback, after the adapter holds the new
                // list, so indexOfItem can find the item.
                menuAdapter.submitList(menuItems) {
                    val index = menuAdapter.indexOfItem(beautyData)
                    requireBinding.listMenu.scrollToCenter(index)
                }
            } else {
                // 리스트 크기가 정해지기 전이면 다시 시도한다
                scrollItemEvent(beautyData)
            }
        }
    }

    /**
     * 자동레티터치용 팁 보여주기
     */
    private fun showTooltipText(text: String?) {
        requireBinding.tooltipNameTextView.text = text
        // The view stays INVISIBLE, so it is drawn only while the fade animation runs and
        // disappears when the animation ends.
        requireBinding.tooltipNameTextView.visibility = View.INVISIBLE
        requireBinding.tooltipNameTextView.startAnimation(
            AnimationUtils.loadAnimation(context, R.anim.beauty_fade_in)
        )
    }
    //endregion

    override val loadingState: StateFlow<Boolean>
        get() = viewModel.loadingState

    override fun setUpCollectEvent() {
        viewLifecycleOwner.repeatOnStarted {
            // Each item the view model emits here scrolls the menu so that item is centered.
            viewModel.scrollEvent.collect { scrollItemEvent(it) }
        }

        viewLifecycleOwner.repeatOnStarted {
            // Rebinds every option row, which reads the flags and slider values again through the
            // adapter listeners.
            viewModel.refreshEvent.collect { optionAdapter.notifyDataSetChanged() }
        }
    }

    override fun getFeatureNClick(): EPNClickEvent {
        // Face IDs are passed ordered from the largest face to the smallest.
        return viewModel.buildFeature(requireBinding.faceGuideLayout.faceGuideView.getFaceIdsBySizeDesc())
    }

    override fun onFeatureStart() {
        // Close and confirm are wired only when the feature starts, not when the view is created.
        requireBinding.btnClose.setOnSingleClickListener { onDismissFeature() }
        requireBinding.btnConfirm.setOnSingleClickListener { applyFeature() }
    }

    override fun processScheme(schemeData: String) {
        // Resolves the scheme to one menu item, waits for the controller and for face detection,
        // and then applies that item.
        val scheme = BeautyScheme(schemeData)
        viewLifecycleOwner.launchWhenStarted {
            val menuItems = viewModel.requestRetouchAutoList()

            val beautyItem = when {
                // An explicit key name wins. Otherwise isOriginal selects nothing, and else the
                // first item whose key the scheme contains is used. When nothing matches, the
                // result is BeautyItem.None.
                scheme.getBeautyKeyName().isNotEmpty() -> menuItems.find { it.keyName == scheme.getBeautyKeyName() }
                scheme.isOriginal -> null
                else -> menuItems.find {
                    scheme.hasKey(it.keyName)
                }
            } ?: BeautyItem.None

            // Content is applied only after the controller-ready mode is reached and face
            // detection is ready, so it is applied to a known set of faces.
            awaitSchemeMode(EPSchemeMode.READY_CONTROLLER)

            viewModel.awaitReadyFaceDetect()
            // For None, only the waits above happen; the view model's content is left unchanged.
            if (!beautyItem.isNone) {
                if (beautyItem.isOneTouch) {
                    faceTooltipHelper.show(FaceTooltipType.ONE_TOUCH, viewModel.selectedTrackId.value)
                }
                viewModel.setContent(beautyItem, null)
            }
        }
    }

    override val originalState: StateFlow<Boolean>
        get() = viewModel.isModified

    override fun findCommonUi(commonUI: EditCommonUI): View? {
        return when (commonUI) {
            EditCommonUI.ORIGINAL -> requireBinding.btnOriginal
            // Only the original button and the loading view are supplied here; every other common
            // UI gets null.
            EditCommonUI.LOADING -> requireBinding.viewLoading
            else -> null
        }
    }

    /** VIP-only retouch values in use: the editor's subscription gate reads them. */
    override fun usedVipContentFlow(): StateFlow<Boolean> = viewModel.usedVipContentFlow()

    override suspend fun awaitSnapshotFeature(isVip: Boolean): EPSnapshotViewModel.Info {
        val commandPushDetailType = CommandPushDetailType.BEAUTY
        // The extra data is tagged with the BEAUTY command type's argument and carries the
        // caller's VIP flag.
        val featureExtra = NonTemplateOriginFeatureExtraData(commandPushDetailType.arg).apply {
            this.isVip = isVip
        }
        return EPSnapshotViewModel.Info(
            featureExtra,
            commandPushDetailType,
            snapshotTarget,
        ) {
            // Runs when the snapshot has been applied.
            onSnapshotApplied()
        }
    }

    override fun getTransitionViews(): List<View> {
        return listOf(
            requireBinding.containerFeature
        )
    }

    //region more

    private val faceDetectHelper: EPFaceDetectHelper by faceDetectHelperLazy
    /**
     * Delegates to the lazies built from the binding lambdas above, so the helpers are created on
     * first use.
     */
    private val faceTooltipHelper: FaceTooltipHelper by faceTooltipHelperLazy

    companion object

    /**
     * Filled by setUpCategoryList once its coroutine has loaded the list; stays empty until then.
     */
    var categories = listOf<CategoryType>()

    //endregion
}

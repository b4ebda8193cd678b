/*
 * Runs the portrait editing page as two linked horizontal lists: category anchors above and the
 * portrait feature menus below. Tapping a menu sets the feature on pageViewModel, and the
 * collected featureFlow then shows that feature's fragment and fades the menus out. Tapping an
 * anchor selects it and smooth-scrolls the menu list to that anchor's first menu. Touch scrolling
 * of the menu list selects the anchor that owns the menu at the scroll edge. The fields
 * userScrolling, snapPreference and smoothScroller are shared between these paths so that scrolls
 * the code starts itself do not reselect anchors. The menu scroll position and the anchor are
 * saved to pageViewModel when the view is destroyed, and restored unless a deep link is being
 * handled.
 */
package com.linecorp.sodacam.android.ep.photo.portrait

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.beauty.face.shape.HorizontalRecyclerViewItemDecoration
import com.linecorp.sodacam.android.ep.EPOneDepthFragment
import com.linecorp.sodacam.android.ep.list.EditDefaultDecoration
import com.linecorp.sodacam.android.ep.model.EPContent
import com.linecorp.sodacam.android.ep.model.EPFeature
import com.linecorp.sodacam.android.ep.model.EPSchemeMode
import com.linecorp.sodacam.android.ep.model.EditCommonUI
import com.linecorp.sodacam.android.ep.model.MenuItem
import com.linecorp.sodacam.android.ep.photo.list.feature.EPFeatureMenuAdapter
import com.linecorp.sodacam.android.ep.photo.portrait.anchor.EPPortraitAnchorAdapter
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.EPAiFlashViewModel
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitMenu
import com.linecorp.sodacam.android.ep.photo.portrait.model.PortraitMenuAnchor
import com.linecorp.sodacam.android.extension.collectWithInit
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitContentBinding
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launch
import com.fendezo.workbag.extension.launchWhenStarted
import com.fendezo.workbag.extension.repeatOnStarted
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import unnamed.AnalyticsLogger
import unnamed.DeepLinkMenuParser
import unnamed.DisplayUtils
import unnamed.FadeEffect
import unnamed.FeatureMenuCallbacks
import unnamed.PortraitMenuController
import unnamed.ResourceUtils
import unnamed.ScrollPosition
import unnamed.scrollToPositionWithInfo
import unnamed.smoothScrollToPositionWithLimit

internal class EPPortraitFragment : EPOneDepthFragment() {
    /** This page edits the portrait content (EPContent.PORTRAIT is its key in saved bundles). */
    override val content: EPContent = EPContent.PORTRAIT

    private var _binding: FragmentEditPhotoPortraitContentBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; any access outside that window throws
     * from requireNotNull.
     */
    private val binding get() = requireNotNull(_binding)

    /**
     * A getter, so PortraitMenuAnchor.all() is called again on every read.
     */
    private val anchorList get() = PortraitMenuAnchor.all()
    private val anchorViewModel by viewModels<EPPortraitAnchorViewModel>()
    /**
     * Created with the fragment rather than the view, so it outlives each view; onDestroyView
     * detaches it from the RecyclerView.
     */
    private val featureMenuAdapter = EPFeatureMenuAdapter<EPPortraitMenu>(callbacks = object : FeatureMenuCallbacks<MenuItem> {
        override fun onMenuClick(item: MenuItem, position: Int) {
            // The list holds only EPPortraitMenu items (see setUpFeatureList), so this cast lets
            // feature and nClick be read.
            item as EPPortraitMenu
            val feature = item.feature
            // A "none" feature only brings the tapped item into view; it sets no feature and logs
            // nothing.
            if (feature.isNone) {
                binding.listFeature.smoothScrollToPositionWithLimit(position)
                return
            }
            pageViewModel.setFeature(feature)

            // Only the AI flash menu reports its badge text; every other menu logs null for
            // "Aiflash_free".
            val isFreeTrial = if (item == EPPortraitMenu.AI_FLASH) EPAiFlashViewModel.getBadgeText() else null
            AnalyticsLogger.logEvent(
                "edit",
                "portrait",
                "menuOpen",
                mapOf(
                    "Menu" to item.nClick,
                    "Aiflash_free" to isFreeTrial
                )
            )
        }

        override fun selectedFlow(item: MenuItem) = pageViewModel.observeFeatureSelected(item.feature)
        override fun disabledFlow(item: MenuItem) = flowOf(false)
        override fun isFreeUseFlow(item: MenuItem) = freeMarkViewModel.getFreeMarkFlow(item as EPPortraitMenu)
        override fun hasNewFlow(item: MenuItem) = viewModel.getNewMarkFlow(item.tagName)
    })
    private val anchorAdapter = EPPortraitAnchorAdapter(listener = object : PortraitMenuController {
        override fun updateAnchorOffset(anchor: PortraitMenuAnchor, offset: Int) {
            AnalyticsLogger.logEvent(
                "edit",
                "portrait",
                "category",
                mapOf("Category" to anchor.keyName)
            )

            anchorViewModel.selectAnchor(anchor)
            // Finds the anchor's first menu in adapter order, not in the anchor's own list order.
            featureMenuAdapter.currentList.firstOrNull { anchor.filteredMenuList.contains(it) }?.let {
                val index = featureMenuAdapter.currentList.indexOf(it)
                if (index != -1) {
                    // NO_POSITION is -1, the same value as LinearSmoothScroller.SNAP_TO_START, so
                    // the anchor's first menu lands at the start edge of the list.
                    scrollToPosition(index, RecyclerView.NO_POSITION)
                }
            }
        }

        override fun menuStateFlow(anchor: PortraitMenuAnchor): Flow<Boolean> {
            return anchorViewModel.isAnchorSelectedFlow(anchor)
        }

        override fun menuEventFlow(anchor: PortraitMenuAnchor): Flow<Boolean> {
            return viewModel.getNewMarkFlow(anchor.tagName)
        }

        // No popup is shown for anchors on this page.
        override fun showMenu(viewHolderScope: CoroutineScope, anchorView: View, menuAnchor: PortraitMenuAnchor, limitWidth: Int) = Unit
    })

    /**
     * Stays null until the started coroutine in setUpAnchorList creates it; it reads
     * snapPreference each time it scrolls.
     */
    private var smoothScroller: LinearSmoothScroller? = null
    private var snapPreference = RecyclerView.NO_POSITION
    /**
     * Is true after a touch or after scrollToFeature, and false after scrollToPosition; the scroll
     * listener only updates the anchor while it is true.
     */
    private var userScrolling = false

    override fun findCommonUi(commonUI: EditCommonUI): View? {
        return when (commonUI) {
            EditCommonUI.UNDO -> binding.btnUndo
            EditCommonUI.REDO -> binding.btnRedo
            EditCommonUI.ORIGINAL -> binding.btnOriginal
            else -> null
        }
    }

    /**
     * Ignores links that are not editor links or that parse to the none menu. The menu is scrolled
     * into view before its feature is set.
     */
    override fun processScheme(schemeData: String) {
        if (!DeepLinkMenuParser.isEditorLink(schemeData)) return
        val menu: MenuItem = DeepLinkMenuParser.parseMenu(schemeData)
        if (menu.isNone()) return

        viewLifecycleOwner.launch {
            awaitFeatureAndTransition(EPSchemeMode.READY_CONTROLLER)
            scrollToFeature(menu)
            pageViewModel.setFeature(menu.feature)
        }
    }

    override fun setUpCollectState() {
        // Restarts on every start. It waits for the controller transition first, so the feature
        // fragment is never shown before the page is ready.
        viewLifecycleOwner.repeatOnStarted {
            awaitFeatureAndTransition(EPSchemeMode.READY_CONTROLLER)
            pageViewModel.featureFlow.collectWithInit { feature, _ ->
                val index = featureMenuAdapter.currentList.indexOfFirst { it.feature == feature }
                handleFeatureSelected(index, feature)
            }
        }

        viewLifecycleOwner.repeatOnStarted {
            anchorViewModel.selectedAnchor.collect { anchor ->
                binding.listAnchor.smoothScrollToPosition(anchor.ordinal)
            }
        }
    }

    override fun getTransitionViews(): List<View> {
        return listOf(binding.containerFeature)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEditPhotoPortraitContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Must run before _binding is cleared, because it reads the menu list's layout manager.
        saveScrollState()
        // The adapters outlive the view, so they are detached here to release the old
        // RecyclerViews.
        binding.listAnchor.run { adapter = null }
        binding.listFeature.run { adapter = null }
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The menu list is filled before restoreScrollState, so a restored layout state has items
        // to apply to.
        setUpFeatureList()
        setUpAnchorList()
        restoreScrollState()
    }

    private fun restoreScrollState() {
        // A pending deep link takes priority, so the saved position cannot override its scroll.
        if (hasSchemeData().not()) {
            viewLifecycleOwner.launchWhenStarted {
                pageViewModel.takeSavedBundle(EPContent.PORTRAIT.keyName)?.let {
                    binding.listFeature.layoutManager?.onRestoreInstanceState(it.getParcelable("scroll"))
                    // Reads back the ordinal written by saveScrollState; for example, a saved 2
                    // selects PortraitMenuAnchor.all()[2].
                    anchorViewModel.selectAnchor(PortraitMenuAnchor.all()[it.getInt("category_index")])
                }
            }
        }
    }

    private fun saveScrollState() {
        pageViewModel.saveBundle(
            EPContent.PORTRAIT.keyName,
            Bundle().apply {
                // The keys "scroll" and "category_index" must match the ones read in
                // restoreScrollState.
                putParcelable("scroll", binding.listFeature.layoutManager?.onSaveInstanceState())
                putInt("category_index", anchorViewModel.selectedAnchor.value.ordinal)
            }
        )
    }

    private fun scrollToFeature(feature: MenuItem) {
        val index = featureMenuAdapter.currentList.indexOf(feature)
        // Offset that centres the item. For example, a list 1080 px wide with 200 px items gives
        // (1080 - 200) / 2 = 440.
        val scrollOption = (binding.listFeature.width - ResourceUtils.getDimensionPixelSize(R.dimen.edit_menu_item_width)) / 2
        // Set to true so the scroll events that follow update the anchor to match the deep-linked
        // menu.
        userScrolling = true
        binding.listFeature.scrollToPositionWithInfo(ScrollPosition(index, scrollOption))
    }

    private fun scrollToPosition(position: Int, customCenterSnapPreference: Int) {
        // Marks this scroll as started by code, so the listener does not reselect an anchor while
        // the menu list moves to the tapped anchor.
        userScrolling = false
        snapPreference = customCenterSnapPreference
        smoothScroller?.targetPosition = position
        binding.listFeature.layoutManager?.startSmoothScroll(smoothScroller)
    }

    private fun setUpAnchorList() {
        viewLifecycleOwner.launchWhenStarted {
            anchorAdapter.submitList(anchorList)
            // Built only once the fragment has started, because it needs a context.
            smoothScroller = object : LinearSmoothScroller(context) {
                override fun getHorizontalSnapPreference(): Int = snapPreference
            }
        }

        binding.listAnchor.apply {
            adapter = anchorAdapter
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            addItemDecoration(
                HorizontalRecyclerViewItemDecoration(
                    DisplayUtils.dpToPixelsInt(10),
                    DisplayUtils.dpToPixelsInt(10),
                    DisplayUtils.dpToPixelsInt(5)
                )
            )
        }
    }

    private fun setUpFeatureList() {
        featureMenuAdapter.submitList(EPPortraitMenu.all())

        binding.listFeature.apply {
            adapter = featureMenuAdapter
            layoutManager = CenterLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            addItemDecoration(EditDefaultDecoration())

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (!userScrolling && snapPreference == 10) return
                    // Scrolls started by code, such as an anchor tap, never change the anchor.
                    if (!userScrolling) return

                    val lastVisiblePosition = (layoutManager as LinearLayoutManager?)?.findLastVisibleItemPosition()
                    // Picks the menu at the leading edge. When the list cannot scroll further in
                    // the current direction, it uses the end item instead: for example, at the
                    // right end of 12 items that is 11, and at the left end it is 0.
                    val targetIndex = when {
                        dx >= 0 -> {
                            if (canScrollHorizontally(1)) {
                                lastVisiblePosition ?: (featureMenuAdapter.itemCount - 1)
                            } else {
                                featureMenuAdapter.itemCount - 1
                            }
                        }
                        else -> if (canScrollHorizontally(-1)) {
                            lastVisiblePosition ?: 0
                        } else {
                            0
                        }
                    }

                    // The anchor is looked up from the menu at the scroll edge, since menu ranges don't map back to anchor indices
                    val currentFeatureMenu = featureMenuAdapter.currentList[targetIndex]

                    // The first anchor whose filtered list contains the menu wins; if none
                    // contains it, the selection stays as it is.
                    val newAnchor = anchorList.firstOrNull {
                        currentFeatureMenu in it.filteredMenuList
                    }
                    if (newAnchor != null) {
                        selectAnchor(newAnchor)
                    }
                }
            })

            setOnTouchListener { _, _ ->
                userScrolling = true
                // Returning false leaves the touch unconsumed, so the RecyclerView still scrolls
                // normally.
                false
            }
        }

        viewLifecycleOwner.launchWhenStarted {
            val transient = freeMarkViewModel.getFreeMarkFlow(EPPortraitMenu.AI_FLASH)
            transient.collect {
                // Rebinds only the AI flash item each time its free mark changes, so its badge
                // stays current.
                val index = featureMenuAdapter.currentList.indexOf(EPPortraitMenu.AI_FLASH)
                if (index != -1) {
                    featureMenuAdapter.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Shows the selected feature's fragment in the container, clears its new mark, fades the menu
     * out while a feature is open (back in for none) and brings the feature's menu at [index] into
     * view. Nothing changes when the feature fragment was not shown (as on the tools page).
     */
    private fun handleFeatureSelected(index: Int, feature: EPFeature) {
        val fragmentShown = showFeatureFragment(binding.containerFragment.id, feature)
        if (!fragmentShown) return

        viewModel.consumeNewMark(feature.tagName)
        // The menu and control containers are visible only when no feature is open.
        FadeEffect(
            runAnim = true,
            visible = feature.isNone
        ).fadeViews(binding.containerFeature, binding.containerControl)
        if (index != -1) {
            binding.listFeature.smoothScrollToPosition(index)
        }
    }

    private fun selectAnchor(anchor: PortraitMenuAnchor) {
        // Scroll events fire many times per gesture; this check skips the view model call when
        // that anchor is already selected.
        if (anchorViewModel.selectedAnchor.value !== anchor) {
            anchorViewModel.selectAnchor(anchor)
        }
    }

    companion object
}

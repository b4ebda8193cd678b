/*
 * Runs the portrait reshape screen: a category tab and a horizontal menu of reshape groups and
 * items, a seek bar that sets the selected item's strength, a face guide for choosing which
 * detected face is edited, and a row of saved presets. User actions go to EPReshapeViewModel and
 * ReshapePresetViewModel, and the state flows and events they expose are collected back into views
 * while the view lifecycle is at least STARTED. Preset recommendations arrive as RxJava streams
 * from EPPresetRecommendViewModel, and every subscription is added to the shared disposables()
 * container. The binding is only valid between onCreateView and onDestroyView, so every member
 * that reads it must first be touched inside that window. Saving a preset captures the preview,
 * crops a square around the selected face and stores that image as the preset thumbnail.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.sodacam.android.beauty.GalleryReshapePresetListAdapter
import com.linecorp.sodacam.android.beauty.face.ReshapePresetModel
import com.linecorp.sodacam.android.edit.ReshapePresetViewModel
import com.linecorp.sodacam.android.edit.tooltip.ReshapeTooltipController
import com.linecorp.sodacam.android.ep.ControllerLazy
import com.linecorp.sodacam.android.ep.EPTwoDepthFragment
import com.linecorp.sodacam.android.ep.common.face.FaceDetectContent
import com.linecorp.sodacam.android.ep.common.face.FaceDetectHelper
import com.linecorp.sodacam.android.ep.ext.editViewModels
import com.linecorp.sodacam.android.ep.model.EPSchemeMode
import com.linecorp.sodacam.android.ep.model.EditCommonUI
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent as NClickData
import com.linecorp.sodacam.android.ep.photo.EPSnapshotViewModel
import com.linecorp.sodacam.android.ep.photo.model.FaceDetectedState
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.list.EPReshapeDecoration
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.list.EPReshapeMenuAdapter
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeMenuModel
import com.linecorp.sodacam.android.ep.photo.portrait.preset_recommend.EPPresetRecommendViewModel
import com.linecorp.sodacam.android.extension.collectLatestValue
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.purchase.PurchaseHelper
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitReshapeBinding
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.fendezo.baobab.editor.image.layer.NonTemplateOriginFeatureExtraData
import com.fendezo.common.beauty.domain.BeautyResources as BeautyResourceHelper
import com.fendezo.common.beauty.domain.model.CategoryType
import com.fendezo.common.beauty.domain.model.FaceLocationType
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.common.beauty.kuru.PartialOption
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launchOnce
import com.fendezo.workbag.extension.launchWhenStarted
import com.fendezo.workbag.extension.repeatOnStarted
import io.reactivex.Single
import io.reactivex.SingleEmitter
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.awaitFirstOrDefault
import unnamed.FaceBeautyController
import unnamed.BeautyControllerCreator
import unnamed.BitmapUtils2 as BitmapUtils
import unnamed.ControllerContextProducer
import unnamed.ControllerLifecycleOwnerProducer
import unnamed.ControllerStoreOwnerProducer
import unnamed.FaceDetectListener
import unnamed.FaceDetectStatus
import unnamed.EventSignal as FaceDetectionData
import unnamed.AnalyticsLogger as NClick
import unnamed.PresetPreference
import unnamed.PresetRecommendResult as PresetRecommendState
import unnamed.ReshapeGroupListener
import unnamed.ReshapeGroupStateProvider
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeItem
import unnamed.ReshapeItemListener
import unnamed.ReshapeMenuGroup
import unnamed.ReshapeScheme
import com.linecorp.sodacam.android.utils.addTo
import unnamed.dpToPx
import unnamed.isNewMark
import unnamed.lazyFaceDetectHelper
import com.linecorp.sodacam.android.utils.observeOnMainThread as observeOnMain
import unnamed.observeSingleOnMain
import unnamed.requireValue
import unnamed.runOnMainThread
import unnamed.setOnSingleClickListener
import unnamed.smoothScrollToCenter
import com.linecorp.sodacam.android.utils.subscribeOnIoThread as subscribeOnIo
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

class EPReshapeFragment : EPTwoDepthFragment() {

    /**
     * Backing field for the view binding: set in onCreateView and set back to null in
     * onDestroyView, so views are not held after the view is destroyed.
     */
    private var _binding: FragmentEditPhotoPortraitReshapeBinding? = null

    /**
     * Throws IllegalArgumentException when read outside the onCreateView to onDestroyView window.
     * This also applies to the producers of faceDetectHelper and to tooltipController, because
     * both read binding when they first run.
     */
    internal val binding: FragmentEditPhotoPortraitReshapeBinding
        get() = requireNotNull(_binding)

    /**
     * Obtained through editViewModels(), so its scope is set by that extension rather than by this
     * fragment's own viewModels store.
     */
    private val presetRecommendViewModel: EPPresetRecommendViewModel by editViewModels()

    /**
     * Built lazily around faceGuideLayout and containerBanner. Its listener turns detection
     * results into a FaceDetectStatus on the reshape view model and forwards face taps as the
     * selected face.
     */
    private val faceDetectHelper: FaceDetectHelper by lazyFaceDetectHelper(
        faceGuideLayoutProducer = { binding.faceGuideLayout },
        bannerProducer = { binding.containerBanner },
        content = FaceDetectContent.BEAUTY,
        listener = object : FaceDetectListener {
            override fun onDetectedFaces(trackIdList: List<Int>) {
                // An empty track list becomes NotDetected. Otherwise the status carries the face
                // count; for example, three track ids give Detected with 3.
                val status = if (trackIdList.isEmpty()) {
                    FaceDetectStatus(FaceDetectedState.NotDetected)
                } else FaceDetectStatus(FaceDetectedState.Detected, trackIdList.size)
                reshapeViewModel.setFaceDetectStatus(status)
            }

            override fun onSelectFace(trackId: Int, isChanged: Boolean) {
                // Zoom is reset only when the selection moved to a different face, so tapping the
                // current face again keeps the zoom level.
                if (isChanged) previewZoomViewModel.resetZoom()
                reshapeViewModel.selectFace(trackId)
            }
        })

    /**
     * The factory reads beautyController, so the first access to this view model also resolves the
     * ControllerLazy below.
     */
    private val reshapePresetViewModel: ReshapePresetViewModel by viewModels(
        factoryProducer = {
            ReshapePresetViewModel.factory(beautyController)
        }
    )

    /**
     * The factory takes reshapePresetViewModel, so creating this view model creates the preset
     * view model first and shares that instance with it.
     */
    internal val reshapeViewModel: EPReshapeViewModel by viewModels(
        factoryProducer = {
            EPReshapeViewModel.factory(beautyController, reshapePresetViewModel)
        }
    )

    /**
     * Lazy because requireContext() throws before the fragment is attached.
     */
    private val beautyResourceHelper by lazy {
        BeautyResourceHelper(requireContext())
    }

    /**
     * Resolved through ControllerLazy with store, lifecycle and context producers built on this
     * fragment. The trailing lambda reads beautyController() from editorHost().
     */
    private val beautyController: FaceBeautyController by ControllerLazy(
        ControllerStoreOwnerProducer(this),
        ControllerLifecycleOwnerProducer(this),
        ControllerContextProducer(this),
        BeautyControllerCreator()
    ) { featureControllerOwner.photoEditor }

    /**
     * Keeps the selected category in step with the scrolled menu list. clickCategory turns this
     * off before its own smooth scroll, so scroll callbacks from that scroll cannot pick a
     * different category and undo the tap.
     */
    private val menuScrollListener = object : RecyclerView.OnScrollListener() {

        // False from a disableUpdate call until the next time the list reports SCROLL_STATE_IDLE.
        private var enableUpdate = true

        // Ignores scroll-driven category updates until the list settles again.
        fun disableUpdate() {
            enableUpdate = false
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Updates come back only once scrolling has fully stopped, so they stay off for the
            // whole of a programmatic smooth scroll.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                enableUpdate = true
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (enableUpdate) {
                // With any other kind of layout manager, scrolling leaves the category unchanged.
                val manager = (recyclerView.layoutManager as? LinearLayoutManager) ?: return
                val firstVisiblePosition = manager.findFirstVisibleItemPosition()
                val lastVisiblePosition = manager.findLastVisibleItemPosition()
                // When the end of the list is visible, the last category is selected even if the
                // first visible row belongs to an earlier one. Otherwise the category is taken
                // from the first visible position.
                if (reshapeViewModel.isLastCategoryVisible(firstVisiblePosition, lastVisiblePosition)) {
                    reshapeViewModel.selectLastCategory()
                } else {
                    reshapeViewModel.selectCategoryByPosition(firstVisiblePosition)
                }
            }
        }
    }

    /**
     * The same decoration instance is added to listMenu and supplies the spacing that the group
     * listener reports to the adapter.
     */
    private val decoration = EPReshapeDecoration()

    /**
     * Adapter for reshape groups and items. Its three listener objects give it click handling plus
     * per-row state flows read from the view models, so rows observe selection, enabled, applied
     * and new-mark state instead of being handed values.
     */
    private val menuAdapter = EPReshapeMenuAdapter(
        object : ReshapeGroupListener {
            override fun getSpacing() = decoration.spacing()
            override fun selectedGroupFlow() = reshapeViewModel.selectedGroupFlow()
            override fun onClickGroup(
                item: ReshapeMenuGroup,
                position: Int
            ) {
                // Reports the group's keyName as the selected menu before acting on the tap.
                NClick.logWithParams(
                    "edit", "distortion", "menuSelect", mapOf(
                        "Distortion_menu" to item.keyName,
                        "MT" to "photo"
                    )
                )
                // The position handed to this listener becomes selectMenu's offset, which is the
                // pixel offset of item 0 that the list animates to.
                selectMenu(item, position)
                showText(beautyResourceHelper.getTextByScp(item.groupType()))
            }

            override fun onClickMore() {
                clickMore()
            }

            override fun expandedGroupFlow() = reshapeViewModel.expandedGroupFlow()
        },
        object : ReshapeGroupStateProvider {
            override fun isSelectedFlow(item: ReshapeMenuGroup) = reshapeViewModel.isSelectedFlow(item)
        },
        object : ReshapeItemListener {
            override fun onClickItem(
                item: ReshapeMenuModel.Item,
                position: Int
            ) {
                NClick.logWithParams(
                    "edit",
                    "distortion",
                    "menuSelect",
                    mapOf(
                        "Distortion_menu" to item.keyName,
                        "MT" to "photo"
                    )
                )

                // A toggle item marks the edit as modified as soon as it is tapped. Any other item
                // only shows its shape name.
                if (item.isToggleItem()) {
                    reshapeViewModel.modifiedState().value = true
                } else {
                    showText(beautyResourceHelper.getTextByScp(item.shape()))
                }

                selectDistortionItem(item, position)
            }

            // Applied, enabled and selected state for each row are delegated to the reshape view
            // model.
            override fun appliedFlow(item: ReshapeMenuModel.Item) =
                reshapeViewModel.appliedFlow(item)

            override fun enabledFlow(item: ReshapeMenuModel.Item) =
                reshapeViewModel.enabledFlow(item)

            override fun isSelectedFlow(item: ReshapeMenuModel.Item) =
                reshapeViewModel.isSelectedFlow(item)

            // The new mark is looked up by the item's tagName, not by its keyName.
            override fun newMarkFlow(item: ReshapeMenuModel.Item) =
                newMarkViewModel.getNewMarkFlow(item.tagName)
        }
    )

    /**
     * The management entry opens preset management, and a preset tap applies that preset to the
     * selected face.
     */
    private val presetListAdapter = GalleryReshapePresetListAdapter(
        object : GalleryReshapePresetListAdapter.Listener {
            override fun onClickManagement() {
                showManagement()
            }

            override fun onClickPreset(preset: ReshapePresetModel) {
                applyPreset(preset)
            }
        })

    /**
     * Lazy and built from binding views, so it must first be read after onCreateView. The ids of
     * layoutMenu and layoutSeekBar are passed in together with the two tooltip views.
     */
    private val tooltipController: ReshapeTooltipController by lazy {
        ReshapeTooltipController(
            binding.reshapeTooltip,
            binding.layoutMenu.id,
            binding.layoutSeekBar.id,
            binding.notifyToggleTooltip
        )
    }

    /**
     * Fills the tab with category titles and new marks in the view model's order, so a tab index
     * is also a category index. A tab tap goes through clickCategory and is flagged as a user
     * action.
     */
    private fun setUpCategories() {
        binding.categoryTab.apply {
            setBoldOnSelected(true)
            setAnimation(true)
            setUnderLine(false)
            setCustomTabView(R.layout.edit_common_category_list_item, R.id.category_name, R.id.new_mark)
            setCategoryList(reshapeViewModel.categories().map { it.titleResId() }.toMutableList())
            reshapeViewModel.categories().forEachIndexed { index, category -> setNewMark(index, isNewMark(category.newMarkKey())) }
        }
        binding.categoryTab.setOnItemClickListener { index ->
            clickCategory(index, true)
        }
    }

    /**
     * Loads the menu items once for this view lifecycle and submits them. It then attaches the
     * adapter, a horizontal CenterLayoutManager, the scroll sync listener and the spacing
     * decoration.
     */
    private fun setUpMenuList() {
        viewLifecycleOwner.launchOnce {
            menuAdapter.submitList(reshapeViewModel.loadMenuItems())
        }
        binding.listMenu.apply {
            adapter = menuAdapter
            layoutManager = CenterLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            addOnScrollListener(menuScrollListener)
            addItemDecoration(decoration)
        }

        binding.reshapePresetList.apply {
            adapter = presetListAdapter
            layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Every preset except the last gets 8dp on its right, so the gap appears only
                    // between items and not after the final one.
                    if (parent.getChildAdapterPosition(view) != presetListAdapter.itemCount - 1) {
                        outRect.right = dpToPx(8)
                    }
                }
            })
        }
    }

    /**
     * disableUpdate is called first; otherwise the onScrolled calls from the smooth scroll below
     * would select categories by first visible row while the list moves. byUser defaults to false
     * for calls made by code, such as scheme handling.
     */
    private fun clickCategory(index: Int, byUser: Boolean = false) {
        menuScrollListener.disableUpdate()
        reshapeViewModel.selectCategory(index, byUser)

        // A menuPosition of NO_POSITION means the category has no menu row, and the list is left
        // where it is.
        val menuIndex = reshapeViewModel.categoryState().value.menuPosition()
        if (menuIndex != RecyclerView.NO_POSITION) {
            // targetPosition must be set before startSmoothScroll, which hands the scroller to the
            // layout manager.
            val categorySmoothScroller = object : LinearSmoothScroller(requireContext()) {
            }
            categorySmoothScroller.targetPosition = menuIndex
            binding.listMenu.layoutManager?.startSmoothScroll(categorySmoothScroller)
        }
    }

    /**
     * Collapsing is turned off. A changed option is stored in the view model. A click only reports
     * the chosen side, sending BOTH as "all" and any other option by its optionName.
     */
    private fun setUpPartialOptions() {
        binding.partialOptionView.apply {
            setEnableCollapsed(false)
            setOnPartialOptionChangeListener {
                reshapeViewModel.setPartialOption(it)
            }
            setOnPartialOptionClickListener {
                NClick.logWithParams(
                    "edit",
                    "distortion",
                    "faceSideSelect",
                    mapOf(
                        "Distortion_menu" to reshapeViewModel.currentSelectedItem.keyName,
                        "FaceSide" to if (it == PartialOption.BOTH) "all" else it.optionName,
                        "MT" to "photo"
                    )
                )
            }
        }
    }

    /**
     * Selects the group, then animates the list from its current scroll offset to the given offset
     * over 300 ms. listMenu.animate() serves only as a timer here; the scrolling itself happens in
     * the update listener.
     */
    private fun selectMenu(item: ReshapeMenuGroup, offset: Int) {
        reshapeViewModel.selectGroup(item)

        val manager = (binding.listMenu.layoutManager as? LinearLayoutManager) ?: return
        // Negated because scrollToPositionWithOffset(0, x) places item 0 at x from the start. For
        // example, a list scrolled 120px has item 0 at -120.
        val startOffset = -binding.listMenu.computeHorizontalScrollOffset()
        binding.listMenu.animate()
            .setDuration(300)
            .setInterpolator(DecelerateInterpolator())
            .setUpdateListener { animation ->
                scrollAnimate(startOffset, offset, manager, animation)
            }
            .start()
    }

    /**
     * Interpolates linearly between the two offsets by the animated fraction, which
     * DecelerateInterpolator has already eased, and applies the result by pinning item 0. For
     * example, start -120, end 40 and fraction 0.5 give -120 + 160 × 0.5 = -40.
     */
    private fun scrollAnimate(
        startOffset: Int,
        endOffset: Int,
        manager: LinearLayoutManager,
        animation: ValueAnimator
    ) {
        val value = startOffset + (endOffset - startOffset) * animation.animatedFraction
        manager.scrollToPositionWithOffset(0, value.toInt())
    }

    /**
     * Sets up three Rx streams, all added to disposables(). Recommendations are converted into
     * presets, the preset list result refreshes the adapter and restores any pending selection,
     * and selection changes are mirrored into the adapter.
     */
    private fun setUpPresetList() {
        // Each emitted recommendation list starts its own conversion subscription, which is also
        // added to disposables() so it is cleared together with the outer one.
        presetRecommendViewModel
            .getPresetListObservable()
            .observeOnMain()
            .subscribe({ recommendList ->
                reshapePresetViewModel.convertRecommendList(recommendList)
                    .observeSingleOnMain()
                    .subscribeOnIo()
                    .subscribe { presets -> onPresetsLoaded(presets) }
                    .addTo(disposables)
            }, { error ->
                onRecommendError(error)
            })
            .addTo(disposables)
        reshapePresetViewModel
            .presetListObservable()
            .observeOnMain()
            .subscribe { result ->
                if (result.isUpdated()) {
                    reshapeViewModel.modifiedState().value = true
                }
                reshapePresetViewModel.updatePresetList(result.presets())
                presetListAdapter.setList(result.presets())
                // Reselects the preset whose id was stored as pending by showManagement, falling
                // back to NONE when that preset is no longer in the list. The pending id is then
                // reset to -1 so a later list result does not reselect it.
                val selectedItem = result.presets().firstOrNull { it.id == reshapePresetViewModel.pendingSelectId() }
                    ?: ReshapePresetModel.NONE
                presetListAdapter.selectItem(selectedItem)
                reshapePresetViewModel.setPendingSelectId(-1)
            }
            .addTo(disposables)
        reshapePresetViewModel
            .selectedPresetObservable()
            .subscribe {
                // The preset is the second element of the emitted pair.
                presetListAdapter.selectItem(it.second)
            }
            .addTo(disposables)
    }

    /**
     * A non-empty converted list triggers a recommendation request before the adapter is filled.
     * An empty list only clears the adapter.
     */
    private fun onPresetsLoaded(presets: MutableList<ReshapePresetModel>) {
        if (presets.isNotEmpty()) {
            presetRecommendViewModel.requestRecommend()
        }
        presetListAdapter.setList(presets)
    }

    private fun onRecommendError(error: Throwable) {
        error.toString()
    }

    /**
     * Selects the item with the second argument true, as for a user tap, then centers its row in
     * the list.
     */
    private fun selectDistortionItem(
        item: ReshapeMenuModel.Item,
        position: Int
    ) {
        reshapeViewModel.selectItem(item, true)
        binding.listMenu.smoothScrollToCenter(position)
    }

    /**
     * Only states with an index above -1 are handled. Each one prepares the reshape model, applies
     * the preset at that index once the view is started, and then publishes an empty state so that
     * the handled recommendation is no longer the latest value emitted.
     */
    private fun setUpPresetRecommend() {
        presetRecommendViewModel
            .getResultSubject()
            .filter { it.index() > -1 }
            .observeOnMain()
            .subscribe { recommend ->
                reshapeViewModel.prepareRecommend()
                // applyRecommend runs in a coroutine that waits for STARTED, so it can finish
                // after the rest of this subscriber has run.
                viewLifecycleOwner.launchWhenStarted {
                    reshapePresetViewModel.applyRecommend(recommend.index())
                }
                presetRecommendViewModel
                    .getResultSubject()
                    .onNext(PresetRecommendState.empty())
            }
            .addTo(disposables)
    }

    /**
     * The enabled state follows the view model while the view is started. The listener streams
     * values during a drag and sends a final, committing value on release.
     */
    private fun setUpSeekBar() {
        viewLifecycleOwner.repeatOnStarted {
            reshapeViewModel.seekBarEnabled().collect {
                binding.seekBar.isEnabled = it
            }
        }

        binding.seekBar.setSeekbarType(SodaPowerSeekBar.SeekBarType.EP_WHITE)
        binding.seekBar.setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                // While the face guide is visible and the slide tooltip is showing, a release only
                // lowers the tooltip's remaining count by one. Otherwise the next tooltip is
                // shown.
                if (reshapeViewModel.faceGuideVisible().value && tooltipController.isSlideTooltipShowing()) {
                    tooltipController.setRemainCount(tooltipController.getRemainCount() - 1)
                } else {
                    tooltipController.showNextTooltip()
                }
                // The extra true marks the value as the end of a drag; onProgressChanged sends the
                // same snowValue without that flag.
                reshapeViewModel.updateValue(seekBar.snowValue, true)
            }

            override fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
                // Called for every progress change, including changes that did not come from the
                // user.
                reshapeViewModel.updateValue(seekBar.snowValue)
            }

            // Starting a drag hides the face guide, marks the edit as modified and deselects the
            // preset stored for the selected face, because the values are now being changed by
            // hand.
            override fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) {
                faceDetectHelper.hideGuide()
                reshapeViewModel.modifiedState().value = true
                reshapePresetViewModel.deselectPreset(reshapeViewModel.selectedFaceId())
            }
        })
    }

    private fun setUpPanScale() {
    }

    /**
     * Any touch on touchArea hides the slide, save and toggle tooltips. Returning false leaves the
     * event unconsumed, so the view's own touch handling still runs.
     */
    private fun onTouchGuide(view: View, event: MotionEvent): Boolean {
        tooltipController.hideSlideTooltip()
        tooltipController.hideSaveTooltip()
        tooltipController.hideToggleTooltip()
        return false
    }

    /**
     * Sets the menu name and starts the fade-in animation on it, while the view's own visibility
     * stays INVISIBLE.
     */
    private fun showText(charSequence: CharSequence) {
        binding.textMenuName.let {
            it.text = charSequence
            it.visibility = View.INVISIBLE
            it.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.beauty_fade_in
                )
            )
        }
    }

    /**
     * Stores the current preset's id as pending before opening management, so the list result
     * handled in setUpPresetList can reselect it afterwards. requireValue needs the selected
     * preset subject to already hold a value.
     */
    private fun showManagement() {
        reshapePresetViewModel.setPendingSelectId(
            reshapePresetViewModel.selectedPresetSubject().requireValue().second.id
        )
        reshapePresetViewModel.setManagementVisible(true)
    }

    /**
     * Captures the preview, crops it around the selected face and writes it to a temp file off the
     * main thread, then adds a preset that uses that file as its thumbnail.
     */
    private fun savePreset() {
        tooltipController.hideSaveTooltip()
        previewController()
            .captureBitmap(false)
            .flatMap { resolveBeautyFaceBitmap(it) }
            .map { BitmapUtils.saveToTempFile(it) }
            .subscribeOnIo()
            .observeSingleOnMain()
            .subscribe({ file ->
                if (reshapePresetViewModel.presets().isEmpty()) {
                    // The first save, made while no presets exist yet, also asks for
                    // recommendations.
                    presetRecommendViewModel.requestRecommend()
                }
                addPreset(file.absolutePath)
            }, {
            })
            .addTo(disposables)
    }

    /**
     * Clears the item selection and the modified flag, then selects the preset and saves it for
     * the current face before applying it.
     */
    private fun applyPreset(preset: ReshapePresetModel) {
        reshapeViewModel.selectItem(ReshapeItem.none())
        reshapeViewModel.modifiedState().value = false
        presetListAdapter.selectItem(preset)
        reshapePresetViewModel.savePresetSelection(reshapeViewModel.selectedFaceId(), preset)
        reshapeViewModel.applyPreset(preset)
        // Rebinds every menu row so their applied states reflect the preset's values.
        menuAdapter.notifyItemRangeChanged(0, menuAdapter.itemCount)
    }

    /**
     * Saving a preset resets the modified flag, so the new preset stands for the current state.
     */
    private fun addPreset(thumbnailPath: String) {
        reshapeViewModel.modifiedState().value = false
        // The preset number comes from a stored counter. For example, a count of 4 gives 5 and the
        // name MY5. The counter is written before the insert and is moved back if the insert
        // fails.
        val newId = PresetPreference.getInstance().myPresetCount() + 1
        PresetPreference.getInstance().setMyPresetCount(newId)

        // The current item's beauty() must be a FaceShape, or this cast throws ClassCastException.
        val shape = reshapeViewModel.currentItem().beauty() as FaceShape
        // The id starts at -1 and is overwritten with the inserted row id once the insert
        // succeeds.
        val model = ReshapePresetModel(
            -1,
            "MY$newId",
            thumbnailPath,
            reshapeViewModel.faceValues(),
            reshapeViewModel.optionValues(),
            shape to reshapeViewModel.calculateValue(item = reshapeViewModel.currentItem()),
            reshapeViewModel.backgroundDistortionState().value
        )
        // The insert runs on the IO scheduler. Its result is handled off the main thread, which is
        // why the UI updates below are posted back to it.
        reshapePresetViewModel.insertPreset(model)
            .subscribeOnIo()
            .subscribe({ insertedId ->
                model.id = insertedId.toInt()
                // Saves the selection for the current face, appends the new preset, selects it and
                // shows the preset list.
                runOnMainThread {
                    reshapePresetViewModel.savePresetSelection(reshapeViewModel.selectedFaceId(), model)
                    presetListAdapter.addList(model)
                    presetListAdapter.selectItem(model)
                    reshapePresetViewModel.setPresetListVisible(true)
                }
            }, {
                it.printStackTrace()
                runOnMainThread {
                    PresetPreference.getInstance().setMyPresetCount(newId - 1)
                    reshapeViewModel.modifiedState().value = true
                }
            })
            .addTo(disposables)
    }

    private fun clickMore() {
        reshapeViewModel.handleMoreClick()
    }

    /**
     * Sets the enabled flag and swaps the icon to the matching on or off drawable.
     */
    private fun setSaveButtonEnabled(isEnabled: Boolean) {
        binding.reshapePresetSaveBtn.apply {
            this.isEnabled = isEnabled
            setImageResource(
                if (isEnabled) R.drawable.edit_face_addface_on else R.drawable.edit_face_addface_off
            )
        }
    }

    /**
     * Reloads and submits the menu items, then centers the row for the item's shape once the
     * adapter has applied the new list.
     */
    private fun scrollItemEvent(item: ReshapeItem) {
        viewLifecycleOwner.launchOnce {
            val menuItems = reshapeViewModel.loadMenuItems()
            // A width or height of 0 means the list has not been laid out yet, and centering then
            // would have nothing to measure.
            if (binding.listMenu.width != 0 && binding.listMenu.height != 0) {
                menuAdapter.submitList(menuItems) {
                    val position = menuAdapter.findPosition(item.shape())
                    binding.listMenu.smoothScrollToCenter(position)
                }
            } else {
                // Retry once the list has been laid out.
                binding.listMenu.post { scrollItemEvent(item) }
            }
        }
    }

    /**
     * Only layoutMenu is handed to the base class as an animation target.
     */
    override fun getTransitionViews(): List<View> {
        return listOf(
            binding.layoutMenu
        )
    }

    /**
     * Wires close, confirm, background distortion, the preset list and preset saving, all through
     * single-click listeners.
     */
    override fun onFeatureStart() {
        binding.btnClose.setOnSingleClickListener { onDismissFeature() }

        binding.btnConfirm.setOnSingleClickListener { confirmEdit() }

        binding.btnCorrection.setOnSingleClickListener { toggleBgDistortion(it) }

        binding.reshapePresetBtn.setOnSingleClickListener { showPresetList(it) }

        binding.reshapePresetSaveBtn.setOnSingleClickListener {
            NClick.send("edit", "distortion", "myaddBtn")
            // Saving goes ahead while the preset adapter holds at most 10 items. Beyond that, a
            // dialog that cannot be cancelled offers preset management instead.
            if (presetListAdapter.itemCount <= 10) {
                savePreset()
            } else {
                CustomAlertDialog.Builder(requireActivity())
                    .message(R.string.edit_reshape_my_limit_popup)
                    .cancelable(false)
                    .positive(R.string.common_ok) { _, _ ->
                        showManagement()
                    }
                    .negative(R.string.common_cancel) { _, _ -> }
                    .show()
            }
        }
    }

    /**
     * Offers a one-time save-as-preset dialog when no presets have ever been made and at least
     * three items were edited. This happens only when the popup has not been shown before and the
     * user is VIP or the edit uses no VIP feature. Save runs savePreset without completing the
     * edit; cancel completes it. In every other case the edit completes at once.
     */
    private fun confirmEdit() {
        // myPresetCount is the counter that addPreset increments, so this is 0 only before the
        // first preset has been saved.
        if (PresetPreference.getInstance().myPresetCount() == 0L && reshapeViewModel.editedItemCount() >= 3) {
            if (!PresetPreference.getInstance().isMyPresetPopupShown() && (PurchaseHelper.isVip()
                        || !getVipStateFlow().value)
            ) {
                // Marked before the dialog is shown, so it is offered at most once however it is
                // closed.
                PresetPreference.getInstance().markMyPresetPopupShown()

                val activity = context as Activity
                CustomAlertDialog.Builder(activity)
                    .message(R.string.edit_reshape_my_popup)
                    .positive(R.string.common_save) { _, _ ->
                        savePreset()
                    }
                    .negative(R.string.common_cancel) { _, _ -> applyFeature() }
                    .show()
                return
            }
        }
        applyFeature()
    }

    /**
     * The new state is the opposite of the button's current selection. The button's own selected
     * state is then updated from backgroundDistortionState in setUpCollectState.
     */
    private fun toggleBgDistortion(view: View) {
        tooltipController.onToggleBackground(!view.isSelected)
        reshapePresetViewModel.deselectPreset(reshapeViewModel.selectedFaceId())
        reshapeViewModel.modifiedState().value = true
        // The tooltip, preset deselection and modified flag are all updated before the distortion
        // itself changes.
        reshapeViewModel.setBackgroundDistortion(!view.isSelected)

        NClick.send("edit", "distortion", "bgdistortion")
    }

    /**
     * Reports the stored preset count and then shows the preset list.
     */
    private fun showPresetList(@Suppress("UNUSED_PARAMETER") view: View) {
        NClick.logWithParams(
            "edit",
            "distortion",
            "my",
            mapOf("Preset_Count" to PresetPreference.getInstance().myPresetCount())
        )
        reshapePresetViewModel.setPresetListVisible(true)
    }

    /**
     * Menu refresh events rebind every row. Scroll events go through scrollItemEvent, which waits
     * for layout when needed.
     */
    override fun setUpCollectEvent() {
        // Each reshape value (slider, preset, face pick) goes to the photo's face beauty controller.
        viewLifecycleOwner.repeatOnStarted {
            reshapeViewModel.eventFlow.collect { it.run(beautyController) }
        }
        viewLifecycleOwner.repeatOnStarted {
            reshapeViewModel.menuRefreshEvent().collect {
                menuAdapter.notifyItemRangeChanged(0, menuAdapter.itemCount)
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            reshapeViewModel.scrollEvent().collect {
                scrollItemEvent(it)
            }
        }
    }

    /**
     * The base class reads the apply state straight from the reshape view model.
     */
    override fun applyState(): StateFlow<Boolean> {
        return reshapeViewModel.applyState()
    }

    /**
     * Each flow gets its own repeatOnStarted block because collect suspends until cancelled, so
     * one block could only ever collect one flow. All of them stop when the view drops below
     * STARTED and restart when it returns.
     */
    override fun setUpCollectState() {
        viewLifecycleOwner.repeatOnStarted {
            reshapeViewModel.seekBarVisible().collect {
                binding.seekBar.visibility = if (it) View.VISIBLE else View.INVISIBLE
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            reshapeViewModel.saveButtonEnabled().collect {
                setSaveButtonEnabled(it)
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            reshapeViewModel.faceGuideVisible().collect {
                binding.faceGuideLayout.visibility = if (it) View.VISIBLE else View.GONE
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            reshapeViewModel.backgroundDistortionState().collect {
                binding.btnCorrection.isSelected = it
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            reshapeViewModel.currentValue().collectLatestValue { value ->
                binding.seekBar.setSnowValue(value)
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            reshapeViewModel.categoryState().collect {
                binding.listMenu.smoothScrollToCenter(it.menuPosition())
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            reshapeViewModel.messageEvent().collect {
                showText(it)
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            reshapePresetViewModel.presetListVisible().collect {
                binding.reshapePresetList.visibility = if (it) View.VISIBLE else View.GONE
            }
        }
        // The preset button is selected only while the preset list is visible and has no items.
        viewLifecycleOwner.repeatOnStarted {
            combine(
                reshapePresetViewModel.presetListVisible(),
                reshapePresetViewModel.presetItems().map { it.isEmpty() }
            ) { isVisible, isEmpty -> isVisible && isEmpty }
                .collect {
                    binding.reshapePresetBtn.isSelected = it
                }
        }
        // The menu is made INVISIBLE rather than GONE while presets are showing, so it keeps its
        // place in the layout.
        viewLifecycleOwner.repeatOnStarted {
            reshapePresetViewModel.presetListVisible().collect {
                binding.listMenu.visibility = if (it) View.INVISIBLE else View.VISIBLE
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            reshapePresetViewModel.managementEvent().collect {
                presetListAdapter.notifyDataSetChanged()
            }
        }
        viewLifecycleOwner.repeatOnStarted {
            // Only false values pass the filter, so the loading view is hidden here and never
            // shown by this collector.
            reshapeViewModel.isLoading()
                .filterNot { it }
                .collect {
                    binding.loadingView.visibility = View.GONE
                }
        }
    }

    /**
     * Parses the scheme string and, once the menu items are loaded, opens the face category, the
     * more panel, the preset list, or a category or item chosen by key. A tooltip is shown at the
     * end in every case.
     */
    override fun processScheme(schemeData: String) {
        val scheme = ReshapeScheme(schemeData)
        viewLifecycleOwner.launchOnce {
            val menuItems = reshapeViewModel.loadMenuItems()
            when {
                // Face and shape schemes both open the first category whose face location is FACE.
                scheme.isFaceCategory() || scheme.isShapeCategory() -> {
                    val index = reshapeViewModel.categories()
                        .indexOfFirst { it.faceLocation() == FaceLocationType.FACE }
                    clickCategory(index)
                }

                scheme.isMore() -> clickMore()

                scheme.isPreset() -> {
                    // Waits until the scheme mode reaches READY_CONTROLLER before showing the
                    // preset list.
                    awaitSchemeMode(EPSchemeMode.READY_CONTROLLER)
                    reshapePresetViewModel.setPresetListVisible(true)
                }

                else -> {
                    // The category index is -1 when no category key matches.
                    val index = reshapeViewModel.categories()
                        .indexOfFirst { it.key() == scheme.categoryKey() }
                    // The scheme's menu key is matched against the keyName of item rows only;
                    // group rows are skipped.
                    var target: ReshapeMenuModel? = if (scheme.menuKey().isNotEmpty()) {
                        menuItems.firstOrNull {
                            it is ReshapeMenuModel.Item && it.keyName == scheme.menuKey()
                        }
                    } else null
                    // Without a matching menu key, fall back to the first selectable item.
                    if (target == null) {
                        target = menuItems.firstOrNull { it is ReshapeMenuModel.Item }
                    }
                    awaitSchemeMode(EPSchemeMode.READY_CONTROLLER)
                    // A matched category takes priority, so when both a category and an item
                    // match, only the category is opened and the item target is not used.
                    if (index >= 0) {
                        clickCategory(index)
                    } else if (target is ReshapeMenuModel.Item) {
                        reshapeViewModel.scrollToItem(target)
                    }
                }
            }
            // Runs after whichever branch was taken, including the branches that waited for the
            // controller.
            if (scheme.isDefaultTooltip()) {
                tooltipController.showDefault()
            } else {
                tooltipController.show(scheme.tooltipType())
            }
        }
    }

    /**
     * The base class reads the VIP feature state from the reshape view model.
     */
    override fun getVipStateFlow(): StateFlow<Boolean> {
        return reshapeViewModel.vipFeatureState()
    }

    /**
     * Waits for the first face detection, or uses FaceDetectionData.empty() if the stream
     * completes without emitting one, and passes it to the face helper.
     */
    override suspend fun onReadyController() {
        val detection = beautyController.faceDetectEvents
            .awaitFirstOrDefault(FaceDetectionData.empty())
        faceDetectHelper.setFaceData(detection)
    }

    /**
     * Builds a reshape snapshot request whose extra data carries the VIP flag and whose completion
     * calls onSnapshotTaken.
     */
    override suspend fun createSnapshotArgs(isVip: Boolean): Any? {
        val type = CommandPushDetailType.RESHAPE
        val data = NonTemplateOriginFeatureExtraData(type.arg)
        data.isVip = isVip
        return EPSnapshotViewModel.SnapshotArgs(
            data,
            type,
            snapshotSource(),
            onFinished = { onSnapshotApplied() }
        )
    }

    /**
     * Summarizes the edit for reporting. Values are read for face ids ordered from largest face to
     * smallest, and only items whose current value differs from the initial value are kept.
     */
    override fun getFeatureNClick(): NClickData {
        val itemValues = reshapeViewModel.getItemValues(binding.faceGuideLayout.getFaceGuideView().getFaceIdsBySizeDesc())
        val editedValues = itemValues
            .filter { it.value.current() != it.value.initial() }
            .map {
                // Bidirectional items are reported shifted down by 1. For example, a current value
                // of 1.5 is reported as 0.5, while a one-way item's value is reported as it is.
                it.key.shape() to if (it.key.isBidirectional()) it.value.current() - 1f else it.value.current()
            }
            .toMap()
        // True if any item from the middle face category is in the map, whether or not that item
        // was edited.
        val hasMiddleFace = itemValues.keys.any { it.shape().category == CategoryType.MIDDLE_FACE }
        val toggledKeys =
            reshapeViewModel.getItemToggles(binding.faceGuideLayout.getFaceGuideView().getFaceIdsBySizeDesc())
                .filter { it.value }
                .map { it.key.keyName }
        // isAdjusted checks every item, including items left out of editedValues.
        val isAdjusted = itemValues.values.any { it.isAdjusted() }

        return NClickData.Reshape(
            editedValues,
            hasMiddleFace,
            isAdjusted,
            reshapeViewModel.backgroundDistortionState().value,
            toggledKeys.contains("symmetry"),
            reshapePresetViewModel.appliedPresetId() != -1,
            reshapeViewModel.isAutoApplied()
        )
    }

    /**
     * Back first closes preset management when it is open. Only when it is closed does the base
     * class handle the back press.
     */
    override fun onBackPressed(callback: OnBackPressedCallback) {
        if (reshapePresetViewModel.isManagementVisible()) {
            reshapePresetViewModel.setManagementVisible(false)
        } else {
            super.onBackPressed(callback)
        }
    }

    /**
     * Only the original and loading views are exposed as shared UI. Every other kind returns null.
     */
    override fun findCommonUi(commonUI: EditCommonUI): View? {
        return when (commonUI) {
            EditCommonUI.ORIGINAL -> binding.btnOriginal
            EditCommonUI.LOADING -> binding.loadingView
            else -> null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false; the fragment returns the root view itself.
        _binding = FragmentEditPhotoPortraitReshapeBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The adapters are detached before the binding is dropped, so the RecyclerViews release
     * menuAdapter and presetListAdapter, which are fields that live as long as the fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.listMenu.adapter = null
        binding.reshapePresetList.adapter = null
        _binding = null
    }

    /**
     * Runs each setup step in the order shown. setUpMenuList comes last, after the categories,
     * presets and seek bar are wired.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpPartialOptions()
        setUpCategories()
        setUpPresetList()
        setUpPresetRecommend()
        setUpSeekBar()
        setUpPanScale()
        setUpMenuList()
        // All touches on touchArea go to onTouchGuide, which hides tooltips but does not consume
        // the event.
        binding.touchArea.setOnTouchListener { touchedView, event -> onTouchGuide(touchedView, event) }
    }

    /**
     * Wraps the synchronous crop in a Single, so it runs on the scheduler that savePreset's chain
     * subscribes on.
     */
    private fun resolveBeautyFaceBitmap(inputBitmap: Bitmap): Single<Bitmap> {
        return Single.create {
            cropFaceBitmap(inputBitmap, it)
        }
    }

    // Crops a square around the selected face, padding with black where it leaves the image.
    private fun cropFaceBitmap(inputBitmap: Bitmap, emitter: SingleEmitter<Bitmap>) {
        // With no detected face, the full capture is used unchanged as the thumbnail.
        if (beautyController.getFaceDetectState().faceCount() == 0) {
            emitter.onSuccess(inputBitmap)
            return
        }
        try {
            // The face rect is requested in the bitmap's own size, for the currently selected
            // face.
            val faceRect = faceDetectHelper.getFaceBounds(
                inputBitmap.width.toFloat(),
                inputBitmap.height.toFloat(),
                reshapeViewModel.selectedFaceId()
            )

            val centerX = faceRect.centerX()
            val centerY = faceRect.centerY()

            // The side of the square is the larger face dimension, rounded up. For example, a
            // 180.2 by 240.6 face gives 241.
            val faceRectWidth = max(
                ceil(faceRect.width().toDouble()),
                ceil(faceRect.height().toDouble())
            ).toInt()

            // The side is capped at the image's shorter edge so the square can always fit. For
            // example, 241 on a 200 by 400 image becomes 200.
            val croppedWidth = min(faceRectWidth, min(inputBitmap.width, inputBitmap.height))
            val croppedHeight = croppedWidth
            // Centers the square on the face center, then truncates the result to whole pixels.
            var left = (centerX - croppedWidth / 2).toInt()
            var top = (centerY - croppedHeight / 2).toInt()
            var right = left + croppedWidth
            var bottom = top + croppedHeight
            // Each axis is moved back inside the image instead of being shrunk. For example, width
            // 1000, side 300 and center 900 give left 750 and right 1050; right is then clamped to
            // 1000 and left becomes 700.
            if (left < 0) {
                left = 0
                right = croppedWidth
            } else if (right > inputBitmap.width) {
                right = inputBitmap.width
                left = right - croppedWidth
            }
            // The vertical axis is clamped the same way, independently of the horizontal one.
            if (top < 0) {
                top = 0
                bottom = croppedHeight
            } else if (bottom > inputBitmap.height) {
                bottom = inputBitmap.height
                top = bottom - croppedHeight
            }
            val curRect = Rect(left, top, right, bottom)
            // Because the square is clamped, size equals croppedWidth.
            val size = max(curRect.width(), curRect.height())
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)

            // Black shows wherever the source does not cover the square.
            val canvas = Canvas(bitmap).apply {
                drawColor(Color.BLACK)
            }

            val dstRect = Rect(0, 0, size, size)
            val srcRect = Rect()
            val drawableRect = Rect(0, 0, inputBitmap.width, inputBitmap.height)
            // Clips the source to the image and moves each destination edge by the same amount, so
            // the visible part keeps its place in the square. After the clamping above, the square
            // already lies inside the image, so normally no edge moves.
            if (srcRect.setIntersect(curRect, drawableRect)) {
                dstRect.left += srcRect.left - curRect.left
                dstRect.top += srcRect.top - curRect.top
                dstRect.right += srcRect.right - curRect.right
                dstRect.bottom += srcRect.bottom - curRect.bottom
            }
            // Draws the source region into the destination rect with the shared bitmap paint.
            canvas.drawBitmap(inputBitmap, srcRect, dstRect, BitmapUtils.bitmapPaint())

            emitter.onSuccess(bitmap)
        } catch (e: Exception) {
            // Any exception, including one from the face rect lookup, fails the Single and reaches
            // savePreset's error handler.
            emitter.onError(e)
        }
    }

    /** The view binding for the collectors beside this fragment. */
    internal fun getBindingOf() = binding
}

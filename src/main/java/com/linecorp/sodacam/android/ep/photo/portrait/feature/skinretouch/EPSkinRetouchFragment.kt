/*
 * Runs the manual skin-retouch editing screen. It connects a brush preview, a horizontal menu
 * list, a category tab bar and an option list of brush sizes and a slider to
 * EPSkinRetouchViewModel, SkinRetouchController and an undo/redo view model. Preview touches go
 * through the touch guide handler into the controller's brush down, move and up calls. Finished
 * strokes, one-touch selections and slider drags become SkinRetouchAction entries on the undo
 * stack. The binding exists only from onCreateView to onDestroyView, and the menu list and
 * category tabs share the scroll state in userTouching, snapPreference and smoothScroller.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.annotation.StringRes
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.sodacam.android.ep.ControllerLazy
import com.linecorp.sodacam.android.ep.EPTwoDepthFragment
import com.linecorp.sodacam.android.ep.common.face.FaceTooltipType
import com.linecorp.sodacam.android.ep.list.EditDefaultDecoration
import com.linecorp.sodacam.android.ep.model.EPSchemeMode
import com.linecorp.sodacam.android.ep.model.EditCommonUI
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent as FeatureNClick
import com.linecorp.sodacam.android.ep.photo.EPSnapshotViewModel
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.list.menu.EPSkinRetouchAdapter
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.list.menu.EPSkinRetouchCenterScrollLayoutManager
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.list.option.EPSkinRetouchOptionAdapter
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchBrushSize
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchBrushType
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.undoredo.SkinRetouchAction
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.undoredo.EPSkinRetouchUndoRedoViewModel
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitSkinRetouchBinding
import com.fendezo.baobab.editor.image.layer.NonTemplateOriginFeatureExtraData
import com.fendezo.common.beauty.domain.model.CategoryType
import com.fendezo.soda.android.R
import com.fendezo.workbag.extension.launchWhenStarted
import com.fendezo.workbag.extension.repeatOnStarted
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.rx2.awaitFirstOrDefault
import unnamed.BrushSizeListener
import unnamed.CenterSnapChecker
import unnamed.FaceDetectionResult
import unnamed.NClickLogger
import unnamed.TouchGuideListener as PreviewTouchListener
import unnamed.SkinRetouchController
import unnamed.SkinRetouchEvent
import unnamed.SkinRetouchItem as SkinRetouchMenu
import unnamed.SkinRetouchMenuListener
import unnamed.SkinRetouchScheme
import unnamed.SliderListener
import unnamed.categoryNameResId
import unnamed.createDebugCountView
import unnamed.lazyFaceTooltipHandler
import unnamed.glassUiHandler as lazyGlassUiHandler
import unnamed.lazyTouchGuideHandler
import unnamed.setOnSingleClickListener as setOnDebouncedClickListener
import unnamed.smoothScrollToCenter
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.FragmentOwnerProvider
import unnamed.EditControllerProvider
import unnamed.FragmentFactoryProvider

class EPSkinRetouchFragment : EPTwoDepthFragment() {

	/**
	 * Backing field for binding; it is set in onCreateView and cleared in onDestroyView.
	 */
	private var _binding: FragmentEditPhotoPortraitSkinRetouchBinding? = null
	/**
	 * Throws IllegalArgumentException if read outside the view lifecycle, so anything that may run
	 * after onDestroyView must check _binding instead.
	 */
	private val binding: FragmentEditPhotoPortraitSkinRetouchBinding
		get() = _binding ?: throw IllegalArgumentException("Required value was null.")
	/**
	 * Resolved on first access through ControllerLazy, which gets the three providers, the class
	 * token and the controllerStore.skinRetouch() supplier.
	 */
	private val controller: SkinRetouchController by ControllerLazy(
		FragmentOwnerProvider(this),
		EditControllerProvider(this),
		FragmentFactoryProvider(this),
		{ SkinRetouchController::class.java },
		{ controllerStore.skinRetouch() },
	)
	/**
	 * The view is taken from binding on first use, so the handler must first be touched while the
	 * view exists.
	 */
	private val faceTooltipController by lazyFaceTooltipHandler { binding.faceTooltipLayout }
	private val glassUiHandler by lazyGlassUiHandler { binding.glassLayout }
	private val touchGuideHandler by lazyTouchGuideHandler(
		viewProvider = { binding.touchGuideView },
		listener = object : PreviewTouchListener {

			// A finished stroke that changed the image becomes an undo step
			private fun pushBrushStroke(event: MotionEvent) {
				// Only a brush-up that the controller reports as true is recorded, so strokes that
				// return false leave the undo history unchanged.
				if (controller.onBrushUp(event)) {
					// Captures the menu and brush size current at stroke end, so later selection
					// changes do not alter this entry.
					val action = SkinRetouchAction.DrawAction(
						viewModel.currentMenu(),
						viewModel.currentBrushSize()
					)
					undoRedoViewModel.push(action)
				}
			}

			// The magnifier is hidden before the stroke is closed, and only for menus whose
			// usesGlass() is true.
			override fun onTouchUp(view: View, event: MotionEvent) {
				if (viewModel.currentMenu().usesGlass()) {
					glassUiHandler.hide()
				}
				pushBrushStroke(event)
			}

			override fun onTouchMove(view: View, event: MotionEvent) {
				if (viewModel.currentMenu().usesGlass()) {
					glassUiHandler.move(view, event)
				}
				controller.onBrushMove(event)
			}

			// Prefers currentEvent over lastEvent to close the stroke. When both are null, no
			// brush-up is sent and nothing is pushed.
			override fun onTouchCancel(
				view: View,
				event: MotionEvent,
				lastEvent: MotionEvent?,
				currentEvent: MotionEvent?
			) {
				if (viewModel.currentMenu().usesGlass()) {
					glassUiHandler.hide()
				}
				if (currentEvent != null) {
					pushBrushStroke(currentEvent)
					return
				}
				if (lastEvent != null) {
					pushBrushStroke(lastEvent)
				}
			}

			// The glass appears at the touch point before the controller starts the stroke.
			override fun onTouchDown(view: View, event: MotionEvent) {
				if (viewModel.currentMenu().usesGlass()) {
					glassUiHandler.show(view, event)
				}
				controller.onBrushDown(event)
			}
		},
		onCreated = { it.setGuideEnabled(true) },
	)

	/**
	 * The factory receives the controller, so the first access to viewModel also resolves the
	 * controller.
	 */
	private val viewModel by viewModels<EPSkinRetouchViewModel> {
		EPSkinRetouchViewModel.factory(controller)
	}
	/**
	 * Both view models use the default factory and are scoped to this fragment.
	 */
	private val undoRedoViewModel by viewModels<EPSkinRetouchUndoRedoViewModel>()
	private val tooltipViewModel by viewModels<EPSkinRetouchTooltipViewModel>()

	/** Menu 목록 */
	private val menuScrollListener: CenterSnapChecker = object : CenterSnapChecker {
		// menuAdapter is read only when the layout manager calls this, which is after both fields
		// are constructed.
		override fun canCenterSnap(position: Int): Boolean = menuAdapter.canCenterSnap(position)
	}
	/**
	 * Created with the fragment, so it outlives each view; onDestroyView detaches it from the
	 * RecyclerView.
	 */
	private val menuAdapter = EPSkinRetouchAdapter(
		object : SkinRetouchMenuListener {

			override fun isSelectedFlow(item: SkinRetouchMenu) = viewModel.isMenuSelectedFlow(item)

			override fun isAppliedFlow(item: SkinRetouchMenu) = viewModel.isMenuAppliedFlow(item)

			override fun onMenuSelected(item: SkinRetouchMenu, type: EPSkinRetouchBrushType, position: Int) {
				NClickLogger.send("edit", "skinManual", "menuSelect", mapOf("Skin_menu" to item.keyName))
				handleMenuSelect(item, type, position)
			}

		}
	)

	/**
	 * Tooltip and hint appear only for the normal brush type. The undo entry is pushed before
	 * selectMenu changes the current menu, and the list then centers the tapped position.
	 */
	private fun handleMenuSelect(item: SkinRetouchMenu, type: EPSkinRetouchBrushType, position: Int) {
		if (type.isNormal()) {
			tooltipViewModel.showTooltip(item)
			showHint(item.hintResId)
		}
		pushBrushUndo(item)
		viewModel.selectMenu(item, type)
		binding.listMenu.smoothScrollToCenter(position)
	}

	/**
	 * Consecutive one-touch selections collapse into one entry. For example, picking one-touch A
	 * and then B pushes only A's action, because the last action is already a OneTouchAction.
	 */
	private fun pushBrushUndo(item: SkinRetouchMenu) {
		if (item is SkinRetouchMenu.OneTouchItem) {
			val prev = undoRedoViewModel.lastAction()
			if (prev !is SkinRetouchAction.OneTouchAction) {
				undoRedoViewModel.push(SkinRetouchAction.OneTouchAction(item))
			}
		}
	}


	/** 카테고리 목록 */
	private var categories: List<CategoryType> = listOf()

	/**
	 * Built in setUpCategoryList once categories load, and stays null until then.
	 */
	private var smoothScroller: LinearSmoothScroller? = null
	/**
	 * Written only by scrollMenuTo. The scroll listener skips category syncing when this is 10 and
	 * the user is not touching.
	 */
	private var snapPreference = -1
	/**
	 * Set true by onListTouch and reset only by scrollMenuTo.
	 */
	private var userTouching = false


	/** Option 목록 */
	private val optionAdapter = EPSkinRetouchOptionAdapter(
		object : BrushSizeListener {

			override fun isSelectedFlow(item: EPSkinRetouchBrushSize) =
				viewModel.isBrushSizeSelectedFlow(item)

			override fun onBrushSizeSelected(item: EPSkinRetouchBrushSize) {
				tooltipViewModel.dismissTooltip()
				viewModel.selectBrushSize(item)
			}

		},
		object : SliderListener {

			// Slider value at drag start, kept as the old value of the undo entry.
			private var prevValue = 0f

			override fun enabledFlow() = viewModel.sliderEnabledFlow()

			override fun valueFlow(item: SkinRetouchMenu.BrushItem) = viewModel.sliderValueFlow(item)

			override fun onStartTracking(item: SkinRetouchMenu.BrushItem, sliderStartValue: Float) {
				prevValue = sliderStartValue
				tooltipViewModel.dismissTooltip()
			}

			// Intermediate values are sent without finished, so only onStopTracking marks the
			// change complete.
			override fun onValueChanged(item: SkinRetouchMenu.BrushItem, sliderNewValue: Float) {
				viewModel.setSliderValue(sliderNewValue)
			}

			// A drag from 30 to 70 sets 70 as finished and pushes SetValueAction(item, 30, 70).
			// Undo then restores 30 and redo restores 70.
			override fun onStopTracking(item: SkinRetouchMenu.BrushItem, sliderEndValue: Float) {
				viewModel.setSliderValue(sliderEndValue, finished = true)
				val undoRedoAction = SkinRetouchAction.SetValueAction(
					item,
					prevValue,
					sliderEndValue
				)
				undoRedoViewModel.push(undoRedoAction)
			}
		}
	)


	/**
	 * Both buttons use the debounced click listener, so rapid repeat taps are filtered.
	 */
	override fun onFeatureStart() {
		binding.btnClose.setOnDebouncedClickListener(::onCloseClick)
		binding.btnConfirm.setOnDebouncedClickListener(::onConfirmClick)
	}

	/**
	 * Short-circuit evaluation means the touch guide never sees events while the current menu is
	 * not touchable, and the preview then reports them as not consumed.
	 */
	override fun onPreviewTouch(v: View, event: MotionEvent): Boolean =
		viewModel.currentMenu().isTouchable() && touchGuideHandler.onTouchEvent(event)

	/**
	 * Every event from either view model hides tooltips, but only SkinRetouchEvent instances reach
	 * the controller.
	 */
	override fun setUpCollectEvent() {
		repeatOnStarted(viewLifecycleOwner) {
			merge(viewModel.uiEventFlow(), undoRedoViewModel.uiEventFlow()).collect {
				hideTooltips()
				if (it is SkinRetouchEvent) controller.onSkinRetouchEvent(it)
			}
		}
		repeatOnStarted(viewLifecycleOwner) {
			// Item events go to the controller directly, without hiding tooltips.
			viewModel.itemEvents.collect(controller::onSkinRetouchEvent)
		}
		repeatOnStarted(viewLifecycleOwner) {
			viewModel.scrollItemEventFlow().collect { item ->
				scrollItemEvent(item)
			}
		}
	}

	/**
	 * A null tooltip item means hide. Any other item replaces whichever tooltip is shown.
	 */
	override fun setUpCollectState() {
		repeatOnStarted(viewLifecycleOwner) {
			tooltipViewModel.tooltipFlow.collect { item ->
				if (item != null) {
					showItemTooltip(item)
				} else {
					hideTooltips()
				}
			}
		}
		repeatOnStarted(viewLifecycleOwner) {
			// Non-null refresh events and menu changes both hide tooltips. Menu changes count only
			// while the binding is present, because hideTooltips reads binding.
			merge(
				viewModel.refreshEventFlow().filter { it != null },
				viewModel.currentMenuFlow().filter { _binding != null },
			).collect {
				hideTooltips()
			}
		}
		repeatOnStarted(viewLifecycleOwner) {
			// Touch guidance follows the current menu, so non-touchable menus turn it off.
			viewModel.currentMenuFlow().collect { menu ->
				touchGuideHandler.setGuideEnabled(menu.isTouchable())
			}
		}
	}

	/**
	 * An exact menu key name wins. Otherwise the scheme's matches() is tried, and an empty scheme
	 * or no match ends the coroutine with no effect. The menu is applied only after the controller
	 * reaches READY_CONTROLLER. One-touch items are pushed here without the duplicate check in
	 * pushBrushUndo.
	 */
	override fun processScheme(schemeData: String) {
		val scheme = SkinRetouchScheme(schemeData)
		launchWhenStarted(viewLifecycleOwner) {
			val items = viewModel.getMenuList()

			val item = if (scheme.menuKeyName().isNotEmpty()) {
				items.find { it.keyName == scheme.menuKeyName() }
			} else if (!scheme.isEmpty()) {
				items.find { scheme.matches(it.keyName) }
			} else {
				null
			} ?: return@launchWhenStarted

			awaitSchemeMode(EPSchemeMode.READY_CONTROLLER)
			viewModel.applyMenu(item, null)
			tooltipViewModel.showTooltip(item)
			(item as? SkinRetouchMenu.OneTouchItem)?.run {
				undoRedoViewModel.push(SkinRetouchAction.OneTouchAction(this))
			}
		}
	}

	/**
	 * Takes the current value of the applied menus together with both histories at the moment of
	 * the call.
	 */
	override fun getFeatureNClick(): FeatureNClick = FeatureNClick.SkinRetouch(
			viewModel.appliedMenusFlow().value,
			undoRedoViewModel.undoHistory(),
			undoRedoViewModel.redoHistory()
		)


	/**
	 * The snapshot is tagged with the LIQUIFY command type and the given VIP flag, and its
	 * completion callback leaves the feature through refreshAfterCallback.
	 */
	override suspend fun awaitSnapshotFeature(isVip: Boolean): EPSnapshotViewModel.Info {
		val type = CommandPushDetailType.LIQUIFY
		val data = NonTemplateOriginFeatureExtraData(type.arg)
		data.isVip = isVip
		return EPSnapshotViewModel.Info(
			data,
			type,
			snapshotTarget,
			complete = ::refreshAfterCallback
		)
	}

	/**
	 * Face detection falls back to FaceDetectionResult.empty() when the stream ends without an
	 * item. The join makes this function return only after the face result is handed to the
	 * tooltip controller.
	 */
	override suspend fun onReadyController() {
		loadingUiHandler.launchWithLoading {
			val result = controller.faceDetection()
				.awaitFirstOrDefault(FaceDetectionResult.empty())
			faceTooltipController.setFaceResult(result!!)
		}.join()
	}

	/**
	 * Both states come from the undo/redo view model, so the common UI follows the history.
	 */
	override val originalState: StateFlow<Boolean>
		get() = undoRedoViewModel.originalStateFlow()
	override val loadingState: StateFlow<Boolean>
		get() = undoRedoViewModel.loadingStateFlow()

	/**
	 * The original-compare button shows only when there is something to undo and the original
	 * state is true.
	 */
	override fun isVisibleFlow(commonUI: EditCommonUI): Flow<Boolean> = when (commonUI) {
		EditCommonUI.ORIGINAL -> combine(
			undoRedoViewModel.canUndoFlow(),
			originalState,
		) { canUndo, original -> canUndo && original }
		else -> super.isVisibleFlow(commonUI)
	}

	/**
	 * Only the original and loading common UI map to views on this screen; every other kind
	 * returns null.
	 */
	override fun findCommonUi(commonUI: EditCommonUI): View? = when (commonUI) {
		EditCommonUI.ORIGINAL -> binding.btnOriginal
		EditCommonUI.LOADING -> binding.viewLoading
		else -> null
	}

	override fun getTransitionViews(): List<View> = listOf(binding.layoutBottom)


	/** Undo Redo */

	private fun setUpUndoRedo() {
		// The count views may be null, and their counts are collected only when they exist.
		val debugUndoCount = createDebugCountView(binding.btnUndo)
		val debugRedoCount = createDebugCountView(binding.btnRedo)
		binding.btnUndo.setOnDebouncedClickListener(::onUndoClick)
		binding.btnRedo.setOnDebouncedClickListener(::onRedoClick)
		repeatOnStarted(viewLifecycleOwner) {
			undoRedoViewModel.canUndoFlow().collect { canUndo ->
				binding.btnUndo.isEnabled = canUndo
			}
		}
		repeatOnStarted(viewLifecycleOwner) {
			undoRedoViewModel.canRedoFlow().collect { canRedo ->
				binding.btnRedo.isEnabled = canRedo
			}
		}
		repeatOnStarted(viewLifecycleOwner) {
			undoRedoViewModel.historyChangedFlow().collect {
				hideTooltips()
			}
		}
		if (debugUndoCount != null) {
			repeatOnStarted(viewLifecycleOwner) {
				undoRedoViewModel.undoCountFlow().collect { count ->
					debugUndoCount.text = count.toString()
				}
			}
		}
		if (debugRedoCount != null) {
			repeatOnStarted(viewLifecycleOwner) {
				undoRedoViewModel.redoCountFlow().collect { count ->
					debugRedoCount.text = count.toString()
				}
			}
		}
	}

	private fun onUndoClick(v: View) {
		NClickLogger.send("edit", "bottom", "undo", "Tab:${editViewModel.currentTab().keyName}")
		performUndo()
	}

	/**
	 * undo() returning null means nothing to undo, so no toast appears. Only SetValueAction needs
	 * the slider value restored here; other actions just produce an "Undo: title" toast.
	 */
	private fun performUndo() {
		tooltipViewModel.dismissTooltip()

		val action = undoRedoViewModel.undo() ?: return
		if (action is SkinRetouchAction.SetValueAction) {
			viewModel.restoreSliderValue(action.item, action.oldValue)
		}
		showToast(getString(R.string.edit_undo) + ": " + getString(action.titleResId))
	}

	private fun onRedoClick(v: View) {
		NClickLogger.send("edit", "bottom", "redo", "Tab:${editViewModel.currentTab().keyName}")
		performRedo()
	}

	/**
	 * Mirrors performUndo, but restores the slider to the action's final value.
	 */
	private fun performRedo() {
		tooltipViewModel.dismissTooltip()

		val action = undoRedoViewModel.redo() ?: return
		if (action is SkinRetouchAction.SetValueAction) {
			viewModel.restoreSliderValue(action.item, action.finalValue)
		}
		showToast(getString(R.string.edit_redo) + ": " + getString(action.titleResId))
	}


	/**
	 * The list is filled asynchronously once started, while adapter, layout manager and listeners
	 * are attached at once.
	 */
	private fun setUpMenuList() {
		launchWhenStarted(viewLifecycleOwner) {
			val list = viewModel.getMenuList()
			menuAdapter.submitList(list)
		}

		binding.listMenu.apply {
			adapter = menuAdapter
			layoutManager =
				EPSkinRetouchCenterScrollLayoutManager(requireContext(), menuScrollListener)
			addItemDecoration(EditDefaultDecoration())

			addOnScrollListener(object : RecyclerView.OnScrollListener() {
				override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
					// A programmatic scroll with snapPreference 10 does not change the category
					// tab.
					if (!userTouching && snapPreference == 10) {
						return
					}

					// While the list can still scroll right, the first visible item decides the
					// category, or the last item if no layout manager is present. At the right end
					// the last item is used. For example, with 12 items scrolled fully right,
					// position 11 selects the last category.
					if (userTouching) {
						val canScrollForward = this@apply.canScrollHorizontally(1)
						val firstVisiblePosition = (this@apply.layoutManager as LinearLayoutManager?)
							?.findFirstVisibleItemPosition()

						val position =
							if (canScrollForward) {
								firstVisiblePosition
									?: (menuAdapter.itemCount - 1)
							} else {
								menuAdapter.itemCount - 1
							}

						val item = menuAdapter.getMenu(position)
						val category = item.category
						// Menus without a category leave the tab as it is.
						if (category != CategoryType.NONE) {
							setCategory(category)
						}
					}
				}
			})

			// Touches only mark userTouching, and returning false lets the RecyclerView handle
			// them.
			setOnTouchListener(::onListTouch)
		}
	}

	private fun onListTouch(v: View, e: MotionEvent): Boolean {
		userTouching = true
		return false
	}

	private fun setUpCategoryList() {
		launchWhenStarted(viewLifecycleOwner) {
			val categoryList = viewModel.getCategoryList()
			categories = categoryList

			binding.categoryLayout.apply {
				// Scrolls the target menu item to the center of the list
				this@EPSkinRetouchFragment.smoothScroller = object : LinearSmoothScroller(context) {
					// Aligns the centers and ignores snapPreference. For a box of 0 to 1000 and a
					// view of 100 to 300, the result is 500 minus 200, so dt is 300.
					override fun calculateDtToFit(
						viewStart: Int,
						viewEnd: Int,
						boxStart: Int,
						boxEnd: Int,
						snapPreference: Int
					): Int = (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
				}
				setBoldOnSelected(true)
				setAnimation(true)
				setUnderLine(false)
				setCustomTabView(
					R.layout.edit_manual_skin_category_list_item,
					R.id.category_name
				)
				// A tab position outside the list maps to NONE. The first tab scrolls to position
				// 0 instead of its first menu's position, and the scroll passes -1 so the scroll
				// listener's category sync is not skipped.
				setOnItemClickListener { position ->
					val category = categories.getOrNull(position) ?: CategoryType.NONE

					this@EPSkinRetouchFragment.setCategory(category)
					menuAdapter.firstMenuOf(category)?.let {
						val menuPosition = menuAdapter.positionOf(it)
						if (menuPosition != -1) {
							viewModel.selectMenu(it, EPSkinRetouchBrushType.NORMAL)
							scrollMenuTo(
								position = if (position == 0) 0 else menuPosition,
								customCenterSnapPreference = -1,
							)
						}
					}
				}
				// Names are mapped in the order of categories, so a tab index equals an index into
				// categories.
				setCategoryList(
					categories.map { categoryNameResId(it) }
				)
				setIndicatorPosition(0)
			}
		}
	}

	/**
	 * The option list follows optionFlow while started, and the adapter is attached immediately.
	 */
	private fun setUpOption() {
		repeatOnStarted(viewLifecycleOwner) {
			viewModel.optionFlow().collect(::showOption)
		}
		binding.recyclerOption.run {
			adapter = optionAdapter
			// Without an item animator, resubmitted options are swapped with no change animation.
			itemAnimator = null
		}
	}

	/**
	 * Null or invalid menus make the list INVISIBLE, so it keeps its layout space.
	 */
	private fun showOption(item: SkinRetouchMenu?) = with(binding.recyclerOption) {
		if (item?.isMenuValid() == true) {
			visibility = View.VISIBLE
			optionAdapter.submitList(item.options)
			requestLayout()
		} else {
			visibility = View.INVISIBLE
		}
	}

	/**
	 * Selecting the category already current is a no-op. A category missing from categories gives
	 * index -1 for the indicator.
	 */
	private fun setCategory(category: CategoryType) {
		if (viewModel.currentCategory() == category) return
		viewModel.selectCategory(category)
		// 카테고리 탭
		val index = categories.indexOf(category)
		binding.categoryLayout.setIndicatorPosition(index)
	}

	/**
	 * The hint text is set and made INVISIBLE, then the fade-in animation is started on it.
	 */
	private fun showHint(@StringRes hintRes: Int) = binding.tooltipNameTextView.run {
		setText(hintRes)
		visibility = View.INVISIBLE
		startAnimation(
			AnimationUtils.loadAnimation(
				this@EPSkinRetouchFragment.context,
				R.anim.beauty_fade_in
			)
		)
	}

	/**
	 * The list is read first, so the retry posted to the view repeats the whole call. The scroll
	 * runs in the submitList commit callback, so positionOf sees the newly submitted list.
	 */
	private fun scrollItemEvent(item: SkinRetouchMenu) {
		launchWhenStarted(viewLifecycleOwner) {
			val list = viewModel.getMenuList()
			if (binding.listMenu.width == 0 || binding.listMenu.height == 0) {
				binding.listMenu.post {
					scrollItemEvent(item) // 스크롤하려는 리스트가 / 아직 레이아웃이 완료되지 않았다면 다시 넘기기
				}
			} else {
				menuAdapter.submitList(list) {
					val menuPosition = menuAdapter.positionOf(item)
					binding.listMenu.smoothScrollToCenter(menuPosition)
				}
			}
		}
	}


	/**
	 * Menu, category, option and undo/redo views are wired after the base setup in
	 * super.onViewCreated.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setUpMenuList()
		setUpCategoryList()
		setUpOption()
		setUpUndoRedo()
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		_binding = FragmentEditPhotoPortraitSkinRetouchBinding.inflate(
			inflater,
			container,
			false
		)
		return binding.root
	}

	/**
	 * Adapters are detached while binding is still readable, before _binding is cleared.
	 */
	override fun onDestroyView() {
		super.onDestroyView()
		binding.listMenu.adapter = null
		binding.recyclerOption.adapter = null
		_binding = null
	}

	/**
	 * Any text or face tooltip is hidden first. One-touch items use the face tooltip, and other
	 * items show blemish or manual-skin text.
	 */
	private fun showItemTooltip(item: SkinRetouchMenu) = with(binding) {
		textTooltip.hide()
		faceTooltipController.hide()

		if (item.isOneTouch) {
			faceTooltipController.show(FaceTooltipType.ONE_TOUCH)
		} else {
			val stringRes = if (item.isBlemish) {
				R.string.edit_tooltip_blemish
			} else {
				R.string.edit_tooltip_manualskin
			}
			textTooltip.show(stringRes)
		}
	}

	/**
	 * Hides the face tooltip and the name tooltip only; textTooltip is left as it is.
	 */
	private fun hideTooltips() {
		faceTooltipController.hide()
		binding.nameTooltip.hide()
	}

	/**
	 * Clearing userTouching stops the scroll listener's touch branch from overriding the tab
	 * chosen by the click. The target is set only when smoothScroller exists.
	 */
	private fun scrollMenuTo(position: Int, customCenterSnapPreference: Int) {
		userTouching = false
		snapPreference = customCenterSnapPreference

		smoothScroller?.targetPosition = position
		val manager = binding.listMenu.layoutManager
		manager?.startSmoothScroll(smoothScroller)
	}

	/**
	 * The snapshot completion leaves the feature.
	 */
	private fun refreshAfterCallback() {
		exitFeature()
	}

	/**
	 * Close dismisses the feature, while confirm keeps its result through confirmFeature.
	 */
	private fun onCloseClick(v: View) {
		onDismissFeature()
	}

	private fun onConfirmClick(v: View) {
		confirmFeature()
	}

}

/*
 * Drives the bottom panel of the face reshape editor. The panel holds a horizontal list that mixes
 * beauty slider items with an expandable face-shape row, and a category tab bar whose first tab
 * shows saved "my" presets. It also has left, centre and right side buttons, a background
 * distortion correction toggle, and cancel and confirm buttons. setBeautyViewModel binds two face
 * view models to the activity-scoped preset view model and subscribes to their Rx streams, which
 * rebuild the list adapter on the main thread; most other methods dereference those view models
 * with !!, so that call must come first. Taps go into the view models and out to a
 * BtnClickListener host, while the touched, needsRefresh and snapPreference flags keep the scroll
 * position and the selected tab in step. saveState records a baseline that revertChanges rolls
 * back to, and every subscription sits in one CompositeDisposable.
 */
package com.linecorp.sodacam.android.edit.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.beauty.GalleryReshapeListAdapter
import com.linecorp.sodacam.android.beauty.GalleryReshapePresetListAdapter
import com.linecorp.sodacam.android.beauty.ViewType
import com.linecorp.sodacam.android.beauty.face.ReshapePresetModel
import com.linecorp.sodacam.android.beauty.face.beauty.BeautyPowerValue
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyListItem
import com.linecorp.sodacam.android.beauty.face.beauty.GalleryFaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.PartialOption
import com.linecorp.sodacam.android.beauty.face.beauty.hasPartialOption
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapeListItem
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapeViewModel
import com.linecorp.sodacam.android.beauty.face.shape.GalleryFaceShapeViewModel
import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.edit.ReshapePresetViewModel
import com.linecorp.sodacam.android.edit.beauty.AnimationHelper
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeVipFeature
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.purchase.PurchaseManager
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.view.widget.EditTabLayout
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.FaceLocationType
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.common.beauty.domain.BeautyResources as BeautyResourceHelper
import com.linecorp.sodacam.android.ep.nclick.NClickFeature
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.fendezo.common.beauty.domain.model.BeautyBase
import com.linecorp.sodacam.android.ep.common.widget.partial_option_toggle.PartialOptionToggleView
import com.fendezo.soda.android.R
import io.reactivex.disposables.CompositeDisposable
import unnamed.DensityUtils
import unnamed.PairFactory
import io.reactivex.disposables.Disposable
import unnamed.HandlerUtils
import io.reactivex.Observable
import io.reactivex.Single
import unnamed.RxUtils.subscribeOnIo as subscribeOnIoSingle
import unnamed.RxUtils.observeSingleOnMain as observeOnMainSingle
import unnamed.DisposableUtils.observeOnMainThread as composeObservableObserveOnMain
import unnamed.DisposableUtils.addToDisposables
import io.reactivex.android.schedulers.AndroidSchedulers as Schedulers
import com.bumptech.glide.request.RequestOptions as GlideRequestOptions
import unnamed.AnalyticsLogger as Analytics
import unnamed.AppPreferences
import unnamed.BitmapSaver
import unnamed.NullableValue
import unnamed.MapUtils2
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.SortedMap
import kotlin.Pair
import kotlin.Unit
import com.linecorp.sodacam.android.view.widget.ItemClickRecyclerView.OnItemClickListener

class EditReshapeBottomView : FrameLayout {
    /**
     * Callbacks to the hosting screen. getSnapshot supplies the rendered image that
     * savePresetFromImage turns into a preset thumbnail. The second argument of
     * onCorrectionChanged is true only for a tap on the correction button, and false when a preset
     * or resetAll sets the state.
     */
    interface BtnClickListener {
        fun onShapeListToggled(visible: Boolean)
        fun onBeautySelected(beauty: Beauty, fromUser: Boolean)
        fun onCancel()
        fun onConfirm()
        fun onTabSelected()
        fun onPresetSelected()
        fun onCorrectionChanged(enabled: Boolean, triggerUpdate: Boolean)
        fun getSnapshot(): Single<Bitmap>
        fun onClickShapeItem(faceShapeListItem: FaceShapeListItem)
    }

    private var parentLayout: ConstraintLayout? = null
    private var cancelButton: View? = null
    private var confirmButton: View? = null
    private var bottomTitleText: TextView? = null
    private var sideSelector: View? = null
    private var leftButton: TextView? = null
    private var centerButton: TextView? = null
    private var rightButton: TextView? = null
    private var bgCorrectionBtn: View? = null
    private var categoryLayout: EditTabLayout? = null
    private var beautyListView: RecyclerView? = null
    private var smoothScroller: LinearSmoothScroller? = null
    private var faceListLayoutManager: CenterLayoutManager? = null
    private var listAdapter: GalleryReshapeListAdapter? = null
    private var listener: BtnClickListener? = null
    private var faceBeautyViewModel: GalleryFaceBeautyViewModel? = null
    private var faceShapeViewModel: GalleryFaceShapeViewModel? = null
    /**
     * The view model comes from the hosting activity's ViewModelProvider, so other views of that
     * activity share it. The cast makes construction throw ClassCastException unless the context
     * is a FragmentActivity. Property initializers run before each constructor body, so initView
     * can already use this field.
     */
    private var presetViewModel: ReshapePresetViewModel = ViewModelProvider(context as FragmentActivity).get(ReshapePresetViewModel::class.java)

    private var vipContentViewModel: VipContentViewModel =
        ViewModelProvider(context as FragmentActivity).get(
            VipContentViewModel::class.java
        )

    private var presetSaveBtn: ImageView? = null
    private var presetLayout: View? = null
    private var presetTutorialLayout: View? = null
    private var presetListView: RecyclerView? = null
    private var presetListAdapter: GalleryReshapePresetListAdapter? = null
    private var beautyResourceHelper: BeautyResourceHelper? = null
    /**
     * Set by selectFaceLocation and cleared by the list's touch listener. While it is true,
     * onScrolled leaves the tab alone and updateFaceLocationTab moves the indicator even when the
     * location has not changed.
     */
    private var needsRefresh: Boolean = false
    /**
     * Whether the face-shape row is expanded. The face button toggles it, selectFaceLocation
     * forces it false when it collapses the row, and revertChanges restores it.
     */
    private var shapeListShown: Boolean = false
    /**
     * Together with savedType, savedShapeListShown and savedPresetListVisible, this is the
     * baseline that saveState records and revertChanges puts back; showCategories also seeds the
     * type and the position.
     */
    private var savedSelectedPosition: Int = 0
    private var savedType: TYPE = TYPE.NONE
    private var savedShapeListShown: Boolean = false
    /**
     * Mirrors the correction button's selected state; presets store it, and the host hears of it
     * through onCorrectionChanged.
     */
    private var correctionOn: Boolean = false
    private var photoLayout: Boolean = false
    /**
     * True while the preset tab (category index 0) is open; restoreListState uses it to decide
     * which part of the panel to show.
     */
    private var presetListVisible: Boolean = false
    private var savedPresetListVisible: Boolean = false
    /**
     * True only after the user touches the list. smoothScrollToPosition and selectFaceLocation
     * reset it, so scrolls started by code do not move the category tab.
     */
    private var touched: Boolean = false
    private val disposables = CompositeDisposable()


    /**
     * Which side of the list holds the current pick: BEAUTY for a slider item, SHAPE for the
     * face-shape row, NONE before anything is picked.
     */
    private var type: TYPE = TYPE.NONE

    /**
     * The host reads this through getLastSelectedOption. It changes to BG_CORRECTION only when the
     * correction button turns on; the host can also set it directly.
     */
    private var lastSelectedOption: VipTooltipLayer.ListType =
        VipTooltipLayer.ListType.RESHAPE
    /**
     * Snap mode read by the custom smoothScroller: -1 aligns the target with the list start, and
     * 10 centres it (see calculateDtToFit). smoothScrollToPosition sets it before each scroll.
     */
    private var snapPreference: Int = -1
    /**
     * The face location whose tab is showing. It is NONE while the preset tab is open, so the next
     * updateFaceLocationTab call with any real location moves the indicator.
     */
    private var faceLocationType: FaceLocationType =
        FaceLocationType.NONE

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView()
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    private fun setClickListeners() {
        cancelButton!!.setOnClickListener { listener?.onCancel() }
        // Before confirming, the panel may offer once to keep the current look as a preset. This
        // happens only when no preset was ever saved, the adapter reports at least
        // DEFAULT_PRESET_COUNT (3) used items, the alert has not been shown, and the user is
        // premium or VIP content is hidden. For example, 4 used items with a stored preset count
        // of 0 show the dialog, while a count of 1 goes straight to onConfirm.
        confirmButton!!.setOnClickListener {
            if (AppPreferences.getInstance().reshapePresetCount == 0L && listAdapter!!.getUsedCount() >= DEFAULT_PRESET_COUNT) {
                if (!AppPreferences.getInstance().reshapePresetAlertShown) {
                    val isSubscribed: Boolean = PurchaseManager.isPremiumUser()
                    if (isSubscribed || !vipContentViewModel.isVipVisible) {
                        // The flag is stored before the dialog is shown, so the dialog appears at
                        // most once, whichever button ends it.
                        AppPreferences.getInstance().markReshapePresetAlertShown()
                        CustomAlertDialog.Builder(context as Activity)
                            .setContentRes(R.string.edit_reshape_my_popup)
                            .setPositiveButton(
                                R.string.common_save,
                                (DialogInterface.OnClickListener { di, which ->
                                    this@EditReshapeBottomView.savePresetFromImage()
                                    return@OnClickListener
                                })
                            )
                            .setNegativeButton(
                                R.string.common_cancel,
                                (DialogInterface.OnClickListener { di, which ->
                                    listener?.onConfirm()
                                })
                            )
                            .show()
                        // Skips the onConfirm below; while the dialog is open, confirming is left
                        // to its buttons.
                        return@setOnClickListener
                    }
                }
            }
            listener?.onConfirm()
        }
        // Any preset applied to the current face track is cleared, because the correction no
        // longer matches it, and the add button is checked again before the host hears of the
        // change.
        bgCorrectionBtn?.setOnClickListener { view ->
            correctionOn = !correctionOn
            Analytics.sendEvent("edit", "distortion", "bgdistortion")
            view.isSelected = correctionOn
            presetViewModel.clearPreset(faceBeautyViewModel!!.currentTrackId)
            updateAddButton()
            listener?.onCorrectionChanged(correctionOn, true)
            if (correctionOn) {
                lastSelectedOption =
                    VipTooltipLayer.ListType.BG_CORRECTION
            }
        }
    }

    /**
     * Starts an animated scroll with the shared smoothScroller. Snap preference -1 aligns the
     * target with the start at normal speed, and 10 centres it and doubles the duration (see
     * calculateTimeForScrolling). touched is reset so onScrolled treats this as a scroll started
     * by code.
     */
    private fun smoothScrollToPosition(position: Int, customCenterSnapPreference: Int) {
        touched = false
        snapPreference = customCenterSnapPreference
        smoothScroller!!.targetPosition = position
        beautyListView!!.layoutManager!!.startSmoothScroll(smoothScroller)
    }

    /**
     * If the shape row is already laid out, sets the layout manager's centre offset so the chosen
     * shape icon, not the whole row, ends up centred. The scroll itself is posted so it runs after
     * the current layout pass.
     */
    private fun scrollToShape(selectedItem: FaceShape) {
        val pos: Int = listAdapter!!.findPosition(selectedItem)
        val lm: CenterLayoutManager? = beautyListView!!.layoutManager as CenterLayoutManager?
        if (lm != null) {
            val parent: View? = lm.findViewByPosition(pos)
            if (parent != null) {
                lm.setCenterOffset(calculateCenterOffset(parent, parent.findViewWithTag(selectedItem.id)))
            }
        }
        beautyListView!!.post(Runnable { beautyListView!!.smoothScrollToPosition(pos) })
    }

    /**
     * Handles a user pick of a slider item: it marks the beauty side active, reports the item with
     * fromUser true, centres the adapter's selected position, moves the tab to the item's face
     * location, and redraws every row.
     */
    private fun selectBeauty(beauty: Beauty) {
        type = TYPE.BEAUTY
        faceBeautyViewModel!!.setSelectedItem(beauty)
        listener!!.onBeautySelected(beauty, true)
        centerSelectedShape()
        val faceLocationType: FaceLocationType = faceBeautyViewModel!!.getFaceLocationType(beauty)
        // NONE means the beauty belongs to no tab, so the indicator stays where it is.
        if (faceLocationType != FaceLocationType.NONE) {
            updateFaceLocationTab(faceLocationType)
        }
        listAdapter!!.notifyDataSetChanged()
    }

    private fun initPresetViews() {
        // The add button starts disabled until updateAddButton finds powers that differ from their
        // defaults.
        presetSaveBtn =
            rootView.findViewById<View>(R.id.reshape_preset_save_btn) as ImageView?
        presetSaveBtn?.setEnabled(false)
        presetSaveBtn?.setOnClickListener(android.view.View.OnClickListener { view: View? ->
            if (presetListAdapter?.itemCount!! > 10) {
                CustomAlertDialog.Builder(context as Activity)
                    .setContentRes(R.string.edit_reshape_my_limit_popup)
                    .setCancelable2(false)
                    .setPositiveButton(
                        R.string.common_ok,
                        DialogInterface.OnClickListener { dm: DialogInterface?, which: Int ->
                            showPresetManagement()
                        })
                    .setNegativeButton(
                        R.string.common_cancel,
                        DialogInterface.OnClickListener { dm: DialogInterface?, which: Int -> })
                    .show()
                return@OnClickListener
            }
            savePresetFromImage()
        })
        presetLayout =
            rootView.findViewById<View>(R.id.reshape_preset_layout) as View?
        presetTutorialLayout = rootView.findViewById<View>(R.id.reshape_preset_tutorial_layout) as View?
        presetListView = rootView.findViewById<View>(R.id.reshape_preset_list_view) as RecyclerView?
        val presetListener =
            object : GalleryReshapePresetListAdapter.Listener {
                override fun onClickManagement() {
                    showPresetManagement()
                }

                // Applies a saved preset. The add button is disabled because there is nothing new
                // to save; the preset is selected, bound to the current face track and applied. On
                // the photo layout, the preset's background correction is also restored and
                // reported with triggerUpdate false.
                override fun onClickPreset(preset: ReshapePresetModel) {
                    updateAddButton(true)
                    presetListAdapter?.selectItem(preset)
                    presetViewModel.putPreset(faceBeautyViewModel!!.currentTrackId, preset)
                    presetViewModel.applyPreset(preset)
                    if (photoLayout) {
                        setCorrectionOn(preset.bgDistortion)
                        bgCorrectionBtn?.setSelected(correctionOn)
                        listener?.onCorrectionChanged(correctionOn, false)
                    }
                    listener?.onPresetSelected()
                }
            }
        presetListAdapter = GalleryReshapePresetListAdapter(presetListener)
        presetListView?.layoutManager = CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false)
        presetListView?.setAdapter(presetListAdapter)
        // Puts an 8dp gap after every preset item except the last.
        presetListView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position: Int = parent.getChildAdapterPosition(view)
                if (position != presetListAdapter!!.itemCount - 1) {
                    outRect.right = DensityUtils.dpToPx(8f)
                }
            }
        })
    }

    private fun initSideButtons() {
        sideSelector = rootView.findViewById<View>(R.id.reshape_side_selector) as View?
        val view: TextView = rootView.findViewById<View>(R.id.button_left) as TextView
        // The three side buttons act as a radio group: each click selects its own button, clears
        // the other two, and applies LEFT, ALL or RIGHT to the selected beauty.
        view.setOnClickListener(android.view.View.OnClickListener { v: View? ->
            view.isSelected = true
            centerButton?.setSelected(false)
            rightButton?.setSelected(false)
            selectPartialOption(PartialOption.LEFT)
        })
        leftButton = view
        val centerButton1: TextView = rootView.findViewById<View>(R.id.button_center) as TextView
        centerButton1.setOnClickListener(android.view.View.OnClickListener { v: View? ->
            centerButton1.isSelected = true
            leftButton?.setSelected(false)
            rightButton?.setSelected(false)
            selectPartialOption(PartialOption.ALL)
        })
        centerButton = centerButton1
        val rightButton1: TextView = rootView.findViewById<View>(R.id.button_right) as TextView
        rightButton1.setOnClickListener(android.view.View.OnClickListener { v: View? ->
            rightButton1.isSelected = true
            leftButton?.setSelected(false)
            centerButton?.setSelected(false)
            selectPartialOption(PartialOption.RIGHT)
        })
        rightButton = rightButton1
    }

    private fun refreshFaceShapeList() {
        listAdapter!!.setFaceShapeList(faceShapeViewModel!!.createFaceShapeList())
    }

    /**
     * Builds the panel from each constructor. It inflates the layout without attaching it and adds
     * the view by hand, looks up the children, then wires the buttons, scroller and tabs, the
     * beauty list, the side buttons and the preset views.
     */
    private fun initView() {
        val layoutInflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View =
            layoutInflater.inflate(R.layout.edit_reshape_bottom_view_layout, this, false)
        addView(view)
        parentLayout = view.findViewById<View>(R.id.parent_layout) as ConstraintLayout?
        cancelButton = view.findViewById<View>(R.id.cancel) as View?
        confirmButton = view.findViewById<View>(R.id.confirm) as View?
        bgCorrectionBtn =
            view.findViewById<View>(R.id.bg_distortion_correction_btn) as View?
        beautyListView =
            view.findViewById<View>(R.id.edit_beauty_list_view) as RecyclerView?
        categoryLayout = view.findViewById<View>(R.id.category_layout) as EditTabLayout?
        bottomTitleText =
            view.findViewById<View>(R.id.bottom_title_text) as TextView?
        bottomTitleText?.setText(EditModeType.RESHAPE.txtId)
        setClickListeners()
        initScroller()
        initBeautyList()
        initSideButtons()
        // -1 and 0 are ARGB colour ints: opaque white for the two buttons, fully transparent for
        // the action bar. The title set from EditModeType above is blanked here.
        confirmButton?.setBackgroundColor(-1)
        cancelButton?.setBackgroundColor(-1)
        bottomTitleText?.setText("")
        val paramView = view.findViewById<View?>(R.id.bottom_actions)
        paramView?.setBackgroundColor(0)
        initPresetViews()
    }

    /**
     * Loads the presets off the main thread and replaces the adapter's list. This runs on binding
     * and again after resetAll.
     */
    private fun subscribePresetList() {
        val disposable: Disposable =
            subscribeOnIoSingle(observeOnMainSingle(presetViewModel.loadPresets()))
                .subscribe(
                    { list: List<ReshapePresetModel> ->
                        HandlerUtils.runOnMainThread { replacePresetListUi(list) }
                    })
        addToDisposables(disposable, disposables)
    }

    private fun replacePresetListUi(list: List<ReshapePresetModel>): Unit {
        presetListAdapter?.setList(list)
    }

    /**
     * Switches to the "my" preset tab, index 0 of the category bar, shows either the presets or
     * the tutorial depending on the count, and tells the host that a tab was picked.
     */
    private fun onPresetAdded() {
        presetListVisible = true
        faceLocationType = FaceLocationType.NONE
        categoryLayout!!.setIndicatorPosition(0)
        updatePresetVisibility()
        presetLayout?.setVisibility(View.VISIBLE)
        listener?.onTabSelected()
    }

    /**
     * Logs the previous slider's key name with the new side, stores the side for the selected
     * beauty on the current face track, and publishes it on currentPartialOption.
     */
    private fun selectPartialOption(newPartialOption: PartialOption) {
        val previousOptionName: String? = faceBeautyViewModel?.getSelectedBeauty()?.keyName
        Analytics.sendEventWithParams(
            "edit",
            "distortion",
            "faceSideSelect",
            MapUtils2.mapOf(
                PairFactory.create("Distortion_menu", previousOptionName),
                PairFactory.create("FaceSide", newPartialOption.optionName),
                PairFactory.create("MT", "video")
            )
        )
        if (faceBeautyViewModel != null) {
            faceBeautyViewModel!!.setSelectedItemPartial(
                faceBeautyViewModel!!.currentTrackId,
                newPartialOption
            )
        }
        faceBeautyViewModel?.currentPartialOption?.onNext(newPartialOption)
    }

    private fun showPresetManagement() {
        // Stores the id of the preset held in presetRelay in selectedTrackId, so
        // refreshPresetListUi can select it again when the managed list comes back; then the view
        // model is asked to open the management screen.
        presetViewModel.selectedTrackId = NullableValue.requireValue(
            presetViewModel.presetRelay
        ).second.id
        faceBeautyViewModel?.showPresetManagementEvent?.onNext(true)
    }

    private fun refreshBeautyList() {
        listAdapter!!.setFaceBeautyList(faceBeautyViewModel!!.createFaceBeautyItemList())
    }

    /**
     * Jumps to the first slider item of a face location. An open shape row collapses at once; the
     * item is selected in both the adapter and the view model, and the host is told only when
     * notify is true (category taps), not on resetAll or the first load. needsRefresh is set so
     * the next updateFaceLocationTab moves the indicator even for the same tab, and onScrolled
     * stops retargeting the tab until the next touch.
     */
    private fun selectFaceLocation(faceLocationType: FaceLocationType, notify: Boolean) {
        touched = false
        needsRefresh = true
        val faceBeauty: Beauty? = faceBeautyViewModel!!.getFirstBeautyItem(faceLocationType)
        val animationHelper: AnimationHelper? = listAdapter!!.animationHelper
        if (animationHelper != null && animationHelper.isExpanded()) {
            animationHelper.collapseNow()
            shapeListShown = false
        }
        if (faceBeauty != null) {
            val pos: Int = listAdapter!!.findPosition(faceBeauty)
            // -1 means the item is not in the adapter's current list; the selection is then left
            // unchanged.
            if (pos != -1) {
                type = TYPE.BEAUTY
                listAdapter!!.selectedPosition = pos
                faceBeautyViewModel!!.setSelectedItem(faceBeauty)
                listAdapter!!.notifyDataSetChanged()
                if (notify) {
                    listener!!.onBeautySelected(
                        faceBeautyViewModel!!.convertToFaceBeautyListItem(
                            faceBeauty
                        ).beauty, false
                    )
                }
            }
        }
    }

    private fun refreshShapeList() {
        val faceShapeList: List<FaceShapeListItem> =
            faceShapeViewModel!!.createFaceShapeList()
        listAdapter!!.setFaceShapeList(faceShapeList)
    }

    /**
     * Moves the tab indicator to a face location's tab. A repeat of the location already showing
     * is skipped unless needsRefresh forces the move.
     */
    private fun updateFaceLocationTab(faceLocationType: FaceLocationType) {
        if (this.faceLocationType == faceLocationType && !needsRefresh) {
            return
        }
        this.faceLocationType = faceLocationType
        val categoryIndex: Int = faceBeautyViewModel!!.indexOfFaceLocationType(faceLocationType)
        categoryLayout!!.setIndicatorPosition(categoryIndex)
    }

    /**
     * Puts the list back in view for the current mode. With presets open, the preset tab is kept;
     * with the shape row open, the list scrolls to the start and centres the selected shape;
     * otherwise the selected slider item is centred.
     */
    private fun restoreListState() {
        faceListLayoutManager!!.setCenterScroll(true)
        if (presetListVisible) {
            presetLayout?.setVisibility(View.VISIBLE)
            categoryLayout?.setIndicatorPosition(0)
        } else if (shapeListShown) {
            presetLayout?.setVisibility(View.GONE)
            beautyListView!!.scrollToPosition(0)
            scrollToShape(faceShapeViewModel!!.selectedItem.value as FaceShape)
        } else {
            presetLayout?.setVisibility(View.GONE)
            scrollToBeauty(listAdapter!!.selectedPosition)
        }
    }

    /**
     * More than one item shows the list; zero or one item shows the tutorial instead.
     */
    private fun updatePresetVisibility() {
        val count: Int = if (presetListAdapter != null) presetListAdapter!!.itemCount else 0
        if (count > 1) {
            presetTutorialLayout?.setVisibility(View.GONE)
            presetListView?.setVisibility(View.VISIBLE)
        } else {
            presetTutorialLayout?.setVisibility(View.VISIBLE)
            presetListView?.setVisibility(View.GONE)
        }
    }

    /**
     * Takes the current state as the baseline for revertChanges. It records the type, the
     * shape-row state and the preset visibility, and has each view model save. The selected
     * position is read after both lists are rebuilt.
     */
    fun saveState() {
        savedType = type
        savedShapeListShown = shapeListShown
        faceBeautyViewModel!!.save()
        faceShapeViewModel!!.save()
        presetViewModel.save()
        refreshShapeList()
        refreshBeautyList()
        savedSelectedPosition = listAdapter!!.selectedPosition
        restoreListState()
        savedPresetListVisible = presetListVisible
    }

    /**
     * Turns the host's snapshot into a preset thumbnail. On an IO thread, Glide resizes the bitmap
     * to a 54dp override, blocking on submit().get(), and the result is written to a file; the
     * file's path goes to savePreset on the main thread.
     */
    private fun savePresetFromImage() {
        val disposable: Disposable = observeOnMainSingle(
            subscribeOnIoSingle(
                listener!!.getSnapshot()
                    .flatMap { bitmap: Bitmap ->
                        // Downscale the snapshot to a thumbnail
                        Single.just(
                            Glide.with(this@EditReshapeBottomView)
                                .asBitmap()
                                .apply(GlideRequestOptions.overrideOf(DensityUtils.dpToPx(54f)))
                                .load(bitmap)
                                .submit()
                                .get()
                        )
                    }
                    .map { bitmap: Bitmap ->
                        BitmapSaver.INSTANCE.saveToFile(bitmap)
                    })
        )
            .subscribe({ file: File ->
                savePreset(file.absolutePath)
            }, { e -> })
        addToDisposables(disposable, disposables)
    }

    /**
     * Builds and stores a new preset from the current powers. The stored counter is bumped first
     * and gives the name, so with a counter of 2 the new preset is "MY3". With no selected shape,
     * the shape entry is (NONE, 0). The model starts with id -1; the id returned by the insert
     * replaces it, and only then is the preset applied, on the main thread.
     */
    private fun savePreset(thumbnailPath: String) {
        updateAddButton(true)
        val presetCount: Long = AppPreferences.getInstance().reshapePresetCount + 1L
        AppPreferences.getInstance().reshapePresetCount = presetCount
        val selectedFaceShape: FaceShape? =
            faceShapeViewModel!!.getSelectedFaceShape(faceShapeViewModel!!.currentTrackId)
        val name: String = "MY$presetCount"
        val powerMap: Map<Beauty, BeautyPowerValue> = faceBeautyViewModel!!.powerMap
        val shapePower = if (selectedFaceShape == null) {
            Pair(FaceShape.NONE, 0.0f)
        } else {
            Pair(selectedFaceShape, faceShapeViewModel!!.getPower(selectedFaceShape))
        }
        val preset = ReshapePresetModel(-1, name, thumbnailPath, powerMap, shapePower, correctionOn)
        val disposable: Disposable = subscribeOnIoSingle(presetViewModel.insertPreset(preset))
            .subscribe({ id: Long ->
                preset.id = id.toInt()
                HandlerUtils.runOnMainThread { applyInsertedPreset(preset) }
            }, { e: Throwable ->
                e.printStackTrace()
            })
        addToDisposables(disposable, disposables)
    }

    /**
     * Binds the stored preset to the current face track, appends it to the list, opens the preset
     * tab and marks the preset as selected.
     */
    private fun applyInsertedPreset(preset: ReshapePresetModel) {
        presetViewModel.putPreset(faceBeautyViewModel!!.currentTrackId, preset)
        presetListAdapter?.addList(preset)
        onPresetAdded()
        presetListAdapter?.selectItem(preset)
    }

    /**
     * The add button is off when both the beauty and the shape powers are at their defaults, or
     * when forceDisable is set. A missing view model does not count as default, so before
     * setBeautyViewModel the button is enabled unless forced.
     */
    fun updateAddButton(forceDisable: Boolean = false) {
        val shapeAllZero: Boolean = faceShapeViewModel?.isAllDefault == true
        val beautyAllZero: Boolean =
            if (faceBeautyViewModel != null) faceBeautyViewModel!!.isAllDefault() else false
        if (beautyAllZero && shapeAllZero || forceDisable) {
            presetSaveBtn?.setImageResource(R.drawable.edit_face_addface_off)
            presetSaveBtn?.setEnabled(false)
        } else {
            presetSaveBtn?.setImageResource(R.drawable.edit_face_addface_on)
            presetSaveBtn?.setEnabled(true)
        }
    }

    /**
     * Horizontal shift that centres a shape icon rather than its container. For example, a
     * 200px-wide container with the icon spanning 150..190 has an icon centre of 170, which is
     * past the half-width of 100, giving 70. An icon left of centre, or a missing icon or
     * container, gives 0.
     */
    private fun calculateCenterOffset(shapeContainer: View?, shapeIcon: View?): Int {
        if (shapeIcon != null) {
            val iconCenter: Int = (shapeIcon.left + shapeIcon.right) / 2
            if (beautyListView!!.layoutManager as CenterLayoutManager? != null && shapeContainer != null
                && shapeContainer.width / 2 < iconCenter
            ) {
                return iconCenter - shapeContainer.width / 2
            }
        }
        return 0
    }

    /**
     * Creates the resource helper, the adapter and its callbacks, and the centring layout manager.
     * It then adds the item spacing, a scroll listener that keeps the tab in step with the list,
     * and a touch listener that records user scrolling.
     */
    private fun initBeautyList() {
        beautyResourceHelper =
            BeautyResourceHelper(getContext())
        val listListener: GalleryReshapeListAdapter.Listener =
            object : GalleryReshapeListAdapter.Listener {
                override fun onClickBeautyItem(item: FaceBeautyListItem) {
                    selectBeauty(item.beauty)
                    Analytics.sendEventWithParams(
                        "edit",
                        "distortion",
                        "menuSelect",
                        MapUtils2.mapOf(
                            PairFactory.create(
                                "Distortion_menu",
                                item.beauty.keyName
                            ),
                            PairFactory.create("MT", "video")
                        )
                    )
                }

                // Shape pick: marks the shape side active, publishes the shape, tells the host,
                // centres the shape's icon, and sets the beauty selection to NONE before
                // redrawing.
                override fun onClickShapeItem(item: FaceShapeListItem) {
                    type = TYPE.SHAPE
                    listAdapter!!.selectedPosition = 1
                    Analytics.sendEventWithParams(
                        "edit",
                        "distortion",
                        "menuSelect",
                        MapUtils2.mapOf(
                            PairFactory.create(
                                "Distortion_menu",
                                item.faceShape.keyName
                            ),
                            PairFactory.create("MT", "video")
                        )
                    )
                    this@EditReshapeBottomView.faceShapeViewModel!!.selectedItem.onNext(item.faceShape)
                    listener!!.onClickShapeItem(item)
                    scrollToShape(item.faceShape)
                    faceBeautyViewModel!!.setSelectedItem(Beauty.NONE)
                    listAdapter!!.notifyDataSetChanged()
                }

                // Toggles the shape row; nothing happens until the adapter has an animation
                // helper. Any fling is stopped first, and a callback bound to this view is
                // attached before each expand or collapse animation starts.
                override fun onclickFaceButton() {
                    val animationHelper: AnimationHelper =
                        listAdapter!!.animationHelper ?: return
                    shapeListShown = !shapeListShown
                    listener!!.onShapeListToggled(shapeListShown)
                    beautyListView!!.stopScroll()
                    if (shapeListShown) {
                        type = TYPE.SHAPE
                        animationHelper.setListener(
                            ExpandAnimationCallback(
                                this@EditReshapeBottomView
                            )
                        )
                        animationHelper.animateExpand()
                    } else {
                        animationHelper.setListener(
                            ResetBeautyAnimationCallback(
                                this@EditReshapeBottomView
                            )
                        )
                        animationHelper.animateCollapse()
                    }
                }

                override fun isSelectedBeauty(): Boolean =
                    type == TYPE.BEAUTY


                override fun shapeListVisible(): Boolean =
                    shapeListShown

                override val faceShapeViewModel: FaceShapeViewModel get() =
                    this@EditReshapeBottomView.faceShapeViewModel!!

            }
        listAdapter = GalleryReshapeListAdapter(beautyResourceHelper!!, listListener)
        beautyListView!!.setAdapter(listAdapter)
        faceListLayoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        beautyListView!!.setLayoutManager(faceListLayoutManager)
        beautyListView!!.addItemDecoration(BeautyListDecoration())
        beautyListView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // The update runs for user scrolls, or for code-driven scrolls that do not centre
            // (snap 10). It skips a fling's settling phase unless the user touched the list, and
            // it is off entirely while needsRefresh is true.
            override fun onScrolled(recyclerView: RecyclerView, distanceDx: Int, distanceDy: Int) {
                // Keep the category tab in sync with the first visible item
                if ((touched || snapPreference != 10) &&
                    (recyclerView.scrollState != RecyclerView.SCROLL_STATE_SETTLING || touched) &&
                    !needsRefresh
                ) {
                    // When the list cannot scroll further right, the last adapter position stands
                    // in for the first visible one; with 12 items, for example, position 11 is
                    // checked.
                    val canScroll: Boolean = beautyListView!!.canScrollHorizontally(1)
                    val firstPosition: Int = if (canScroll)
                        (beautyListView!!.getLayoutManager() as LinearLayoutManager).findFirstVisibleItemPosition()
                    else
                        listAdapter!!.itemCount - 1
                    if (listAdapter!!.isInBeautyList(firstPosition)) {
                        val item: FaceBeautyListItem =
                            listAdapter!!.getBeautyItem(firstPosition)!!
                        val faceLocationType: FaceLocationType =
                            faceBeautyViewModel!!.getFaceLocationType(item.beauty)
                        if (faceLocationType != FaceLocationType.NONE) {
                            updateFaceLocationTab(faceLocationType)
                        }
                    } else {
                        // A position that is not a beauty item maps to the first face location.
                        updateFaceLocationTab(faceBeautyViewModel!!.getFirstFaceLocationType())
                    }
                }
            }
        })
        // Returning false leaves the touch to the RecyclerView; the listener only records that the
        // user is now driving the scroll.
        View.OnTouchListener { view: View?, event: MotionEvent? ->
            touched = true
            needsRefresh = false
            false
        }.also(beautyListView!!::setOnTouchListener)
    }

    private fun scrollToBeauty(selectedPosition: Int) {
        beautyListView!!.post(Runnable { scrollToBeautyPosition(selectedPosition) })
    }

    /**
     * Jumps without animation, then, once laid out, centres the item by measuring it; the tab
     * follows the item's face location. The position must hold a beauty item, or the !! below
     * throws.
     */
    private fun scrollToBeautyPosition(i: Int) {
        beautyListView!!.scrollToPosition(i)
        beautyListView!!.post(Runnable {
            centerScrollForPosition(i)
        })
        val item: FaceBeautyListItem = listAdapter!!.getBeautyItem(i)!!
        val faceLocationType: FaceLocationType =
            faceBeautyViewModel!!.getFaceLocationType(item.beauty)
        if (faceLocationType != FaceLocationType.NONE) {
            updateFaceLocationTab(faceLocationType)
        }
    }

    private fun initScroller() {
        smoothScroller =
            object : LinearSmoothScroller(context) {
                // Returns how far to move the target. -1 and any other value besides 10 use the
                // library rule (-1 is SNAP_TO_START). For 10, a box of 0..1000 and a view at
                // 700..800 give 500 - 750 = -250, which shifts the view left to the centre.
                override fun calculateDtToFit(
                    viewStart: Int,
                    viewEnd: Int,
                    boxStart: Int,
                    boxEnd: Int,
                    snapPreference: Int
                ): Int =
                    when (snapPreference) {
                        -1 -> {
                            super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference)
                        }
                        // 10 centers the target view in the list
                        10 -> {
                            (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
                        }
                        else -> {
                            (super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference))
                        }
                    }


                override fun calculateTimeForScrolling(dx: Int): Int {
                    // snapPreference here is the view's field, the same value that
                    // getHorizontalSnapPreference hands to calculateDtToFit. -1
                    // (RecyclerView.NO_POSITION) keeps the library timing, and any other value
                    // doubles it.
                    val baseWeight: Int = if (snapPreference == RecyclerView.NO_POSITION) 1 else 2
                    return baseWeight * (super.calculateTimeForScrolling(dx))
                }

                override fun getHorizontalSnapPreference(): Int {
                    return snapPreference
                }
            }
        categoryLayout!!.setAnimation(true)
        categoryLayout!!.setUnderLine(false)
        categoryLayout!!.setCustomTabView(
            R.layout.edit_common_category_list_item,
            R.id.category_name
        )
        // Tab clicks go to onCategoryClick; tab indexes follow the list built in showCategories,
        // with the preset tab at 0.
        categoryLayout!!.setOnItemClickListener(EditTabLayout.OnStyleClickListener { position: Int ->
            onCategoryClick(
                position
            )
        })
    }

    /**
     * Tab 0 is the preset tab. For any other tab, the presets are hidden, the indicator moves, and
     * the list scrolls to the location's first slider item and selects it. When the location's
     * index is 1, the list scrolls to position 0 instead, and no item is selected while the shape
     * side is active.
     */
    private fun onCategoryClick(position: Int) {
        if (position == 0) {
            Analytics.sendEventWithParams(
                "edit",
                "distortion",
                "my",
                MapUtils2.mapOfPairs(
                    PairFactory.create(
                        "Preset_Count",
                        presetViewModel.presetList.size
                    )
                )
            )
            onPresetAdded()
            return
        }
        presetListVisible = false
        presetLayout?.setVisibility(View.GONE)
        val type: FaceLocationType = faceBeautyViewModel!!.getFaceLocationType(position)
        updateFaceLocationTab(type)
        // updateFaceLocationTab has just stored the location in the field, so the next two lines
        // read the location that was tapped.
        val pos: Int = faceBeautyViewModel!!.indexOfFaceLocationType(faceLocationType)
        val faceBeauty: Beauty? = faceBeautyViewModel?.getFirstBeautyItem(faceLocationType)
        if (faceBeauty != null) {
            val scrollTo: Int = listAdapter!!.findPosition(faceBeauty)
            if (scrollTo != -1) {
                if (pos == 1) {
                    smoothScrollToPosition(0, -1)
                    if (this.type != TYPE.SHAPE) {
                        selectFaceLocation(faceLocationType, true)
                    }
                } else {
                    smoothScrollToPosition(scrollTo, -1)
                    selectFaceLocation(faceLocationType, true)
                }
            }
        }
        listAdapter!!.notifyDataSetChanged()
        // The add button is checked again only when the preset in presetRelay is not one of the
        // saved presets, so an applied saved preset keeps the button disabled.
        if (!presetViewModel.presetList.contains(
                NullableValue.requireValue(
                    presetViewModel.presetRelay
                ).second
            )
        ) {
            updateAddButton()
        }
    }

    /**
     * Example: an item with left 300 and width 100 has its centre at 350, and a list 600 wide has
     * its centre at 300, so scrollBy(50) brings the item to the middle. Nothing happens if the
     * holder is not laid out yet.
     */
    private fun centerScrollForPosition(pos: Int) {
        val vh: RecyclerView.ViewHolder? = beautyListView!!.findViewHolderForAdapterPosition(pos)
        if (vh != null) {
            val v: View = vh.itemView
            val itemCenter: Int = v.left + v.width / 2
            val listCenter: Int = beautyListView!!.width / 2
            val delta: Int = itemCenter - listCenter
            beautyListView!!.scrollBy(delta, 0)
        }
    }

    /**
     * Selects a slider item by key name; a name that matches no beauty changes nothing. The
     * centring scroll with snap 10 is posted, so it runs on a later pass of the main loop.
     */
    fun selectBeautyByKey(beautyKeyName: String?) {
        if (faceBeautyViewModel == null) return
        val targetItem: Beauty? =
            faceBeautyViewModel!!.beautyList.firstOrNull { beauty -> beauty.keyName == beautyKeyName }
        if (targetItem != null) {
            selectBeauty(targetItem)
            val position: Int = listAdapter?.findPosition(targetItem) ?: return
            beautyListView?.post { smoothScrollToPosition(position, 10) }
        }
    }

    /**
     * Matches category names without regard to case, so "Eyes" selects the EYE tab; any other name
     * selects tab 0, the preset tab.
     */
    fun selectCategory(
        category: String
    ) {
        val lower: Map<String, FaceLocationType> = mapOf(
            "face" to FaceLocationType.FACE,
            "eyes" to FaceLocationType.EYE,
            "eyebrows" to FaceLocationType.EYEBROW,
            "nose" to FaceLocationType.NOSE,
            "lips" to FaceLocationType.MOUTH
        )
        val faceLocationType: FaceLocationType = lower[category.lowercase()] ?: FaceLocationType.NONE
        val index:Int = if(faceLocationType == FaceLocationType.NONE) 0 else faceBeautyViewModel!!.indexOfFaceLocationType(faceLocationType)
        categoryLayout?.setSelectedPosition(index)
    }

    companion object {
        /**
         * The number of used items at which confirming first offers to save a preset.
         */
        private const val DEFAULT_PRESET_COUNT: Int = 3
    }

    fun isBeautyType(): Boolean = type.isBeauty

    fun isPresetListVisible(): Boolean = presetListVisible

    fun isShapeListVisible(): Boolean = shapeListShown

    fun isShapeType(): Boolean = type.isShape

    /**
     * Undo. The view models roll back to their saved state, and the shape row snaps open or shut
     * without animation to match the baseline. The type and the selection are restored, the lists
     * are rebuilt and scrolled, and the side buttons show the stored side of the last selected
     * beauty.
     */
    fun revertChanges() {
        faceBeautyViewModel!!.undo()
        faceShapeViewModel!!.undo()
        presetViewModel.undo()
        shapeListShown = savedShapeListShown
        presetListVisible = savedPresetListVisible
        val animationHelper: AnimationHelper? =
            listAdapter!!.animationHelper
        if (animationHelper != null) {
            if (shapeListShown) {
                animationHelper.expandNow()
            } else {
                animationHelper.collapseNow()
            }
        }
        type = savedType
        refreshShapeList()
        refreshBeautyList()
        listAdapter!!.selectedPosition = savedSelectedPosition
        listAdapter!!.notifyDataSetChanged()
        restoreListState()
        val lastSelected: Beauty? = faceBeautyViewModel?.lastSelectedBeauty
        if (lastSelected != null) {
            val partialOption: PartialOption =
                faceBeautyViewModel!!.getPartial(
                    faceBeautyViewModel!!.currentTrackId,
                    lastSelected
                )
            leftButton?.setSelected(partialOption == PartialOption.LEFT)
            centerButton?.setSelected(partialOption == PartialOption.ALL)
            rightButton?.setSelected(partialOption == PartialOption.RIGHT)
        }
        updateAddButton()
    }

    /**
     * Clears every edit. Correction goes off and is reported with triggerUpdate false. The first
     * face location is selected without telling the host, and its tab (1) is shown. All view
     * models are reset, the list is rebuilt, the presets are reloaded, and no preset stays
     * selected (-1).
     */
    fun resetAll() {
        correctionOn = false
        listener?.onCorrectionChanged(false, false)
        bgCorrectionBtn?.setSelected(correctionOn)
        val firstFaceLocationType: FaceLocationType? =
            faceBeautyViewModel?.getFirstFaceLocationType()
        if (firstFaceLocationType != null) {
            selectFaceLocation(firstFaceLocationType, false)
            categoryLayout?.setSelectedPosition(1)
            beautyListView?.scrollToPosition(0)
        }
        faceBeautyViewModel!!.resetAll()
        faceShapeViewModel!!.reset()
        presetViewModel.reset()
        faceBeautyViewModel?.createFaceBeautyItemList()?.also { list ->
            listAdapter!!.setFaceBeautyList(list)
        }
        updateAddButton()
        subscribePresetList()
        presetListAdapter?.setSelectedIdx(-1)
    }

    /**
     * Runs once the beauty data is ready. Tab 0 is the "my" preset label, followed by one tab per
     * face location; tab 1 starts selected, the first slider item of the first location is
     * selected, and this state becomes the first baseline.
     */
    private fun showCategories() {
        val categoryList: MutableList<Int> = ArrayList()
        categoryList.add(R.string.edit_reshape_my)
        categoryList.addAll(faceBeautyViewModel!!.getFaceLocationResIdList())
        categoryLayout!!.setCategoryList(categoryList)
        categoryLayout!!.setSelectedPosition(1)
        refreshBeautyList()
        selectFaceLocation(faceBeautyViewModel!!.getFirstFaceLocationType(), false)
        savedType = TYPE.BEAUTY
        savedSelectedPosition = listAdapter!!.selectedPosition
        faceBeautyViewModel!!.save()
    }

    /**
     * Clears any shape-icon offset, then centres the adapter's selected position with snap 10; a
     * negative position (nothing selected) does nothing.
     */
    private fun centerSelectedShape() {
        val position: Int = listAdapter!!.selectedPosition
        if (position >= 0) {
            faceListLayoutManager!!.setCenterOffset(0)
            faceListLayoutManager!!.setCenterScroll(true)
            beautyListView!!.post(Runnable { smoothScrollToPosition(position, 10) })
        }
    }

    /**
     * Maps every beauty in the item list to its current power, zeros included.
     */
    fun getCurrentValues(): Map<Beauty, Float> {
        val map: MutableMap<Beauty, Float> = HashMap<Beauty, Float>()
        val beautyItems: List<FaceBeautyListItem> =
            faceBeautyViewModel!!.createFaceBeautyItemList()

        beautyItems.forEach {beautyIt ->
            val value: Float = faceBeautyViewModel!!.getPower(beautyIt.beauty)
            map[beautyIt.beauty] = value
        }

        return map
    }

    fun getBeautyResourceHelper(): BeautyResourceHelper? = beautyResourceHelper

    fun getBgCorrectionBtn(): View? = bgCorrectionBtn

    fun getCorrectionOn(): Boolean = correctionOn

    protected fun getFaceListLayoutManager(): CenterLayoutManager? = faceListLayoutManager

    protected fun setFaceListLayoutManager(faceListLayoutManager: CenterLayoutManager?) {
        this.faceListLayoutManager = faceListLayoutManager
    }

    fun getLastSelectedOption(): VipTooltipLayer.ListType = lastSelectedOption

    fun getType(): TYPE = type

    enum class TYPE {
        NONE, SHAPE, BEAUTY;

        val isBeauty: Boolean
            get() = this == BEAUTY

        val isNone: Boolean
            get() = this == NONE

        val isShape: Boolean
            get() = this == SHAPE
    }

    /**
     * Spacing rules: 17dp before the first item and after the last item, no gap after a face-shape
     * row, and 17dp on the right of every other item.
     */
    inner class BeautyListDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position: Int = parent.getChildAdapterPosition(view)
            val type: Int = listAdapter!!.getItemViewType(position)
            val itemCount: Int = listAdapter!!.itemCount
            if (position == 0) {
                outRect.left = DensityUtils.dpToPx(17f)
            } else if (position == itemCount - 1) {
                outRect.right = DensityUtils.dpToPx(17f)
            } else if (type == ViewType.FACE_SHAPE.ordinal) {
                return
            } else {
                outRect.right = DensityUtils.dpToPx(17f)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear() disposes the current subscriptions but leaves the container usable, so a later
        // setBeautyViewModel can add to it again.
        disposables.clear()
    }

    /**
     * Binds the panel to its data and must run before most other methods. Each stream below is
     * added to the shared container, and the presets are loaded once at the end.
     */
    fun setBeautyViewModel(
        faceBeautyViewModel: GalleryFaceBeautyViewModel,
        faceShapeViewModel: GalleryFaceShapeViewModel
    ) {
        this.faceShapeViewModel = faceShapeViewModel
        this.faceBeautyViewModel = faceBeautyViewModel
        presetViewModel.bindViewModels(faceBeautyViewModel, faceShapeViewModel)
        // The two init streams pass only true values and are handled on the main thread: beauty
        // data builds the tabs, and shape data fills the shape row.
        val subDataInit: Disposable = faceBeautyViewModel.onDataInitialized
            .filter { aBoolean -> aBoolean }
            .observeOn(Schedulers.mainThread())
            .subscribe { aBoolean -> showCategories() }
        val subShapeInit: Disposable = faceShapeViewModel.onDataInitialized
            .filter { aBoolean -> aBoolean }
            .observeOn(Schedulers.mainThread())
            .subscribe { aBoolean -> refreshFaceShapeList() }
        disposables.addAll(subDataInit, subShapeInit)
        // Any shape selection, power or track change rebuilds the shape row from the view model on
        // the main thread; the block below does the same for the beauty items.
        val subShapeUi: Disposable = composeObservableObserveOnMain<Any>(
            Observable.merge<Any>(
                faceShapeViewModel.onSelectedItem,
                faceShapeViewModel.onChangedPower,
                faceShapeViewModel.trackIdEvent
            )
        )
            .subscribe { any -> listAdapter!!.setFaceShapeList(faceShapeViewModel.createFaceShapeList()) }
        addToDisposables(subShapeUi, disposables)
        val subBeautyUi: Disposable = composeObservableObserveOnMain<Any>(
            Observable.merge<Any>(
                faceBeautyViewModel.onChangedPower,
                faceBeautyViewModel.onChangedSelectedItem,
                faceBeautyViewModel.trackIdEvent
            )
        )
            .subscribe { any -> listAdapter!!.setFaceBeautyList(faceBeautyViewModel.createFaceBeautyItemList()) }
        addToDisposables(subBeautyUi, disposables)
        // Only a change of the selected beauty updates the side buttons; selecting the same beauty
        // again is ignored.
        val subPartialState: Disposable = faceBeautyViewModel.onChangedSelectedItem
            .distinctUntilChanged()
            .subscribe { beauty -> updateBeautyPartialState(faceBeautyViewModel, beauty!!) }
        addToDisposables(subPartialState, disposables)
        // A new face track resets the side to ALL when the selected beauty supports sides.
        val subTrackId: Disposable = faceBeautyViewModel.trackIdEvent
            .distinctUntilChanged()
            .subscribe { trackId -> onTrackIdChanged(faceBeautyViewModel, trackId) }
        addToDisposables(subTrackId, disposables)
        // A power change means any preset applied to that track no longer matches, so it is
        // cleared and the add button is checked again.
        val subPowerChanged: Disposable = faceBeautyViewModel.onChangedPower
            .distinctUntilChanged()
            .subscribe { pair -> onPowerChanged(faceBeautyViewModel) }
        addToDisposables(subPowerChanged, disposables)
        subscribePresetList()
        val subPresetChange: Disposable =
            composeObservableObserveOnMain<List<ReshapePresetModel>>(presetViewModel.changeSubject)
                .subscribe { list -> refreshPresetListUi(list) }
        addToDisposables(subPresetChange, disposables)
        val subPresetSelect: Disposable = presetViewModel.trackPresetObservable
            .subscribe { presetItem: Pair<Int, ReshapePresetModel> ->
                selectPresetItem(
                    presetItem
                )
            }
        addToDisposables(subPresetSelect, disposables)
    }

    /**
     * Copies the new list into the view model and selects again the preset remembered by
     * showPresetManagement, or NONE. The remembered id is then reset to -1 so it applies only
     * once.
     */
    private fun refreshPresetListUi(list: List<ReshapePresetModel>) {
        presetViewModel.presetList.clear()
        presetViewModel.presetList.addAll(list)
        presetListAdapter?.setList(list)
        // Reselect the preset that was applied before the list changed
        val selected: ReshapePresetModel =
            list.firstOrNull { preset -> preset.id == presetViewModel.selectedTrackId }
                ?: ReshapePresetModel.NONE
        presetListAdapter?.selectItem(selected)
        presetViewModel.selectedTrackId = -1
        updatePresetVisibility()
    }

    private fun selectPresetItem(pair: Pair<Int, ReshapePresetModel>) {
        presetListAdapter?.selectItem(pair.second)
    }

    private fun onPowerChanged(faceBeautyViewModel: GalleryFaceBeautyViewModel) {
        presetViewModel.clearPreset(faceBeautyViewModel.currentTrackId)
        updateAddButton()
    }

    /**
     * Publishes the stored side of this beauty on the current track. The selector is shown and
     * reflects that side only for beauties with side options; otherwise it is hidden but keeps its
     * space (INVISIBLE).
     */
    private fun updateBeautyPartialState(
        faceBeautyViewModel: GalleryFaceBeautyViewModel,
        beauty: Beauty
    ) {
        val trackId: Int = faceBeautyViewModel.currentTrackId
        val partialOption: PartialOption =
            faceBeautyViewModel.getPartial(trackId, beauty)
        faceBeautyViewModel.currentPartialOption.onNext(partialOption)
        if (beauty.hasPartialOption) {
            leftButton?.setSelected(partialOption == PartialOption.LEFT)
            centerButton?.setSelected(partialOption == PartialOption.ALL)
            rightButton?.setSelected(partialOption == PartialOption.RIGHT)
            sideSelector?.setEnabled(true)
            sideSelector?.setVisibility(View.VISIBLE)
        } else {
            sideSelector?.setEnabled(false)
            sideSelector?.setVisibility(View.INVISIBLE)
        }
    }

    private fun onTrackIdChanged(faceBeautyViewModel: GalleryFaceBeautyViewModel, integer: Int?) {
        val selected = faceBeautyViewModel.getSelectedBeauty()
        if (selected.hasPartialOption) {
            faceBeautyViewModel.currentPartialOption.onNext(PartialOption.ALL)
            leftButton?.setSelected(false)
            centerButton?.setSelected(true)
            rightButton?.setSelected(false)
        }
    }

    fun setBgCorrectionBtn(paramView: View?) {
        bgCorrectionBtn = paramView
    }

    /**
     * Sets only the field; callers update the button and the host themselves, as onClickPreset
     * does.
     */
    fun setCorrectionOn(correctionOn: Boolean) {
        this.correctionOn = correctionOn
    }

    fun setLastSelectedOption(lastSelectedOption: VipTooltipLayer.ListType) {
        this.lastSelectedOption = lastSelectedOption
    }

    fun setOnBtnClickListener(listener: BtnClickListener?) {
        this.listener = listener
    }

    /**
     * Once set, applying a preset also restores the preset's background correction.
     */
    fun setPhotoLayout() {
        photoLayout = true
    }

    fun setPresetListVisible(presetListVisible: Boolean) {
        this.presetListVisible = presetListVisible
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
    }

    /**
     * Builds the analytics feature: key name to power for every non-zero beauty in the view
     * model's sorted order, plus the selected shape when it is not NONE and its power is non-zero.
     * For example, powers of eye 0.3 and nose 0 log only eye.
     */
    fun buildEditLog(): NClickFeature {
        val faceBeautyViewModel = faceBeautyViewModel
        val map: MutableMap<String, Float> = LinkedHashMap()
        if (faceBeautyViewModel != null) {
            val beautyMap: SortedMap<Long, Pair<Beauty, Float>>? =
                faceBeautyViewModel.getSortedBeautyMap()
            if (beautyMap != null) {
                for (item: Pair<Beauty, Float> in beautyMap.values) {
                    if (item.second != 0f) map[item.first.keyName] = item.second
                }
            }
        }
        val shape: FaceShape? = faceShapeViewModel?.selectedItem?.value as FaceShape?
        if (shape != null && shape != FaceShape.NONE) {
            val power: Float? = faceShapeViewModel?.getPower(shape)
            if (power != null && power != 0f) map[shape.keyName] = power
        }
        val isUsingPartial: Boolean =
            faceBeautyViewModel?.isUsingPartial() ?: false
        return NClickFeature.Reshape(
            map,
            isUsingPartial,
            null,
            presetViewModel.hasChanges(),
            ReshapeVipFeature.FACE_SIDE
        )
    }

    fun refresh() {
        // Rebuilds both the shape row and the beauty items from the view models.
        refreshShapeList()
        refreshBeautyList()
    }

    fun release() {
        // Disposes every subscription; any subscription added to the container after this is
        // disposed as soon as it is added.
        disposables.dispose()
    }

    /**
     * The video editor's form of buildEditLog: the same non-zero beauty and shape powers and
     * flags, as the EPNClickEvent that VideoEditLayout logs and keeps per edit mode.
     */
    fun buildNClickEvent(): EPNClickEvent {
        val map: MutableMap<BeautyBase, Number> = LinkedHashMap()
        // Unlike buildEditLog, this map's keys are the beauty and shape objects themselves, not
        // their key names.
        faceBeautyViewModel?.getSortedBeautyMap()?.values?.forEach { if (it.second != 0f) map[it.first] = it.second }
        val shape: FaceShape? = faceShapeViewModel?.selectedItem?.value as FaceShape?
        if (shape != null && shape != FaceShape.NONE) {
            val power: Float? = faceShapeViewModel?.getPower(shape)
            if (power != null && power != 0f) map[shape] = power
        }
        return EPNClickEvent.Reshape(
            usedValueMap = map,
            usedDistortionSide = faceBeautyViewModel?.isUsingPartial() ?: false,
            usedMyPreset = presetViewModel.hasChanges()
        )
    }

    /**
     * Back's close (VideoEditLayout.finishReshape): the panel's changes are taken back, as its
     * Cancel does; the panel stays visible, so hideAllBottomViews then closes it and brings back the edit bar and tabs.
     */
    fun hideView() {
        revertChanges()
    }

    private var reshapeTogglePartial: PartialOptionToggleView? = null

    fun setReshapeTogglePartial(reshapeTogglePartial: PartialOptionToggleView) {
        this.reshapeTogglePartial = reshapeTogglePartial
    }

    private var faceGuideIndex: Int = 0

    fun setFaceGuideIndex(index: Int) {
        faceGuideIndex = index
    }

    /** The beauty view model set by setBeautyViewModel, for the list's animation callbacks. */
    internal val beautyViewModel: GalleryFaceBeautyViewModel?
        get() = faceBeautyViewModel

    /** The reshape list's adapter, for callbacks that redraw its rows. */
    internal val reshapeAdapter: GalleryReshapeListAdapter?
        get() = listAdapter

    /** The shape view model set by setBeautyViewModel, for the list's animation callbacks. */
    internal val shapeViewModel: GalleryFaceShapeViewModel?
        get() = faceShapeViewModel
}

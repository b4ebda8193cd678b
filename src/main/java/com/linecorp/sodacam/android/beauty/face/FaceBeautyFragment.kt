/*
 * Drives the face tab of the camera beauty panel, switching among a top-level face beauty list, a
 * face-ratio detail list and a face shape list, and keeping the shared seek bar and the preview
 * distortion in step with the selection. onCreateView binds the three RecyclerViews, then
 * onActivityCreated builds their adapters and subscribes to the activity-scoped view models in a
 * fixed order. Taps on the adapters are forwarded to the view models, and the view models' streams
 * flow back to rebuild adapter items, reconfigure the seek bar, apply power or shape through
 * DistortionApplier, and animate one list in and another out. Every subscription goes into one
 * CompositeDisposable that onDestroy disposes before saving the top list's scroll state.
 */
package com.linecorp.sodacam.android.beauty.face

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.beauty.Beauty2DepthType
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.beauty.TabFragmentListener
import com.linecorp.sodacam.android.beauty.start1DepthListAnimation
import com.linecorp.sodacam.android.beauty.start2DepthAnimation
import com.linecorp.sodacam.android.beauty.face.beauty.CameraFaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyListAdapter
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyListItem
import com.linecorp.sodacam.android.beauty.face.beauty.AdvancedTwoDepthListAdapter
import com.linecorp.sodacam.android.beauty.face.shape.CameraFaceShapeViewModel
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapeListAdapter
import com.linecorp.sodacam.android.beauty.face.shape.HorizontalRecyclerViewItemDecoration
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.CameraSeekBarViewModel
import com.linecorp.sodacam.android.camera.FoldStateViewModel
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.viewmodel.CameraActivityViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.style.StyleViewModel
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.CategoryType
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function3
import unnamed.AnalyticsLogger
import unnamed.BeautyKeyNames
import unnamed.ColorResolver
import unnamed.DensityUtils
import unnamed.DistortionApplier
import unnamed.FeatureFlags
import unnamed.MakeupStreamTransformer
import com.linecorp.sodacam.android.style.model.StyleItem
import com.linecorp.sodacam.android.utils.addTo
import com.linecorp.sodacam.android.utils.observeOnMainThread as mainThread

class FaceBeautyFragment : Fragment() {

    /**
     * All view models are scoped to the activity, so selections, powers and saved list state
     * outlive this fragment and are shared with the other beauty tabs.
     */
    private val beautyViewModel by activityViewModels<BeautyViewModel>()
    private val cameraSeekBarViewModel by activityViewModels<CameraSeekBarViewModel>()
    private val foldStateViewModel by activityViewModels<FoldStateViewModel>()
    private val cameraRatioViewModel by activityViewModels<CameraRatioViewModel>()
    private val faceBeautyViewModel by activityViewModels<CameraFaceBeautyViewModel>()
    private val faceShapeViewModel by activityViewModels<CameraFaceShapeViewModel>()
    private val qualityModeViewModel by activityViewModels<QualityModeViewModel>()
    private val colorLightViewModel by activityViewModels<ColorLightViewModel>()
    private val styleViewModel by activityViewModels<StyleViewModel>()
    private val cameraActivityViewModel by activityViewModels<CameraActivityViewModel>()

    /**
     * Assigned in onCreateView, so the init methods must run only after the view exists.
     */
    private lateinit var faceBeautyRecyclerView: RecyclerView
    /**
     * Created in initRecyclerViews and read through safe calls, so scroll, restore and save
     * requests made before that step are skipped.
     */
    private var beautyLayoutManager: CenterLayoutManager? = null
    private val beautyListAdapter = FaceBeautyListAdapter()

    private lateinit var faceShapeRecyclerView: RecyclerView
    private var faceShapeLayoutManager: LinearLayoutManager? = null
    private val faceShapeListAdapter = FaceShapeListAdapter()

    private lateinit var twoDepthRecyclerView: RecyclerView
    /**
     * Lazy because requireActivity throws if no activity is attached, so the first use (in
     * initRecyclerViews) has to come after attachment.
     */
    private val twoDepthListAdapter:AdvancedTwoDepthListAdapter by lazy { AdvancedTwoDepthListAdapter(requireActivity(),
            object : AdvancedTwoDepthListAdapter.ItemClickListener {
                override fun onItemClicked(faceBeautyListItem: FaceBeautyListItem) {
                    AnalyticsLogger.logEvent("camera", "distortion",
                            "beautyPartsBtn","Distortion_menu:" + faceBeautyListItem.beauty.keyName)
                    // Routes the tap through the view model, and the onSelected2DepthItem
                    // subscriptions in initFaceBeautyEvents and initRx then refresh both lists and
                    // the seek bar.
                    faceBeautyViewModel.select2DepthItem(faceBeautyListItem.beauty)
                }
            }) }
    /**
     * Set from outside through setListener, and every call goes through a safe call, so events
     * raised before it is set are dropped.
     */
    private var listener: TabFragmentListener? = null
    /**
     * Holds every subscription made in the init methods, and onDestroy disposes it.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Wires the layout managers and adapters for all three lists and seeds their items from the
     * view models, and it must run before the event subscriptions that replace those items.
     */
    private fun initRecyclerViews() {
        beautyLayoutManager = CenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false).apply {
            // Passes half of the value DensityUtils.dp gives for 17.5dp as the centring offset.
            this.setCenterOffset(DensityUtils.dp(17.5f) / 2)
        }
        faceBeautyRecyclerView.adapter = beautyListAdapter
        faceBeautyRecyclerView.layoutManager = beautyLayoutManager
        faceBeautyRecyclerView.visibility = View.VISIBLE
        // A zero change duration stops the item animator from cross-fading rows whenever an item
        // power update rebuilds them.
        faceBeautyRecyclerView.itemAnimator?.changeDuration = 0

        // Applies the current style and app flags once up front, because the combined style stream
        // in initRx only updates the enable state when it emits.
        updateEnableState(
            styleViewModel.currentStyleItem,
            beautyViewModel.isAppDistortionEnabledInContentsValue(),
            beautyViewModel.isAppSkinBeautyEnabledInContentsValue()
        )
        beautyListAdapter.setItems(faceBeautyViewModel.createFaceBeautyItemList())

        twoDepthRecyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        twoDepthRecyclerView.adapter = twoDepthListAdapter


        // 얼굴 형 init
        faceShapeLayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Items are set before the decoration below, because getNormalSidePadding is given
        // faceShapeListAdapter.itemCount and would see zero items otherwise.
        faceShapeListAdapter.setItems(faceShapeViewModel.createFaceShapeList())
        val faceShapeLeftPadding = DensityUtils.dp(29f)
        val faceShapeRightPadding = DensityUtils.dp(29f)
        val paddingRightFirst = DensityUtils.dp(46f)
        faceShapeRecyclerView.layoutManager = faceShapeLayoutManager
        faceShapeRecyclerView.adapter = faceShapeListAdapter
        // The side padding is half of getNormalSidePadding's result, truncated by toInt, so a
        // result of 45 gives 22.
        faceShapeRecyclerView.addItemDecoration(
            HorizontalRecyclerViewItemDecoration(
                faceShapeLeftPadding,
                faceShapeRightPadding,
                (HorizontalRecyclerViewItemDecoration.getNormalSidePadding(
                    faceShapeRecyclerView,
                    faceShapeLeftPadding,
                    faceShapeRightPadding,
                    paddingRightFirst,
                    faceShapeListAdapter.itemCount.toFloat()
                ) / 2f).toInt()
            )
        )
    }

    /**
     * Handles top-list taps and subscribes the top list to selection, power, data and quality-mode
     * changes from the view models.
     */
    private fun initFaceBeautyEvents() {
        beautyListAdapter.setFaceBeautyItemClickListener(object : FaceBeautyListAdapter.FaceBeautyItemClickListener {
            override fun onBeautyItemSelected(faceBeautyListItem: FaceBeautyListItem) {
                // updateEnableState sets isEnabled, so taps on a disabled list are ignored
                // entirely.
                if (faceBeautyRecyclerView.isEnabled.not()) {
                    return
                }
                AnalyticsLogger.logEvent("camera", "distortion","beautyPartsBtn",
                        "Distortion_menu:" + faceBeautyListItem.beauty.keyName+ "," + nClickGct)
                // The face ratio entry does not select a beauty itself; it opens the 2-depth list
                // and clears the top-level selection so that no top-level item stays active.
                if (faceBeautyListItem.beauty.keyName == "faceratio") {
                    beautyViewModel.open2Depth(Beauty2DepthType.FACE_RATIO);
                    faceBeautyViewModel.setSelectedItem(Beauty.NONE)

                    // face ratio select event
                    if (!faceBeautyViewModel.getSelected2DepthItem().isValid) {
                        val defaultBeauty = faceBeautyViewModel.get2DepthBeautyList(CategoryType.MIDDLE_FACE).firstOrNull() ?: Beauty.NONE
                        faceBeautyViewModel.select2DepthItem(defaultBeauty)
                    }
                } else {
                    faceBeautyViewModel.setSelectedItem(faceBeautyListItem.beauty)
                }
            }

            override fun onFaceShapeItemSelected() {
                if (faceBeautyRecyclerView.isEnabled.not()) {
                    return
                }
                AnalyticsLogger.logEvent("camera", "distortion", "faceBtn", nClickGct)
                // Opening the face shape 2-depth list goes through beautyViewModel, whose
                // twoDepthInfo stream in initRx then runs showFaceShapeList.
                beautyViewModel.open2Depth(Beauty2DepthType.FACE_SHAPE) // face shape selected
                faceBeautyViewModel.setSelectedItem(Beauty.NONE)
                beautyViewModel.getShowFaceShapeTooltipEvent().onNext(false)
            }

            override fun onFaceShapeAnimationEnd() {
                beautyViewModel.getShowFaceShapeTooltipEvent().onNext(true)
            }
        })

        // Every power change is applied to the distortion first, and then only the list that is
        // currently visible has its row refreshed, with the number converted to Float.
        compositeDisposable.add(
            faceBeautyViewModel.onChangedPower.subscribe { pair ->
                DistortionApplier.instance.applyPower(qualityModeViewModel.qualityMode, pair.first, pair.second.toFloat())
                if (beautyViewModel.is2DepthListVisibleValue()) {
                    twoDepthListAdapter.updateItemPower(pair.first, pair.second.toFloat())
                } else {
                    beautyListAdapter.updateItemPower(pair.first, pair.second.toFloat())
                }
                listener?.onUpdateResetButtonState()
            }
        )

        // distinctUntilChanged rebuilds the list only when the selection actually changes, and the
        // seek bar and scroll are touched only when the top list is showing on the FACE tab.
        compositeDisposable.add(
            faceBeautyViewModel.onChangedSelectedItem
                .distinctUntilChanged()
                .subscribe { beauty ->
                    beautyListAdapter.setItems(faceBeautyViewModel.createFaceBeautyItemList())


                    if (!beautyViewModel.is2DepthListVisibleValue() &&
                        beautyViewModel.selectedBeautyTab == BeautyViewModel.Tab.FACE) {
                        if (beauty.isValid) {
                            updateSeekbarUi(beauty)
                            scrollFaceListToSelectedPosition()

                            beautyViewModel.getShowFaceShapeTooltipEvent().onNext(false)
                        } else {
                            // An invalid selection such as Beauty.NONE hides the seek bar instead
                            // of configuring it.
                            cameraSeekBarViewModel.emitVisibility(View.GONE, false)
                        }
                    }
                }
        )

        // This second subscription has no distinctUntilChanged, so every emission, repeats
        // included, records the click and redraws that row.
        compositeDisposable.add(
                faceBeautyViewModel.onChangedSelectedItem
                        .subscribe { beauty ->
                            FeatureFlags.recordClick(BeautyKeyNames.beautyKeyOf(beauty))
                            beautyListAdapter.notifyItemChanged(beautyListAdapter.getItemPosition(beauty))
                        }
        )

        faceBeautyViewModel.onSelected2DepthItem
                .subscribe { beauty ->
                    FeatureFlags.recordClick(BeautyKeyNames.beautyKeyOf(beauty))
                    beautyListAdapter.notifyItemChanged(beautyListAdapter.getItemPosition(beauty))
                }.addTo(compositeDisposable)

        compositeDisposable.add(
                faceShapeViewModel.selectedItem
                        .distinctUntilChanged()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // The header of the top list shows the selected face shape together
                            // with its current power.
                            beautyListAdapter.setHeader(it, faceShapeViewModel.getPower(it))
                        }
        )

        // skip(1) drops the stream's first value and filter keeps only true, so the list is
        // rebuilt on later true values, since initRecyclerViews already built the first one.
        compositeDisposable.add(faceBeautyViewModel.onDataInitialized
                .skip(1)
                .filter { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    beautyListAdapter.setItems(faceBeautyViewModel.createFaceBeautyItemList())
                })

        compositeDisposable.add(faceBeautyViewModel.dataChangedEvent
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    beautyListAdapter.setItems(faceBeautyViewModel.createFaceBeautyItemList())
                })

        // One quality mode value is pushed to all three adapters so that their rows stay
        // consistent.
        qualityModeViewModel.modeObservable
                .distinctUntilChanged()
                .mainThread()
                .subscribe { beautyListAdapter.setQualityMode(it); faceShapeListAdapter.setQualityMode(it); twoDepthListAdapter.setQualityMode(it) }
                .addTo(compositeDisposable)

        // scrollTo moves the list only when the position is above zero, so the first item and
        // missing items never cause a scroll.
        faceBeautyViewModel.onChangedScrollList
                    .distinctUntilChanged()
                    .mainThread()
                    .subscribe {
                        scrollTo(it)
                    }
                .addTo(compositeDisposable)
    }

    /**
     * Handles face shape taps and applies the selected shape and its power to the preview, the
     * seek bar and the top-list header.
     */
    private fun initFaceShapeEvents() {
        faceShapeListAdapter.setItems(faceShapeViewModel.createFaceShapeList())
        faceShapeListAdapter.setFaceShapeItemClickListener(object : FaceShapeListAdapter.FaceShapeItemClickListener {
            override fun onItemSelected(faceShape: FaceShape) {
                AnalyticsLogger.logEvent("camera", "distortion",  "faceShapeBtn","Distortion_menu:" + faceShape.keyName+ "," + nClickGct)
                faceShapeViewModel.selectedItem.onNext(faceShape)
            }
        })

        // Shapes are applied only while the 2-depth list is open on the FACE tab, and
        // distinctUntilChanged ignores reselecting the same shape.
        faceShapeViewModel.selectedItem
                .distinctUntilChanged()
                .filter { beautyViewModel.is2DepthListVisibleValue() && beautyViewModel.selectedBeautyTab == BeautyViewModel.Tab.FACE }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    DistortionApplier.instance.applyShape(qualityModeViewModel.qualityMode, it.id)
                    faceShapeListAdapter.setItems(faceShapeViewModel.createFaceShapeList())
                    // A shape with id 0L hides the seek bar, and any other id configures it with
                    // that shape's default and current power for the active quality mode.
                    if (it.id == 0L) {
                        cameraSeekBarViewModel.emitVisibility(View.GONE, false)
                    } else {
                        val defaultValue = it.getDefaultValue(
                                qualityModeViewModel.qualityMode == QualityMode.ORIGINAL,
                                qualityModeViewModel.qualityMode.isHdMode(),
                                qualityModeViewModel.qualityMode.isIPhoneMode()
                        )
                        cameraSeekBarViewModel.handleEvent(
                                CameraSeekBarViewModel.CameraSeekBarEvent(
                                        true,
                                        defaultValue,
                                        faceShapeViewModel.getPower(it)
                                )
                        )
                    }
                }
                .addTo(compositeDisposable)

        // Only power changes for the currently selected shape update the header, and with no
        // selection the filter returns false, so the change is dropped.
        faceShapeViewModel.onChangedPower
                .filter { it.first.id == faceShapeViewModel.selectedItem.value?.id ?: return@filter false }
                .subscribe { beautyListAdapter.setHeader(it.first, it.second.toFloat()) }
                .addTo(compositeDisposable)

        faceShapeViewModel.onDataInitialized
                .skip(1)
                .filter { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    faceShapeListAdapter.setItems(faceShapeViewModel.createFaceShapeList())
                    // Removes decorations from index 0 until none are left, so that exactly one
                    // decoration exists after the add below and padding is not stacked.
                    while (faceShapeRecyclerView.itemDecorationCount > 0){
                        faceShapeRecyclerView.removeItemDecoration(faceShapeRecyclerView.getItemDecorationAt(0))
                    }
                    // Rebuilt with 19dp sides, while initRecyclerViews uses 29dp, and the item
                    // count is read after the items are replaced just above.
                    val faceShapeLeftPadding = DensityUtils.dp(19f)
                    val faceShapeRightPadding = DensityUtils.dp(19f)
                    val paddingRightFirst = DensityUtils.dp(46f)
                    faceShapeRecyclerView.addItemDecoration(
                        HorizontalRecyclerViewItemDecoration(
                            faceShapeLeftPadding,
                            faceShapeRightPadding,
                            (HorizontalRecyclerViewItemDecoration.getNormalSidePadding(
                                faceShapeRecyclerView,
                                faceShapeLeftPadding,
                                faceShapeRightPadding,
                                paddingRightFirst,
                                faceShapeListAdapter.itemCount.toFloat()
                            ) / 2f).toInt()
                        )
                    )

                    // Restores the header from the current selection, since the face shape list
                    // has just been rebuilt.
                    faceShapeViewModel.selectedItem.value?.let { beautyListAdapter.setHeader(it, faceShapeViewModel.getPower(it)) }
                }
                .addTo(compositeDisposable)

    }



    /**
     * Subscribes to the 2-depth open state, aspect ratio, style and refresh streams, and all of
     * them depend on the adapters that the earlier init steps configured.
     */
    private fun initRx() {
        compositeDisposable.add(beautyViewModel.twoDepthInfo
                .distinctUntilChanged()
                .filter { beautyViewModel.selectedBeautyTab == BeautyViewModel.Tab.FACE }
                .subscribe {
                    // A visible FACE_RATIO info shows the face-ratio list, any other visible type
                    // shows the face shape list, and a hidden one returns to the top list.
                    if (it.isVisible) {
                        if(it.type == Beauty2DepthType.FACE_RATIO) {
                            FeatureFlags.recordClick("camera_beauty_faceratio")
                            show2DepthList()
                        } else {
                            FeatureFlags.recordClick("camera_face_shape")
                            showFaceShapeList()
                        }
                    } else {
                        showFaceBeautyList()
                    }
                })

        // Collapses the ratio, fold and color-light streams into one ratio: if the fold flag is
        // true with a bgTransparent ratio, or color light is on, the adapters get ONE_TO_ONE, and
        // otherwise they get the camera ratio unchanged.
        Observable.combineLatest(cameraRatioViewModel.observeRatio(), foldStateViewModel.getTableModeObservable(), colorLightViewModel.enabledStream, Function3<AspectRatioType, Boolean, Boolean, AspectRatioType> { t1, t2, t3 -> return@Function3 if ((t2 && t1.bgTransparent)|| t3) AspectRatioType.ONE_TO_ONE else t1 })
            .distinctUntilChanged()
            .subscribe {
                beautyListAdapter.setAspectRatioType(it)
                twoDepthListAdapter.setAspectRatioType(it)
                faceShapeListAdapter.setAspectRatioType(it)
            }.addTo(compositeDisposable)

        // The style, distortion flag and skin flag are combined into a Triple, so that any of them
        // changing re-evaluates the enable state and the selection.
        Observable.combineLatest(styleViewModel.styleChangeSubject.map { it.second }.distinctUntilChanged(),
                beautyViewModel.isAppDistortionEnabledInContents().distinctUntilChanged(), beautyViewModel.isAppSkinBeautyEnabledInContents().distinctUntilChanged(), Function3<StyleItem, Boolean, Boolean, Triple<StyleItem, Boolean, Boolean>> { t1, t2, t3 -> return@Function3 Triple(t1, t2, t3)})
                .compose(MakeupStreamTransformer())
                .subscribe { (style, isAppDistortionEnabledInContents, isAppSkinBeautyEnabledInContents) ->
                    updateEnableState(style, isAppDistortionEnabledInContents, isAppSkinBeautyEnabledInContents)
                    val sticker = style.sodaSticker
                    val hasLensBeauty = sticker?.hasLensBeauty ?: false
                    val hasStickerDistortion = sticker?.hasStickerDistortion ?: false
                    // Because && binds tighter than ||, the selection is cleared when the sticker
                    // has lens beauty or sticker distortion, or when the style is not
                    // beauty-blocked and app distortion is off, so with no sticker,
                    // isBeautyBlocked false and the flag false it clears.
                    if (hasLensBeauty || hasStickerDistortion || style.styleFeatures.isFeatureEnabled() && !isAppDistortionEnabledInContents) {
                        faceBeautyViewModel.setSelectedItem(Beauty.NONE)
                    }
                    // The second check clears any selection that the new enable state no longer
                    // allows.
                    if (!faceBeautyViewModel.isEnabled(faceBeautyViewModel.getSelectedBeauty())) {
                        faceBeautyViewModel.setSelectedItem(Beauty.NONE)
                    }
                    beautyListAdapter.setItems(faceBeautyViewModel.createFaceBeautyItemList())
                }
                .addTo(compositeDisposable)
        faceBeautyViewModel.onSelected2DepthItem
                .distinctUntilChanged()
                .subscribe {
                    // The 2-depth items are always rebuilt for the selected beauty's category, but
                    // the seek bar changes only when that list is visible on the FACE tab.
                    twoDepthListAdapter.setItems(faceBeautyViewModel.create2DepthBeautyItemList(it.category))

                    if (beautyViewModel.selectedBeautyTab == BeautyViewModel.Tab.FACE) {
                        if (beautyViewModel.is2DepthListVisibleValue()) {
                            updateSeekbarUi(it)
                        }
                    }
                }
                .addTo(compositeDisposable)

        // A face-ratio request that arrives through a scheme opens the 2-depth list, and the view
        // model's scheme is cleared once that is handled.
        faceBeautyViewModel.open2DepthListByScheme
                .filter { it.type == Beauty2DepthType.FACE_RATIO }
                .subscribe {
                    beautyViewModel.open2Depth(Beauty2DepthType.FACE_RATIO)
                    faceBeautyViewModel.clearScheme()
                }.addTo(compositeDisposable)

        // After a refresh, only the visible list is rebuilt, and the seek bar is updated from that
        // list's selection when the FACE tab is active.
        faceBeautyViewModel.updatedBeautyPower
                .mainThread()
                .subscribe {
                if (beautyViewModel.is2DepthListVisibleValue()) {
                    if (beautyViewModel.twoDepthInfoValue.type == Beauty2DepthType.FACE_RATIO) {
                        twoDepthListAdapter.setItems(faceBeautyViewModel.create2DepthBeautyItemList(currentTwoDepthCategoryType))
                        if (beautyViewModel.selectedBeautyTab == BeautyViewModel.Tab.FACE) {
                            updateSeekbarUi(faceBeautyViewModel.getSelected2DepthItem())
                        }
                    }
                } else {
                    beautyListAdapter.setItems(faceBeautyViewModel.createFaceBeautyItemList())
                    if (beautyViewModel.selectedBeautyTab == BeautyViewModel.Tab.FACE) {
                        updateSeekbarUi(faceBeautyViewModel.getSelectedBeauty())

                    }
                }
            }
            .addTo(compositeDisposable)
    }

    /**
     * Unlike scrollTo, this accepts position 0, so the first item can be centred, while -1 (not
     * found) is skipped.
     */
    private fun scrollFaceListToSelectedPosition() {
        val position = beautyListAdapter.getItemPosition(faceBeautyViewModel.getSelectedBeauty())
        if (position >= 0) {
            // Forces centring, and the scroll is posted so that it runs after any pending layout
            // from the item rebuild that usually comes just before.
            beautyLayoutManager?.setCenterScroll(true)
            faceBeautyRecyclerView.post {
                faceBeautyRecyclerView.smoothScrollToPosition(position)
            }
        }
    }

    private fun scrollTo(beauty: Beauty) {
        val position = beautyListAdapter.getItemPosition(beauty)
        if (position > 0) {
            beautyLayoutManager?.setCenterScroll(true)
            faceBeautyRecyclerView.post {
                faceBeautyRecyclerView.smoothScrollToPosition(position)
            }
        }
    }

    /**
     * Animates the top list out and the face-ratio list in, then fills it for the current category
     * and tells the listener which title to show.
     */
    private fun show2DepthList() {
        start1DepthListAnimation(faceBeautyRecyclerView, View.GONE)
        start2DepthAnimation(twoDepthRecyclerView, View.VISIBLE)

        val items = faceBeautyViewModel.create2DepthBeautyItemList(currentTwoDepthCategoryType)
        twoDepthListAdapter.setItems(items)

        listener?.on2DepthListShown(R.string.beauty_menu_faceratio)
    }



    private fun showFaceShapeList() {
        start1DepthListAnimation(faceBeautyRecyclerView, View.GONE)
        start2DepthAnimation(faceShapeRecyclerView, View.VISIBLE)
        faceShapeListAdapter.setItems(faceShapeViewModel.createFaceShapeList())

        // Unlike show2DepthList, the title is passed through ColorResolver.resolve rather than as
        // a raw resource id.
        listener?.on2DepthListShown(ColorResolver.resolve(R.string.beauty_menu_face))
    }

    /**
     * Hides whichever 2-depth list is visible (the face shape list is checked first) before
     * animating the top list back in and refreshing it.
     */
    private fun showFaceBeautyList() {
        if (faceShapeRecyclerView.visibility == View.VISIBLE) {
            start2DepthAnimation(faceShapeRecyclerView, View.GONE)
        } else if (twoDepthRecyclerView.visibility == View.VISIBLE) {
            start2DepthAnimation(twoDepthRecyclerView, View.GONE)
        }

        start1DepthListAnimation(faceBeautyRecyclerView, View.VISIBLE)
        beautyListAdapter.setItems(faceBeautyViewModel.createFaceBeautyItemList())

        listener?.onUpdateResetButtonState()
        // Passing null to the listener signals that no 2-depth list is showing.
        listener?.on2DepthListShown(null)

        scrollFaceListToSelectedPosition()
    }

    /**
     * Falls back to the first category when no valid 2-depth item is selected, and first() throws
     * if get2DepthCategoryTypes is empty.
     */
    private val currentTwoDepthCategoryType: CategoryType
        get() {
            val selectedItem = faceBeautyViewModel.getSelected2DepthItem()
            return if (selectedItem.isValid) selectedItem.category else faceBeautyViewModel.get2DepthCategoryTypes().first()
        }

    /**
     * A single calculated state drives the list's enabled flag and alpha, the view model's menu
     * flags and the adapter, so they cannot drift apart.
     */
    private fun updateEnableState(styleListItem: StyleItem,
                                  isAppDistortionEnabledInContents: Boolean,
                                  isAppSkinBeautyEnabledInContents: Boolean) {
        val state = beautyViewModel.calculateBeautyEnableState(styleListItem.styleFeatures, isAppDistortionEnabledInContents, isAppSkinBeautyEnabledInContents)
        faceBeautyRecyclerView.isEnabled = state.isRecyclerViewEnabled
        faceBeautyRecyclerView.alpha = state.recyclerViewAlpha
        faceBeautyViewModel.isEnableDistortionMenu = state.enableDistortion
        faceBeautyViewModel.isEnableSkinBeautyMenu = state.enableSkinBeauty
        beautyListAdapter.isEnableDistortionMenu = state.enableDistortion
    }

    /**
     * Valid beauties configure the seek bar with a default that depends on the quality mode, and
     * fullDuplex beauties use a centre offset, while invalid ones hide it.
     */
    private fun updateSeekbarUi(beauty: Beauty) {
        if (beauty.isValid) {
            val originalMode = qualityModeViewModel.qualityMode == QualityMode.ORIGINAL
            val mHdMode = qualityModeViewModel.qualityMode.isHighQualityMode
            val iPhoneMode = qualityModeViewModel.qualityMode.isIPhoneMode()
            cameraSeekBarViewModel.handleEvent(
                CameraSeekBarViewModel.CameraSeekBarEvent(
                    true,
                    beauty.getDefaultValue(originalMode, mHdMode, iPhoneMode),
                    faceBeautyViewModel.getPower(beauty),
                    if (beauty.fullDuplex) SodaPowerSeekBar.OffsetType.CENTER else SodaPowerSeekBar.OffsetType.DEFAULT
                )
            )
        } else {
            cameraSeekBarViewModel.emitVisibility(View.GONE, false)

        }
    }

    /**
     * The order matters: adapters and layout managers are built first, then the event and Rx
     * subscriptions, then the one-off smart-beauty animation and the restore of the saved scroll
     * state.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initRecyclerViews()
        initFaceBeautyEvents()
        initFaceShapeEvents()
        initRx()

        listener?.onUpdateResetButtonState()

        // fromSmartBeauty is reset after one use, so the face shape animation runs at most once
        // per smart-beauty entry.
        if (beautyViewModel.fromSmartBeauty) {
            if (faceShapeViewModel.selectedItem.value != null) {
                beautyListAdapter.startFaceShapeAnimation()
            }
            beautyViewModel.fromSmartBeauty = false
        }

        // Restores the scroll state that onDestroy saved on the shared view model.
        beautyViewModel.faceBeautyListState?.let {
            beautyLayoutManager?.onRestoreInstanceState(it)
        }
    }


    /**
     * Only inflates the layout and binds the three lists with their paddings, since adapters are
     * attached later in onActivityCreated.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_beauty_multi_2depth, container, false)

        faceBeautyRecyclerView = view.findViewById<RecyclerView>(R.id.one_depth_list_view)!!.apply {
            setPadding(DensityUtils.dp(7f), 0, DensityUtils.dp(18f), 0)
        }

        twoDepthRecyclerView = view.findViewById<RecyclerView>(R.id.two_depth_list_view)!!.apply {
            setPadding(DensityUtils.dp(12f), 0, DensityUtils.dp(0f), 0)
        }


        faceShapeRecyclerView = view.findViewById(R.id.face_shape_list_view)!!

        return view
    }

    /**
     * Subscriptions are disposed before the state is saved, so no stream can change the list while
     * it is being saved.
     */
    override fun onDestroy() {
        compositeDisposable.dispose()
        beautyViewModel.faceBeautyListState = beautyLayoutManager?.onSaveInstanceState()
        super.onDestroy()
    }

    /**
     * Resets face beauty, rebuilds the top list and moves the seek bar to the selected item's
     * power scaled by 100, so 0.35 becomes 35, and then resets face shapes.
     */
    fun reset() {
        faceBeautyViewModel.resetAll()
        beautyListAdapter.setItems(faceBeautyViewModel.createFaceBeautyItemList())
        cameraSeekBarViewModel.emitProgress((faceBeautyViewModel.getPower(faceBeautyViewModel.getSelectedBeauty()) * 100).toInt(), false)

        faceShapeViewModel.resetAndSave()
    }

    /**
     * Only one listener is held, and a later call replaces the earlier one.
     */
    fun setListener(listener: TabFragmentListener) {
        this.listener = listener
    }

    /**
     * Returns "GCT:preview" or "GCT:main" depending on the camera run mode, and it is appended to
     * the analytics labels.
     */
    private val nClickGct:String
        get() = "GCT:" + if (cameraActivityViewModel.runMode.runMode.isPreviewCamera()) "preview" else "main"

    companion object {
        const val TAG = "FaceBeautyFragment"
    }
}

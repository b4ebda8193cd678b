/*
 * Drives the advanced face-beauty tab. It shows a horizontal one-depth parts list, a two-depth
 * sub-list opened for the 3D nose parts, and the shared camera seek bar. The two lists swap places
 * with animations. Activity-scoped view models hold the state, and onActivityCreated subscribes to
 * their Rx streams. Those streams rebuild adapter items, apply distortion power, and push enable
 * state, aspect ratio and quality mode to both adapters. CameraAdvancedBeautyViewModel keeps two
 * selections: selectedItem for the one-depth list and selected2DepthItem for the two-depth list.
 * BeautyViewModel's two-depth visibility decides which list, and which selection, the seek bar
 * follows. onCreateView must bind the RecyclerViews before onActivityCreated wires them, and
 * onDestroy disposes every subscription and saves the list scroll state.
 */
package com.linecorp.sodacam.android.beauty.face

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.beauty.Beauty2DepthInfo
import com.linecorp.sodacam.android.beauty.Beauty2DepthType
import com.linecorp.sodacam.android.beauty.BeautyEnableState
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.beauty.TabFragmentListener
import com.linecorp.sodacam.android.beauty.start1DepthListAnimation
import com.linecorp.sodacam.android.beauty.start2DepthAnimation
import com.linecorp.sodacam.android.beauty.face.beauty.AdvancedBeautyListAdapter
import com.linecorp.sodacam.android.beauty.face.beauty.CameraAdvancedBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyListAdapter
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyListItem
import com.linecorp.sodacam.android.beauty.face.beauty.AdvancedTwoDepthListAdapter
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.CameraSeekBarViewModel
import com.linecorp.sodacam.android.camera.FoldStateViewModel
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.style.StyleViewModel
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.CategoryType
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function3
import unnamed.AnalyticsLogger
import unnamed.BeautyKeyNames
import unnamed.DensityUtils
import unnamed.DistortionApplier
import unnamed.FeatureFlags
import com.linecorp.sodacam.android.style.model.StyleItem
import com.linecorp.sodacam.android.utils.addTo
import com.linecorp.sodacam.android.utils.observeOnMainThread as asSafe

/**
 * 고급 탭 2Depth로 구현.
 */
@StabilityInferred(parameters = 0)
class AdvancedBeautyFragment : Fragment() {
    /**
     * These are activity-scoped, so their state outlives this fragment and is shared with other
     * camera fragments.
     */
    private val beautyViewModel: BeautyViewModel by activityViewModels()
    private val cameraSeekBarViewModel: CameraSeekBarViewModel by activityViewModels()
    private val foldStateViewModel: FoldStateViewModel by activityViewModels()
    private val cameraRatioViewModel: CameraRatioViewModel by activityViewModels()
    val faceBeautyViewModel: CameraAdvancedBeautyViewModel by activityViewModels()
    private val qualityModeViewModel: QualityModeViewModel by activityViewModels()
    private val colorLightViewModel: ColorLightViewModel by activityViewModels()
    private val styleViewModel: StyleViewModel by activityViewModels()

    /**
     * Assigned in onCreateView; reading it before that throws.
     */
    private lateinit var faceBeautyRecyclerView: RecyclerView
    /**
     * Created in initRecyclerViews and null until then, which is why the scroll and save paths
     * reach it through ?. calls.
     */
    private var beautyLayoutManager: CenterLayoutManager? = null
    private val beautyListAdapter = AdvancedBeautyListAdapter()
    /**
     * Lazy because requireActivity() throws until the fragment is attached; it is first touched in
     * initRecyclerViews, after attachment.
     */
    private val twoDepthListAdapter: AdvancedTwoDepthListAdapter by lazy {
        AdvancedTwoDepthListAdapter(requireActivity(),
            object : AdvancedTwoDepthListAdapter.ItemClickListener {
                override fun onItemClicked(item: FaceBeautyListItem) {
                    AnalyticsLogger.logEvent(
                        "camera",
                        "distortion",
                        "beautyPartsBtn",
                        "Distortion_menu:" + item.beauty.keyName
                    )
                    // Only records the selection in the view model; the list rebuild and seek bar
                    // update come from the getOnSelected2DepthItem subscription in initRx.
                    faceBeautyViewModel.selectNoseItem(item)
                }
            })
    }
    private lateinit var twoDepthRecyclerView: RecyclerView
    /**
     * Holds every subscription made in initFaceBeautyEvents and initRx, and is disposed once in
     * onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Set by the host through setListener; every call goes through ?., so without a listener the
     * reset-button and title updates are skipped.
     */
    private var listener: TabFragmentListener? = null

    /**
     * Wires one-depth list clicks and the view model streams that keep that list, the seek bar and
     * the applied distortion in step.
     */
    private fun initFaceBeautyEvents() {
        beautyListAdapter.setFaceBeautyItemClickListener(object : FaceBeautyListAdapter.FaceBeautyItemClickListener {
            override fun onFaceShapeItemSelected() {
            }

            override fun onFaceShapeAnimationEnd() {
            }

            override fun onBeautyItemSelected(item: FaceBeautyListItem) {
                // Clicks are dropped while updateEnableState has disabled the list.
                if (!faceBeautyRecyclerView.isEnabled) {
                    return
                }
                AnalyticsLogger.logEvent(
                    "camera",
                    "distortion",
                    "beautyPartsBtn",
                    "Distortion_menu:" + item.beauty.keyName
                )
                // The nose menu entry takes no power itself: it opens the 3D nose two-depth list
                // and clears the one-depth selection, so no seek bar targets it.
                if (item.beauty.keyName == "nose_menu") {
                    beautyViewModel.open2Depth(Beauty2DepthType.THREE_D_NOSE)
                    faceBeautyViewModel.setSelectedItem(Beauty.NONE)
                } else {
                    faceBeautyViewModel.setSelectedItem(item.beauty)
                }
            }
        })

        // 얼굴뷰티 적용
        compositeDisposable.add(faceBeautyViewModel.onChangedPower.subscribe { o: Any ->
            val (beauty, power) = o as Pair<Beauty, Float>
            // Power is applied to the renderer first, then written into whichever list is visible;
            // the hidden list picks up the new power only when it is rebuilt from the view model.
            DistortionApplier.instance.applyPower(qualityModeViewModel.qualityMode, beauty, power)
            if (beautyViewModel.is2DepthListVisibleValue()) {
                twoDepthListAdapter.updateItemPower(beauty, power)
            } else {
                beautyListAdapter.updateItemPower(beauty, power)
            }
            listener?.onUpdateResetButtonState()
        })
        // distinctUntilChanged stops a repeated emission of the same item from rebuilding the list
        // and resetting the seek bar again.
        val observable =
            faceBeautyViewModel.onChangedSelectedItem.distinctUntilChanged()
        compositeDisposable.add(observable
            .subscribe { item: Beauty? ->
                beautyListAdapter.setItems(faceBeautyViewModel.createFaceBeautyItemList())
                // The seek bar is only retargeted when this tab is selected and the one-depth list
                // is showing; the two-depth case is handled in initRx.
                if (beautyViewModel.selectedBeautyTab === BeautyViewModel.Tab.ADVANCED) {
                    if (!beautyViewModel.is2DepthListVisibleValue()) {
                        updateSeekbarUi(item!!, 0)
                    }
                }
            })
        // This stream has no distinct filter, so re-emitting the same item still records flag use
        // and redraws its row.
        compositeDisposable.add(faceBeautyViewModel.onChangedSelectedItem
            .subscribe { item: Beauty? ->
                FeatureFlags.recordUse(BeautyKeyNames.beautyKeyOf(item!!))
                beautyListAdapter.getItemPosition(item)
                beautyListAdapter.notifyItemChanged(beautyListAdapter.getItemPosition(item))
            })
        // skip(1) drops the value already present at subscription, since the list was built in
        // initRecyclerViews; only later true values, meaning the parts data arrived, rebuild the
        // list on the main thread.
        compositeDisposable.add(faceBeautyViewModel.onDataInitialized // 생성 시점 말고
            .skip(1)
            .filter { obj: Boolean -> obj }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // 파츠 데이터 불러왔을 때
                beautyListAdapter.setItems(faceBeautyViewModel.createFaceBeautyItemList())
            })
        // After a data change the items are rebuilt and the seek bar progress is resynced through
        // updateUi.
        compositeDisposable.add(faceBeautyViewModel.dataChangedEvent
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                beautyListAdapter.setItems(faceBeautyViewModel.createFaceBeautyItemList())
                updateUi()
            })
    }

    /**
     * updateEnableState runs before the first setItems, so the view model's distortion and skin
     * menu flags are already set when the item list is built.
     */
    private fun initRecyclerViews() {
        beautyLayoutManager = CenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // The offset is half of 17.5dp, i.e. 8.75dp, converted to pixels by DensityUtils.dp.
        beautyLayoutManager!!.setCenterOffset(DensityUtils.dp(17.5f) / 2)
        faceBeautyRecyclerView.adapter = beautyListAdapter
        faceBeautyRecyclerView.layoutManager = beautyLayoutManager
        faceBeautyRecyclerView.visibility = View.VISIBLE
        // A zero change duration makes notifyItemChanged redraws for power and selection instant
        // instead of animated.
        faceBeautyRecyclerView.itemAnimator
            ?.run { changeDuration = 0L }
        updateEnableState(
            styleViewModel.currentStyleItem,
            beautyViewModel.isAppDistortionEnabledInContentsValue(),
            beautyViewModel.isAppSkinBeautyEnabledInContentsValue()
        )
        beautyListAdapter.setItems(faceBeautyViewModel.createFaceBeautyItemList())
        twoDepthRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        twoDepthRecyclerView.adapter = twoDepthListAdapter
    }

    /**
     * Subscribes to the streams that swap the lists, adapt items to camera state, and react to
     * style contents, scheme requests and refresh events.
     */
    private fun initRx() {
        // The tab filter sits after distinctUntilChanged, so a visibility change made while
        // another tab is selected is dropped here and not replayed when this tab returns.
        val beautyListRxDisposable = beautyViewModel.is2DepthListVisible()
            .distinctUntilChanged()
            .filter { beautyViewModel.selectedBeautyTab === BeautyViewModel.Tab.ADVANCED }
            .asSafe()
            .subscribe { is2DepthListVisible: Boolean ->
                if (is2DepthListVisible) {
                    show2DepthList()
                } else {
                    show1DepthList()
                }
            }
        compositeDisposable.add(beautyListRxDisposable)

        val foldState = foldStateViewModel.getTableModeObservable()
        val cameraAspectRatio = cameraRatioViewModel.observeRatio()
        val colorLight = colorLightViewModel.enabledStream
        // Forces one-to-one styling when color light is on, or when the device is unfolded with a
        // transparent-background ratio. For example, unfolded=true with bgTransparent=true gives
        // ONE_TO_ONE, while folded with no color light passes the camera ratio through.
        // combineLatest emits only after all three sources have emitted at least once.
        val beautyAspectRotation = Observable.combineLatest(
            cameraAspectRatio,
            foldState,
            colorLight,
            Function3 { ratio: AspectRatioType, unfolded: Boolean, isColorLight: Boolean ->
                if ((unfolded && ratio.bgTransparent) || isColorLight) {
                    return@Function3 AspectRatioType.ONE_TO_ONE
                }
                ratio
            })
            .distinctUntilChanged()

        compositeDisposable.add(
            beautyAspectRotation.subscribe { type: AspectRatioType? ->
                beautyListAdapter.setAspectRatioType(type!!)
                twoDepthListAdapter.setAspectRatioType(type)
            }
        )

        // Both adapters get every distinct quality mode; updateSeekbarUi reads the same mode from
        // the view model for default values.
        val cameraQualityModeDisposable = qualityModeViewModel.modeObservable
            .distinctUntilChanged()
            .asSafe()
            .subscribe { mode ->
                twoDepthListAdapter.setQualityMode(mode!!)
                beautyListAdapter.setQualityMode(mode)
            }
        cameraQualityModeDisposable.addTo(compositeDisposable)

        // Scrolls the one-depth list to whatever item the view model requests, via scrollTo.
        val onChangedScrollListDisposable = faceBeautyViewModel.onChangedScrollList
            .distinctUntilChanged()
            .asSafe()
            .subscribe { item -> scrollTo(item!!) }
        onChangedScrollListDisposable.addTo(compositeDisposable)

        // Only the StyleItem half of the style pair is watched; it is joined with the two contents
        // flags into a Triple so all three drive one handler.
        val styleItemObservable = styleViewModel.styleChangeSubject
            .map { it.second }
            .distinctUntilChanged()
        val isAppDistortionEnabledObservable =
            beautyViewModel.isAppDistortionEnabledInContents().distinctUntilChanged()
        val isAppSkinBeautyEnabledObservable =
            beautyViewModel.isAppSkinBeautyEnabledInContents().distinctUntilChanged()
        val combinedObservable =
            Observable.combineLatest(styleItemObservable, isAppDistortionEnabledObservable,
                isAppSkinBeautyEnabledObservable,
                Function3 { t1: StyleItem, isAppDistortionEnabled: Boolean, isAppSkinBeautyEnabled: Boolean ->
                    Triple(
                        t1,
                        isAppDistortionEnabled,
                        isAppSkinBeautyEnabled
                    )
                })
        compositeDisposable.add(combinedObservable.asSafe().subscribe { (styleItem, isAppDistortionEnabled, isAppSkinBeautyEnabled) ->
            updateEnableState(styleItem, isAppDistortionEnabled, isAppSkinBeautyEnabled)
            // The selection is cleared when the style's features are off, its sticker carries its
            // own distortion, or app distortion is disabled. For example, a sticker with
            // hasStickerDistortion true clears it even when features are on.
            val isDistortionEnabledInContents = styleItem.styleFeatures.isFeatureEnabled()
            val hasStickerDistortion = styleItem.sodaSticker?.hasStickerDistortion == true

            // 왜곡이 아니거나 앱 타겟 왜곡 퍼츠 보여지거나 왜곡이 켜져 있지 않은 경우
            if (!isDistortionEnabledInContents || hasStickerDistortion || !isAppDistortionEnabled) {
                // selection 을 clear
                faceBeautyViewModel.setSelectedItem(Beauty.NONE)
            }
            listener?.onUpdateResetButtonState()
            // A second check runs after updateEnableState has pushed the new menu flags: an item
            // the view model now reports disabled also loses selection. The list is then rebuilt
            // to show both changes.
            if (!faceBeautyViewModel.isEnabled(faceBeautyViewModel.getSelectedBeauty())) {
                // selection 을 clear
                faceBeautyViewModel.setSelectedItem(Beauty.NONE)
            }
            beautyListAdapter.setItems(faceBeautyViewModel.createFaceBeautyItemList())
        })
        // Rebuilds the two-depth list for the selected item's category; the seek bar follows that
        // item only while the advanced tab shows the two-depth list.
        faceBeautyViewModel.onSelectedNoseItem.distinctUntilChanged()
            .subscribe { item ->
                twoDepthListAdapter.setItems(faceBeautyViewModel.createNoseBeautyItemList())
                if (beautyViewModel.selectedBeautyTab === BeautyViewModel.Tab.ADVANCED
                    && beautyViewModel.is2DepthListVisibleValue()
                ) {
                    updateSeekbarUi(item!!, 0)
                }
            }
            .addTo(compositeDisposable)

        // Scheme requests for the 3D nose open the two-depth list, and clearScheme consumes the
        // request; other two-depth types are filtered out.
        faceBeautyViewModel.open2DepthList
            .filter { it.type === Beauty2DepthType.THREE_D_NOSE }
            .subscribe { info: Beauty2DepthInfo ->
                beautyViewModel.open2Depth(Beauty2DepthType.THREE_D_NOSE)
                faceBeautyViewModel.clearScheme()
            }.addTo(compositeDisposable)

        // On refresh, the open list is chosen by BeautyViewModel's two-depth type rather than by
        // visibility. That list is rebuilt, and its selection drives the seek bar while this tab
        // is active.
        faceBeautyViewModel.updatedBeautyPower
            .asSafe().subscribe {
                if (beautyViewModel.twoDepthInfoValue.type === Beauty2DepthType.THREE_D_NOSE) { // refresh 명령 날아왔을 때, 3D 노즈가 열려 있으면.
                    twoDepthListAdapter.setItems(faceBeautyViewModel.createNoseBeautyItemList())
                    if (beautyViewModel.selectedBeautyTab === BeautyViewModel.Tab.ADVANCED) {
                        updateSeekbarUi(faceBeautyViewModel.getSelectedNoseItem(), 0)
                    }
                } else {
                    beautyListAdapter.setItems(faceBeautyViewModel.createFaceBeautyItemList())
                    if (beautyViewModel.selectedBeautyTab === BeautyViewModel.Tab.ADVANCED) {
                        updateSeekbarUi(faceBeautyViewModel.getSelectedBeauty(), 0)
                    }
                }
            }.addTo(compositeDisposable)
    }

    /**
     * 현재 선택된 얼굴 항목 위치로 스크롤 수행
     */
    private fun scrollFaceListToSelectedPosition(delayMs: Long = 0L) {
        // An unknown item gives a negative position and no scroll. The delay comes from
        // updateSeekbarUi, which passes 120ms after a list swap so the scroll starts once the
        // animation has run.
        val beauty = faceBeautyViewModel.getSelectedBeauty()
        val adapterPosition = beautyListAdapter.getItemPosition(beauty)
        if (adapterPosition >= 0) {
            beautyLayoutManager?.setCenterScroll(true)
            faceBeautyRecyclerView.postDelayed({
                faceBeautyRecyclerView.smoothScrollToPosition(adapterPosition)
            }, delayMs)
        }
    }

    private fun scrollTo(beauty: Beauty) {
        val adapterPosition = beautyListAdapter.getItemPosition(beauty)
        // Unlike scrollFaceListToSelectedPosition, this skips position 0 as well as unknown items.
        if (adapterPosition > 0) {
            beautyLayoutManager?.setCenterScroll(true)
            // post defers the scroll until after pending layout passes, so freshly set items are
            // measured first.
            faceBeautyRecyclerView.post {
                faceBeautyRecyclerView.smoothScrollToPosition(adapterPosition)
            }
        }
    }

    private fun show1DepthList() { // 2depth list 가 애니메이션에 의해 접히고, 1단 리스트가 나타난다.
        start2DepthAnimation(twoDepthRecyclerView, View.GONE, 120L)
        start1DepthListAnimation(faceBeautyRecyclerView, View.VISIBLE, 120L)
        // Rebuilding from the view model brings in powers changed while the two-depth list was
        // open; passing null to on2DepthListShown clears the two-depth title in the host.
        beautyListAdapter.setItems(faceBeautyViewModel.createFaceBeautyItemList())
        listener?.run {
            this.onUpdateResetButtonState() //리셋 버튼 최신화
            this.on2DepthListShown(null)
        }
        // 120ms matches the swap animation duration used above.
        updateSeekbarUi(faceBeautyViewModel.getSelectedBeauty(), 120L)
    }

    private fun show2DepthList() { // 1depth list 가 애니메이션에 의해 접히고, 2단 리스트가 나타난다.
        // These animations use their default durations, while the seek bar scroll is still delayed
        // 120ms.
        start1DepthListAnimation(faceBeautyRecyclerView, View.GONE)
        start2DepthAnimation(twoDepthRecyclerView, View.VISIBLE)
        twoDepthListAdapter.setItems(faceBeautyViewModel.createNoseBeautyItemList())
        updateSeekbarUi(faceBeautyViewModel.getSelectedNoseItem(), 120L)
        // Gives the host the nose menu title to show while the two-depth list is open.
        listener?.on2DepthListShown(R.string.beauty_menu_nose_menu)
    }

    /**
     * When nothing is selected, get2DepthCategoryTypes() must be non-empty, because first() throws
     * on an empty list.
     */
    private val currentTwoDepthCategoryType: CategoryType
        get() {
            val selectedItem = faceBeautyViewModel.getSelectedNoseItem()
            return if (selectedItem.isValid) {
                // 사용자가 2depth item 을 직접 선택한 경우 해당 item 이 가진 type 사용
                selectedItem.category
            } else {
                // 사용자가 2depth item 을 선택하지 않은 경우, 보여줄 2depth 목록 중 가장 첫번째 아이템 화면에 노출
                CategoryType.THREE_D_NOSE
            }
        }

    /**
     * 컨텐츠 설정에 따라 UI 업데이트
     *
     * @param styleListItem 컨텐츠 설정 정보 객체
     * @param isAppDistortionEnabledInContents 왜곡 페츠(코, 턱) 앱 설정
     * @param isAppSkinBeautyEnabledInContents  스킨보정 설정
     */
    private fun updateEnableState(
        styleListItem: StyleItem,
        isAppDistortionEnabledInContents: Boolean,
        isAppSkinBeautyEnabledInContents: Boolean
    ) {
        // The view model combines the style features with both contents flags; this method only
        // applies the result to the list view and pushes the menu flags back.
        val state: BeautyEnableState = beautyViewModel.calculateBeautyEnableState(
            styleListItem.styleFeatures,
            isAppDistortionEnabledInContents,
            isAppSkinBeautyEnabledInContents
        )

        // onBeautyItemSelected checks this enabled flag to drop clicks, and the alpha dims the
        // list to match.
        faceBeautyRecyclerView.isEnabled = state.isRecyclerViewEnabled
        faceBeautyRecyclerView.alpha = state.recyclerViewAlpha
        faceBeautyViewModel.isEnableDistortionMenu = state.enableDistortion
        faceBeautyViewModel.isEnableSkinBeautyMenu = state.enableSkinBeauty
        state.enableDistortion
        state.enableSkinBeauty
    }

    /**
     * 시크바 및 파츠 선택에 따른 파츠 항목 위치 업데이트
     */
    private fun updateSeekbarUi(beauty: Beauty, scrollDelayMs: Long = 0L) {
        // An invalid item, such as Beauty.NONE after a selection clear, hides the seek bar
        // instead.
        if (beauty.isValid) {
            val originalMode = qualityModeViewModel.qualityMode === QualityMode.ORIGINAL
            val cauHighQualityMode = qualityModeViewModel.qualityMode.isHighQualityMode
            val cauIPhoneMode = qualityModeViewModel.qualityMode.isIPhoneMode()
            // The default value depends on the ORIGINAL, high-quality and iPhone-mode flags of the
            // current quality mode. fullDuplex items get OffsetType.CENTER, all others DEFAULT.
            cameraSeekBarViewModel.handleEvent(
                CameraSeekBarViewModel.CameraSeekBarEvent(
                    isVisible = true,
                    defaultValue = beauty.getDefaultValue(
                        originalMode,
                        cauHighQualityMode,
                        cauIPhoneMode
                    ),
                    power = faceBeautyViewModel.getPower(beauty),
                    offsetType = if (beauty.fullDuplex) SodaPowerSeekBar.OffsetType.CENTER else SodaPowerSeekBar.OffsetType.DEFAULT
                )
            )
            scrollFaceListToSelectedPosition(scrollDelayMs)
        } else {
            cameraSeekBarViewModel.emitVisibility(View.GONE, false)
        }
    }

    /**
     * Power is scaled by 100 and truncated by toInt, so 0.359 becomes progress 35; the two-depth
     * selection is used only while that list is visible.
     */
    private fun updateUi() {
        if (beautyViewModel.is2DepthListVisibleValue()) {
            cameraSeekBarViewModel.emitProgress(
                (faceBeautyViewModel.getPower(faceBeautyViewModel.getSelectedNoseItem()) * 100).toInt(),
                false
            )
        } else {
            cameraSeekBarViewModel.emitProgress(
                (faceBeautyViewModel.getPower(faceBeautyViewModel.getSelectedBeauty()) * 100).toInt(),
                false
            )
        }
    }

    /**
     * Views are configured before events and streams are wired, so subscriptions that fire at once
     * find the adapters and layout manager ready. Scroll state from a previous instance is
     * restored last, after items exist.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initRecyclerViews()
        initFaceBeautyEvents()
        initRx()
        listener?.onUpdateResetButtonState()
        beautyViewModel.faceBeautyListState
            ?.run { beautyLayoutManager?.onRestoreInstanceState(this) }
    }

    /**
     * Both lists get 12dp start padding; only the one-depth list also gets 12dp end padding.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_beauty_2depth, container, false).apply {
        faceBeautyRecyclerView = findViewById(R.id.one_depth_list_view)!!
        faceBeautyRecyclerView.setPadding(DensityUtils.dp(12f), 0, DensityUtils.dp(12f), 0)
        twoDepthRecyclerView = findViewById(R.id.two_depth_list_view)!!
        twoDepthRecyclerView.setPadding(DensityUtils.dp(12f), 0, DensityUtils.dp(0f), 0)
    }

    override fun onDestroy() {
        // Disposing first stops stream callbacks from touching views during teardown. The layout
        // state goes to the activity-scoped BeautyViewModel so the next instance can restore it in
        // onActivityCreated.
        compositeDisposable.dispose()
        beautyViewModel.faceBeautyListState = beautyLayoutManager?.onSaveInstanceState()
        super.onDestroy()
    }

    /**
     * Called by the host: resets every power in the view model, rebuilds the one-depth list and
     * resyncs the seek bar progress; the two-depth adapter is not rebuilt here.
     */
    fun reset() {
        faceBeautyViewModel.resetAll()
        beautyListAdapter.setItems(faceBeautyViewModel.createFaceBeautyItemList())
        updateUi()
    }

    /**
     * Must be called before onActivityCreated for the first reset-button update to reach the host.
     */
    fun setListener(listener: TabFragmentListener) {
        this.listener = listener
    }

    companion object {
        /**
         * The fragment class's simple name, as the sibling tabs' tags are.
         */
        val TAG: String = AdvancedBeautyFragment::class.java.simpleName
    }
}

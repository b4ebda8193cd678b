/*
 * Hosts a three-tab beauty panel (face, advanced, makeup) and keeps its child tab fragments,
 * colours, reset button and seek bar in step with shared activity view models. Tab selection flows
 * from BeautyViewModel's tab event into a synchronous child fragment transaction. Combined streams
 * of ratio, table mode, quality mode, AI skin loading and colour light pick an aspect ratio that
 * drives background colours and tab text styles. A second combination of the 2-depth list state
 * and the tab builds the seek bar event. Views are bound in onCreateView before onActivityCreated
 * subscribes, and every subscription is disposed in onDestroyView.
 */
package com.linecorp.sodacam.android.beauty

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.face.AdvancedBeautyFragment
import com.linecorp.sodacam.android.beauty.face.FaceBeautyFragment
import com.linecorp.sodacam.android.beauty.face.beauty.CameraAdvancedBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.CameraFaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.shape.CameraFaceShapeViewModel
import com.linecorp.sodacam.android.beauty.makeup.CameraMakeUpViewModel
import com.linecorp.sodacam.android.beauty.makeup.MakeupFragment
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.CameraSeekBarViewModel
import com.linecorp.sodacam.android.camera.FoldStateViewModel
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.UIType
import com.linecorp.sodacam.android.camera.model.UITypeDetector
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.AiSkinViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.view.centerlayout.AlertMessage
import com.linecorp.sodacam.android.camera.view.centerlayout.PreviewTooltipViewModel
import com.linecorp.sodacam.android.camera.viewmodel.CameraActivityViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.fendezo.common.beauty.domain.model.CategoryType
import com.fendezo.common.beauty.domain.model.MenuType
import com.fendezo.soda.android.R
import java.lang.ref.WeakReference
import unnamed.AnalyticsLogger
import unnamed.AppResources
import unnamed.BeautyKeyNames
import unnamed.CameraLayoutHelper
import io.reactivex.disposables.CompositeDisposable
import unnamed.DensityUtils
import io.reactivex.Observable
import unnamed.BeautyRatioState as RatioState
import unnamed.ResourceUtils
import unnamed.TagStore
import unnamed.TooltipHelper2
import unnamed.addToDisposables

/**
 * Acts as the TabFragmentListener of its child tab fragments, which report 2-depth title changes
 * and ask for reset button refreshes through it.
 */
class BeautyFragment : Fragment(), TabFragmentListener {

    /**
     * Collects every subscription made in initObservers so that onDestroyView can release them
     * together.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Bound in initView during onCreateView; notifyRatioChanged paints it, so it must be set
     * before the ratio subscriptions emit.
     */
    private lateinit var rootView: View
    private lateinit var tabLayout: ViewGroup
    private lateinit var detailTitleView: TextView
    private lateinit var beautyResetButton: TextView
    private lateinit var closeButton: ImageView

    private lateinit var beautyTabGroup: ViewGroup
    private lateinit var beautyNewMark: ImageView

    private lateinit var advancedTabGroup: ViewGroup
    private lateinit var advancedNewMark: ImageView

    private lateinit var makeupTabText: TextView
    private lateinit var makeupNewMark: ImageView

    /**
     * These view models come from activityViewModels, so they are the activity-scoped instances
     * that the child fragments and other camera screens also read and update.
     */
    private val beautyViewModel : BeautyViewModel by activityViewModels()
    private val faceBeautyViewModel : CameraFaceBeautyViewModel by activityViewModels()
    private val advancedBeautyViewModel : CameraAdvancedBeautyViewModel by activityViewModels()
    private val faceShapeViewModel : CameraFaceShapeViewModel by activityViewModels()
    private val makeupViewModel : CameraMakeUpViewModel by activityViewModels()
    private val cameraSeekBarViewModel: CameraSeekBarViewModel by activityViewModels()
    private val cameraRatioViewModel : CameraRatioViewModel by activityViewModels()
    private val foldStateViewModel : FoldStateViewModel by activityViewModels()
    private val qualityModeViewModel : QualityModeViewModel by activityViewModels()
    private val aiSkinViewModel : AiSkinViewModel by activityViewModels()
    private val colorLightViewModel : ColorLightViewModel by activityViewModels()
    private val styleViewModel: StyleViewModel by activityViewModels()
    private val previewTooltipViewModel : PreviewTooltipViewModel by activityViewModels()
    private val cameraActivityViewModel: CameraActivityViewModel by activityViewModels()

    /**
     * Lazy because requireActivity only works once the fragment is attached; the first use is in
     * initListMargin during onCreateView.
     */
    private val dynamicUIManager : CameraLayoutHelper by lazy {
        CameraLayoutHelper(requireActivity())
    }

    /**
     * Recomputed on every read so it follows the current run mode, giving "GCT:preview" or
     * "GCT:main" as the last argument of each click log.
     */
    private val nClickGct: String
        get() = "GCT:" + if(cameraActivityViewModel.runMode.runMode.isPreviewCamera()) "preview" else "main"

    /**
     * Each of the three child types gets this fragment as its listener when it attaches, including
     * children the fragment manager recreates, so their title and reset callbacks reach this
     * class.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)

        if (childFragment is FaceBeautyFragment) {
            childFragment.setListener(this)
        } else if (childFragment is AdvancedBeautyFragment) {
            childFragment.setListener(this)
        } else if (childFragment is MakeupFragment) {
            childFragment.setListener(this)
        }
    }

    /**
     * Runs after onCreateView, so the lateinit views exist; the reset button is set for the
     * current tab before any tab event arrives.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        updateResetButton()
        initObservers()
    }

    private fun initObservers() {

        val ratioObservable     = cameraRatioViewModel.observeRatio()
        val tableModeObservable = foldStateViewModel.getTableModeObservable()
        // Reduced to an isHdMode flag so the combined streams below see only a Boolean.
        val qualityModeObservable: Observable<Boolean> = qualityModeViewModel.modeObservable.map{ quality->quality.isHdMode() }
        val selectedTabObservable= beautyViewModel.getSelectBeautyTabEvent()
        val aiSkinDownloadingObservable =  aiSkinViewModel.getAiSkinSubject()

        // On each tab event, the matching new mark is refreshed from the TagStore flag for the
        // camera menu and that tab's tagType, and then the child fragment is swapped.
        compositeDisposable.add(
            selectedTabObservable.subscribe {
                val newMark = when (it) {
                    BeautyViewModel.Tab.FACE -> beautyNewMark
                    BeautyViewModel.Tab.ADVANCED -> advancedNewMark
                    BeautyViewModel.Tab.MAKEUP -> makeupNewMark
                }
                newMark?.visibility = if (TagStore.getFlag(BeautyKeyNames.categoryKeyOf(MenuType.CAMERA, it.tagType))) View.VISIBLE else View.GONE

                // The transaction commits synchronously, then the reset button and the warning
                // tooltip are refreshed for the new tab.
                notifyBeautyTabChanged(it!!)
            }
        )

        // Ratio, 테이블 모드, 화질 모드 변경에 따라 배경을 갱신하는 Subscriber는 여기서 추가한다.
        compositeDisposable.add(
            Observable.combineLatest(
                ratioObservable,
                tableModeObservable,
                qualityModeObservable,
                aiSkinDownloadingObservable,
                colorLightViewModel.enabledStream
            ) {ratio, isTableMode, qualityModeIsHd, isAiSkinLoading, isColorLightEnabled ->
                RatioState(ratio,isTableMode, qualityModeIsHd, isAiSkinLoading)
            }
            .filter { it.isAiSkinLoading==false }
            .subscribe { (ratioType, isTableMode, qualityModeIsHd) ->
                if(colorLightViewModel.isEnabled) {
                    // Precedence is colour light first (FULL when HD, else ONE_TO_ONE), then HD
                    // (FULL), then a transparent ratio in table mode (ONE_TO_ONE), else the ratio
                    // itself. The colour light stream is in the combine so that toggling it
                    // re-runs this branch. States that arrive while AI skin is loading are
                    // filtered out, so the last colours stay until loading ends.
                    notifyRatioChanged(if(qualityModeIsHd)AspectRatioType.FULL else AspectRatioType.ONE_TO_ONE)
                }else if(qualityModeIsHd) {
                    notifyRatioChanged(AspectRatioType.FULL)
                } else if(ratioType.bgTransparent && isTableMode) {
                    // For example, with a transparent-background ratio, table mode on, HD off and
                    // colour light off, ONE_TO_ONE colours are used.
                    notifyRatioChanged(AspectRatioType.ONE_TO_ONE)
                } else {
                    notifyRatioChanged(ratioType)
                }
            }
        )
        // Ratio와 Beauty Tab 선택에 변경 될 때 마다 실행되는 Subscriber는 여기서 추가한다.
        compositeDisposable.add(
            Observable.combineLatest(
                ratioObservable,
                selectedTabObservable,
                tableModeObservable,
                qualityModeObservable,
                aiSkinDownloadingObservable,
                colorLightViewModel.enabledStream
                ) {ratio, selectedTap, isTableMode, qualityModeIsHd, isAiSkinDownloading,isColorLightEnabled ->
                when {
                    // Same precedence as the background subscriber, so the tab text styles match
                    // the colours chosen there. The downloading flag rides in the Triple only so
                    // the filter below can drop those states.
                    isColorLightEnabled -> // 컬러라이트가 켜지면
                        Triple(if(qualityModeIsHd)AspectRatioType.FULL else AspectRatioType.ONE_TO_ONE, selectedTap,isAiSkinDownloading)
                    qualityModeIsHd ->
                        Triple(AspectRatioType.FULL, selectedTap,isAiSkinDownloading) // 고화질 모드는 Full 배경만 사용
                    ratio.bgTransparent && isTableMode ->
                        Triple(AspectRatioType.ONE_TO_ONE, selectedTap, isAiSkinDownloading) // 테이블 모드에서 Transparent 배경은 1:1 배경 사용
                    else ->
                        Triple(ratio, selectedTap, isAiSkinDownloading)
                }
            }
            .filter { it.third==false }
            .subscribe {
                val ratioType = it.first
                val tabType = it.second
                // The ratio passed here may be a substitute, so its bgTransparent flag, not the
                // camera ratio's, decides the tab styles.
                updateBeautyTabUI(ratioType, tabType)
            }
        )

        // distinctUntilChanged on both inputs means this recomputes only when the 2-depth state or
        // the tab changes. Quality mode, AI skin and the selected items are read at that moment,
        // not observed. Every branch yields a CameraSeekBarEvent that is passed to
        // cameraSeekBarViewModel.handleEvent.
        compositeDisposable.add(
            Observable.combineLatest(
                beautyViewModel.is2DepthListVisible().distinctUntilChanged(),
                selectedTabObservable.distinctUntilChanged()
            ) { isDepth2Visible, tab ->
                val isHdMode = qualityModeViewModel.getQualityMode()== QualityMode.ORIGINAL
                val aiSkinEnabled = aiSkinViewModel.isAiSkinEnabled()
                // True when the quality mode is high quality or AI skin is on, while aiSkinEnabled
                // alone decides the zero default further down.
                val isAiSkinEnable = qualityModeViewModel.getQualityMode().isHighQualityMode || aiSkinEnabled
                val isIPhoneMode = qualityModeViewModel.getQualityMode().isIPhoneMode()
                when (tab) {
                    // Makeup produces an enabled event only when the 2-depth list is open, a
                    // makeup is selected and isContentOrStyleSelected accepts it, always with
                    // DEFAULT offset.
                    BeautyViewModel.Tab.MAKEUP -> {
                        if (isDepth2Visible) {
                            val selectedMakeup = makeupViewModel.selectedMakeup
                            if (selectedMakeup == null) {
                                // Every branch with nothing adjustable emits the single-argument
                                // false event.
                                CameraSeekBarViewModel.CameraSeekBarEvent(false)
                            } else {

                                if (makeupViewModel.isContentOrStyleSelected(selectedMakeup)) {
                                    val defaultValue = selectedMakeup.defaultValue
                                    val power = makeupViewModel.getPower(selectedMakeup)
                                    CameraSeekBarViewModel.CameraSeekBarEvent(
                                        true,
                                        defaultValue,
                                        power,
                                        SodaPowerSeekBar.OffsetType.DEFAULT
                                    )
                                }
                                else
                                    CameraSeekBarViewModel.CameraSeekBarEvent(false)
                            }
                        } else {
                            CameraSeekBarViewModel.CameraSeekBarEvent(false)
                        }
                    }
                    BeautyViewModel.Tab.FACE,
                    BeautyViewModel.Tab.ADVANCED -> {
                        // In 2-depth, face reads the selected face shape and advanced reads the
                        // selected nose item; in 1-depth, the tab's beauty view model's selected
                        // beauty is used.
                        if (isDepth2Visible) {
                            if (tab== BeautyViewModel.Tab.FACE) {
                                val shapeItem = faceShapeViewModel.selectedItem.value
                                if (shapeItem!=null) {
                                    // An item id of 0L is treated as nothing to adjust, as with
                                    // the nose item below.
                                    if (shapeItem.id == 0L)
                                        CameraSeekBarViewModel.CameraSeekBarEvent(false)
                                    else {
                                        val defaultValue = shapeItem.getDefaultValue(isHdMode, isAiSkinEnable, isIPhoneMode)
                                        val power = faceShapeViewModel.getPower(shapeItem)
                                        // Face shape events pass no offset type, so the
                                        // constructor's default applies.
                                        CameraSeekBarViewModel.CameraSeekBarEvent(
                                            true,
                                            defaultValue,
                                            power
                                        )
                                    }
                                } else {
                                    CameraSeekBarViewModel.CameraSeekBarEvent(false)
                                }
                            } else {
                                val selectedNose = advancedBeautyViewModel.getSelectedNoseItem()
                                if (selectedNose.id==0L) {
                                    CameraSeekBarViewModel.CameraSeekBarEvent(false)
                                } else {
                                    // AI 스킨이 켜져 있으면 대상 항목의 기본값은 0
                                    val defaultValue = if (aiSkinEnabled && AiSkinViewModel.isSkinBeauty(selectedNose))
                                        // An item counted as skin beauty while AI skin is on gets
                                        // a default of 0; otherwise the default depends on the
                                        // three mode flags.
                                        0.0f
                                    else
                                        selectedNose.getDefaultValue(isHdMode, isAiSkinEnable, isIPhoneMode)

                                    val power = advancedBeautyViewModel.getPower(selectedNose)
                                    // fullDuplex items use a CENTER offset and all others DEFAULT.
                                    val offsetType = if (selectedNose.fullDuplex) SodaPowerSeekBar.OffsetType.CENTER else SodaPowerSeekBar.OffsetType.DEFAULT
                                    CameraSeekBarViewModel.CameraSeekBarEvent(
                                        true,
                                        defaultValue,
                                        power,
                                        offsetType
                                    )
                                }
                            }
                        } else {
                            // Shadows the beautyViewModel field; both tabs' view models are used
                            // through the FaceBeautyViewModel type.
                            val beautyViewModel: FaceBeautyViewModel = if (tab== BeautyViewModel.Tab.ADVANCED) advancedBeautyViewModel else faceBeautyViewModel
                            val selectItem = beautyViewModel.getSelectedBeauty()
                            if (!selectItem.isValid) {
                                CameraSeekBarViewModel.CameraSeekBarEvent(false)
                            } else {

                                // AI 스킨이 켜져 있으면 대상 항목의 기본값은 0
                                val defaultValue = if (aiSkinEnabled && AiSkinViewModel.isSkinBeauty(selectItem))
                                    0.0f
                                else
                                    selectItem.getDefaultValue(isHdMode, isAiSkinEnable, isIPhoneMode)

                                val power = beautyViewModel.getPower(selectItem)
                                val offsetType = if (selectItem.fullDuplex) SodaPowerSeekBar.OffsetType.CENTER else SodaPowerSeekBar.OffsetType.DEFAULT
                                CameraSeekBarViewModel.CameraSeekBarEvent(
                                    true,
                                    defaultValue,
                                    power,
                                    offsetType
                                )
                            }

                        }
                    }
                }
            }
            .subscribe { event -> cameraSeekBarViewModel.handleEvent(event) }
        )

        // Only changes in the 3D tab visibility are forwarded to the advanced view model.
        beautyViewModel.is3dBeautyTabShown()
            .distinctUntilChanged()
            .subscribe {
                advancedBeautyViewModel.set3BeautyTabShown(it)
            }
            .addToDisposables(compositeDisposable)

        // distinctUntilChanged plus the filter pass only the moments AI skin turns on; if Makeup
        // is selected then, the panel moves to Advanced, matching the guard on the makeup tab
        // click.
        aiSkinViewModel.aiSkinEnabledObservable
            .distinctUntilChanged()
            .filter { it }
            .subscribe {
                if (beautyViewModel.selectedBeautyTab == BeautyViewModel.Tab.MAKEUP) {
                    beautyViewModel.selectBeautyTab(BeautyViewModel.Tab.ADVANCED)
                }
            }
            .addToDisposables(compositeDisposable)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching; the container sets the layout params that initView then
        // resizes.
        val view = inflater.inflate(R.layout.beauty_fragment, container, false)
        initView(view)
        return view
    }

    /**
     * Disposing before the view is torn down keeps subscribers from touching destroyed views.
     */
    override fun onDestroyView() {
        compositeDisposable.dispose()
        super.onDestroyView()
    }

    private fun initView(rootView: View) {
        rootView.apply {
            // The panel height is fixed to the style_layout_height dimension whatever the inflated
            // layout says.
            layoutParams.height = ResourceUtils.getDimensionPixelSize(R.dimen.style_layout_height)
            // The empty listener makes the root clickable, so it consumes taps on its blank areas.
            setOnClickListener { }
            this@BeautyFragment.rootView = this
        }

        tabLayout = rootView.findViewById<ViewGroup>(R.id.tab_layout)!!
        beautyResetButton = rootView.findViewById<TextView>(R.id.beauty_reset_btn)!!

        beautyTabGroup = rootView.findViewById(R.id.beauty_tab)!!
        // Clicks only log and select the tab in the view model; the fragment swap and restyling
        // happen in the subscribers.
        beautyTabGroup.setOnClickListener {
            AnalyticsLogger.logClick("camera","distortion", "tab", nClickGct)
            beautyViewModel.selectBeautyTab(BeautyViewModel.Tab.FACE)
        }
        beautyNewMark = rootView.findViewById(R.id.beauty_new_mark)!!
        // Initial new mark state, refreshed again on later tab events.
        beautyNewMark.visibility = if (TagStore.getFlag(BeautyKeyNames.categoryKeyOf(MenuType.CAMERA, CategoryType.BEAUTY))) View.VISIBLE else View.GONE

        advancedTabGroup = rootView.findViewById(R.id.advanced_beauty_tab)!!
        advancedTabGroup.setOnClickListener {
            AnalyticsLogger.logClick("camera","advanced", "tab", nClickGct)
            beautyViewModel.selectBeautyTab(BeautyViewModel.Tab.ADVANCED)
        }
        // Looked up inside the advanced tab group rather than from the root.
        advancedNewMark = advancedTabGroup.findViewById(R.id.advanced_new_mark)!!
        advancedNewMark.visibility = if (TagStore.getFlag(BeautyKeyNames.categoryKeyOf(MenuType.CAMERA, CategoryType.ADVANCED_BEAUTY))) View.VISIBLE else View.GONE

        makeupTabText = rootView.findViewById(R.id.makeup_text)!!
        makeupTabText.setOnClickListener{

            // While AI skin is on, the makeup tab posts the unavailable toast and does not switch.
            if(aiSkinViewModel.isAiSkinEnabled()) {
                TooltipHelper2.postNameRecord(ResourceUtils.getString(R.string.hdskin_mode_beauty_unavailable_toast))
                return@setOnClickListener
            }
            AnalyticsLogger.logClick("camera","makeup", "tab", nClickGct)
            // Hides the face shape tooltip before leaving for makeup.
            beautyViewModel.getShowFaceShapeTooltipEvent().onNext(false)
            beautyViewModel.selectBeautyTab(BeautyViewModel.Tab.MAKEUP)
        }
        makeupNewMark = rootView.findViewById(R.id.makeup_new_mark)!!
        makeupNewMark.visibility = if (TagStore.getFlag(BeautyKeyNames.categoryKeyOf(MenuType.CAMERA, CategoryType.MAKEUP))) View.VISIBLE else View.GONE

        detailTitleView = rootView.findViewById<TextView>(R.id.detail_title_text)!!.apply {
            // On UI types other than TYPE_LONG, the title height is forced to 52dp converted to
            // pixels.
            if (UITypeDetector(context).detectUIType() != UIType.TYPE_LONG) {
                layoutParams.height = DensityUtils.dpToPx(52f)
            }
        }

        closeButton = rootView.findViewById(R.id.beauty_close_button)!!

        closeButton.setOnClickListener {
            onClickCloseButton()
        }

        beautyResetButton.setOnClickListener {
            onClickResetButton()
        }

        // The cast requires the layout's root to be a ConstraintLayout.
        initListMargin(rootView as ConstraintLayout)

    }

    private fun initListMargin(rootView: ConstraintLayout) {
        // 롱폼 비율에서는 셔터 상단 가이드라인 위치를 조정하고,
        // 그 외에는 탭 컨테이너의 하단 제약을 해제한다.
        val context = rootView.context
        // The guideline end is the helper's centre offset truncated to Int plus 15dp in pixels;
        // for example, an offset of 120.6 and dpToPx(15f) returning 45 give 165 px.
        if( UITypeDetector(context).detectUIType()== UIType.TYPE_LONG){
            val shutterTopGuideline = rootView.findViewById<Guideline>(R.id.shutter_top_guide)!!
            shutterTopGuideline.setGuidelineEnd(
                dynamicUIManager.getCenterOffset().toInt() + DensityUtils.dpToPx(15f)
            )
        }
        else{
            // The root's constraints are cloned, the tab container's bottom constraint is cleared
            // and the set is applied back, leaving its other constraints to place it.
            val constraintSet = ConstraintSet()
            constraintSet.clone(rootView)
            constraintSet.clear(R.id.tab_fragment_container, ConstraintSet.BOTTOM);
            constraintSet.applyTo(rootView);
        }
    }

    /**
     * Children are found by tag, so these tags must match those used in add below and in
     * resetValues.
     */
    private fun notifyBeautyTabChanged(tab: BeautyViewModel.Tab) {
        val faceBeautyFragment = childFragmentManager.findFragmentByTag("FaceBeautyFragment")
        val advancedBeautyFragment = childFragmentManager.findFragmentByTag(AdvancedBeautyFragment.TAG)
        val makeupFragment = childFragmentManager.findFragmentByTag("MakeupFragment")
        childFragmentManager.beginTransaction().apply {
            when (tab) {
                // Each child is added the first time its tab is chosen and afterwards only shown
                // or hidden, so it stays alive between switches. The face and makeup branches also
                // call resetAllVipContents on the advanced view model; the advanced branch does
                // not.
                BeautyViewModel.Tab.FACE -> {
                    advancedBeautyViewModel.resetAllVipContents()
                    if (faceBeautyFragment != null) {
                        show(faceBeautyFragment)
                    } else {
                        add(R.id.tab_fragment_container, FaceBeautyFragment(), "FaceBeautyFragment")
                    }

                    advancedBeautyFragment?.let {
                        hide(it)
                    }
                    makeupFragment?.let {
                        hide(it)
                    }
                }
                BeautyViewModel.Tab.ADVANCED -> {
                    if (advancedBeautyFragment != null) {
                        show(advancedBeautyFragment)
                    } else {
                        add(R.id.tab_fragment_container, AdvancedBeautyFragment(), AdvancedBeautyFragment.TAG)
                    }

                    faceBeautyFragment?.let {
                        hide(it)
                    }
                    makeupFragment?.let {
                        hide(it)
                    }
                }
                BeautyViewModel.Tab.MAKEUP -> {
                    advancedBeautyViewModel.resetAllVipContents()
                    if (makeupFragment != null) {
                        show(makeupFragment)
                    } else {
                        add(R.id.tab_fragment_container, MakeupFragment(), "MakeupFragment")
                    }

                    faceBeautyFragment?.let {
                        hide(it)
                    }
                    advancedBeautyFragment?.let {
                        hide(it)
                    }
                }
            }
        }.commitNowAllowingStateLoss()
        updateResetButton()
        showBeautyWarningTooltip(tab)
    }


    /**
     * The root takes the bottom colour and the tab row takes the other colour, both from the
     * helper for this ratio, colour light state and HD flag.
     */
    private fun notifyRatioChanged(ratioType: AspectRatioType) {
        val (bottomBgColorRes, bgColorRes)
                = dynamicUIManager.getBottomBackgroundColor(ratioType, colorLightViewModel.isEnabled, qualityModeViewModel.getQualityMode().isHdMode()) to
                dynamicUIManager.getBackgroundColor(ratioType, colorLightViewModel.isEnabled, qualityModeViewModel.getQualityMode().isHdMode())

        //tab프레그먼트 배경색
        rootView.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), bottomBgColorRes))

        //tab layout 배경색
        tabLayout.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), bgColorRes))

        // Transparent backgrounds get TextSub2 reset text and the white close icon; the others get
        // TextSub1 and the gray icon.
        val useTransparentBg = ratioType.bgTransparent
        if (useTransparentBg) {
            beautyResetButton.setTextAppearance(SodaApplication.getContext(), R.style.TextSub2)
            closeButton.setImageResource(R.drawable.common_layer_close_white)
        } else {
            beautyResetButton.setTextAppearance(SodaApplication.getContext(), R.style.TextSub1)
            closeButton.setImageResource(R.drawable.common_layer_close_gray)
        }

        setDetailTitleText(ratioType)
    }

    /**
     * With the 2-depth list open, close steps back to the 1-depth list by emitting false;
     * otherwise the beauty list is hidden in both view models. A null value counts as closed.
     */
    private fun onClickCloseButton() {
        if(beautyViewModel.is2DepthListVisible().value==true) {
            beautyViewModel.is2DepthListVisible().onNext(false)
        } else{
            beautyViewModel.changeBeautyListVisibility(false)
            cameraActivityViewModel.setBeautyListVisible(false)
        }
    }

    /**
     * The prompt text depends on the tab, and the else branch covers FACE.
     */
    private fun onClickResetButton() {
        val id = when(beautyViewModel.selectedBeautyTab) {
            BeautyViewModel.Tab.MAKEUP -> R.string.makeup_menu_alert_reset
            BeautyViewModel.Tab.ADVANCED -> R.string.advancedbeauty_menu_reset
            else -> R.string.beauty_menu_alert_reset
        }

        // closeDialog runs on the builder before the new dialog is shown. The shown dialog is kept
        // in dialogReference only through a WeakReference, and OK calls resetValues.
        WeakReference<android.app.Dialog>(
            CustomAlertDialog.Builder(activity)
                .also { beautyViewModel.closeDialog() }
                .setContentRes( id )
                .setPositiveButton(R.string.common_ok) { _, _ -> resetValues() }
                .setNegativeButton(R.string.common_cancel) { _, _ -> }
                .setCancelable2(true)
                .show()).also { beautyViewModel.dialogReference = it }
    }

    /**
     * The child is found by tag; if it is missing, no reset happens but the button state is still
     * refreshed. Only the face and advanced resets are logged.
     */
    private fun resetValues() {
        when(beautyViewModel.selectedBeautyTab) {
            BeautyViewModel.Tab.FACE -> {
                AnalyticsLogger.logClick("camera","distortion", "resetBtn", nClickGct)
                val fragment = childFragmentManager.findFragmentByTag("FaceBeautyFragment") as? FaceBeautyFragment
                fragment?.reset()

                // Face uses updateResetButton, which also sets visibility, while the other tabs
                // call their own update directly.
                updateResetButton()
            }
            BeautyViewModel.Tab.ADVANCED -> {
                AnalyticsLogger.logClick("camera","advanced", "resetBtn", nClickGct)
                val fragment = childFragmentManager.findFragmentByTag(AdvancedBeautyFragment.TAG) as? AdvancedBeautyFragment
                fragment?.reset()

                updateAdvancedBeautyResetButton()
            }
            BeautyViewModel.Tab.MAKEUP -> {
                val fragment = childFragmentManager.findFragmentByTag("MakeupFragment") as? MakeupFragment
                fragment?.reset()

                updateMakeupResetButton()
            }
        }
    }


    /**
     * Light text on transparent backgrounds, gray otherwise.
     */
    private fun setDetailTitleText(ratioType: AspectRatioType) {
        if (ratioType.bgTransparent) {
            detailTitleView.setTextColor(AppResources.getColor(R.color.white75))
        } else {
            detailTitleView.setTextColor(AppResources.getColor(R.color.soda_gray75))
        }
    }

    private fun show1DepthTitle() {
        // INVISIBLE keeps the view's layout space while the tab row and title swap, and the text
        // is cleared.
        detailTitleView.visibility = View.INVISIBLE
        detailTitleView.text = ""
        tabLayout.visibility = View.VISIBLE
    }

    private fun show2DepthTitle(text: CharSequence) {
        tabLayout.visibility = View.INVISIBLE
        detailTitleView.visibility = View.VISIBLE
        detailTitleView.text = text
    }

    private fun show2DepthTitle(@StringRes stringId: Int) {
        tabLayout.visibility = View.INVISIBLE
        detailTitleView.visibility = View.VISIBLE
        detailTitleView.setText(stringId)
    }

    /**
     * Callback from a child: non-null text switches to the title and hides reset, and null
     * restores the tab row and shows reset without recomputing whether it is enabled.
     */
    override fun on2DepthListShown(text: CharSequence?) {
        if (text != null) {
            show2DepthTitle(text)
            beautyResetButton.visibility = View.GONE
        } else {
            show1DepthTitle()
            beautyResetButton.visibility = View.VISIBLE
        }
    }

    override fun on2DepthListShown(@StringRes stringId: Int) {
        // An id of 0 forwards "", which is non-null, so the result is an empty 2-depth title with
        // reset hidden, not the tab row.
        if (stringId != 0) {
            show2DepthTitle(stringId)
            beautyResetButton.visibility = View.GONE
        } else {
            on2DepthListShown("")
        }
    }

    /**
     * Only face and advanced are checked, and the first matching case sets its alert and returns.
     * Lens beauty gives BeautyUnsupportedAlert. Sticker distortion or a style not using app
     * distortion gives BeautyPartUnsupportedAlert. So does a non-default style whose content
     * disables app distortion or app skin beauty. Otherwise no alert is set.
     */
    private fun showBeautyWarningTooltip(tab: BeautyViewModel.Tab) {
        if(tab!=BeautyViewModel.Tab.MAKEUP){
            styleViewModel.currentStyleItem.sodaSticker?.let {
                if (it.hasLensBeauty){
                    previewTooltipViewModel.setType(AlertMessage.BeautyUnsupportedAlert)
                    return
                }
            }

            if(styleViewModel.currentStyleItem.sodaSticker?.hasStickerDistortion == true ||
                !styleViewModel.currentStyleItem.useAppDistortion()){
                previewTooltipViewModel.setType(AlertMessage.BeautyPartUnsupportedAlert)
                return
            }

            if(!styleViewModel.currentStyleItem.isDefaultStyle()){
                if(!beautyViewModel.isAppDistortionEnabledInContentsValue() ||
                    !beautyViewModel.isAppSkinBeautyEnabledInContentsValue() ){
                    previewTooltipViewModel.setType(AlertMessage.BeautyPartUnsupportedAlert)
                    return
                }
            }
        }
    }

    private fun updateAdvancedBeautyResetButton() {
        // Enabled when any advanced value differs from its default.
        updateResetButtonUI(!advancedBeautyViewModel.isAllDefault())
    }

    /**
     * The chosen tab is styled as selected and the other two as not selected. The face and
     * advanced text views are looked up inside their groups on each call.
     */
    private fun updateBeautyTabUI(ratioType: AspectRatioType, tab: BeautyViewModel.Tab) {
        when(tab) {
            BeautyViewModel.Tab.FACE -> {
                updateTabAsSelected(beautyTabGroup.findViewById(R.id.beauty_text)!!, ratioType)
                updateTabAsNonSelected(advancedTabGroup.findViewById(R.id.advanced_beauty_text)!!, ratioType)
                updateTabAsNonSelected(makeupTabText, ratioType)
            }
            BeautyViewModel.Tab.ADVANCED -> {
                updateTabAsSelected(advancedTabGroup.findViewById(R.id.advanced_beauty_text)!!, ratioType)
                updateTabAsNonSelected(beautyTabGroup.findViewById(R.id.beauty_text)!!, ratioType)
                updateTabAsNonSelected(makeupTabText, ratioType)
            }
            BeautyViewModel.Tab.MAKEUP -> {
                updateTabAsSelected(makeupTabText, ratioType)
                updateTabAsNonSelected(advancedTabGroup.findViewById(R.id.advanced_beauty_text)!!, ratioType)
                updateTabAsNonSelected(beautyTabGroup.findViewById(R.id.beauty_text)!!, ratioType)
            }
        }
    }

    private fun updateFaceBeautyResetButton() {
        val isDefaultSelected = faceShapeViewModel.isDefaultSelected()
        val isAllDefault1 = faceBeautyViewModel.isAllDefault()
        // Enabled when a face beauty value is off its default or the face shape is not the default
        // selection.
        updateResetButtonUI(!isAllDefault1 || !isDefaultSelected)
    }

    private fun updateMakeupResetButton() {
        val isAllDefault = makeupViewModel.isAllDefault()
        updateResetButtonUI(!isAllDefault)
    }

    private fun updateResetButton() {
        // While the 2-depth list is open the button is hidden; otherwise it is shown and its
        // enabled state is recomputed for the current tab.
        val is2DepthListVisible = beautyViewModel.is2DepthListVisible().value==true
        if (is2DepthListVisible) {
            beautyResetButton.visibility = View.GONE
        } else {
            beautyResetButton.visibility = View.VISIBLE

            when(beautyViewModel.selectedBeautyTab) {
                BeautyViewModel.Tab.FACE -> {
                    updateFaceBeautyResetButton()
                }
                BeautyViewModel.Tab.ADVANCED -> {
                    updateAdvancedBeautyResetButton()
                }
                BeautyViewModel.Tab.MAKEUP -> {
                    updateMakeupResetButton()
                }
            }
        }
    }

    /**
     * Called by children through the listener; it recomputes the enabled state but leaves
     * visibility alone.
     */
    override fun onUpdateResetButtonState() {
        when(beautyViewModel.selectedBeautyTab) {
            BeautyViewModel.Tab.FACE -> {
                updateFaceBeautyResetButton()
            }
            BeautyViewModel.Tab.ADVANCED -> {
                updateAdvancedBeautyResetButton()
            }
            BeautyViewModel.Tab.MAKEUP -> {
                updateMakeupResetButton()
            }
        }
    }

    /**
     * A disabled button is dimmed to 0.4 alpha.
     */
    private fun updateResetButtonUI(needToEnable: Boolean) {
        if (needToEnable) {
            beautyResetButton.alpha = 1.0f
            beautyResetButton.isEnabled = true
        } else {
            beautyResetButton.alpha = 0.4f
            beautyResetButton.isEnabled = false
        }
    }

    companion object {
        const val TAG = "BeautyFragment"

        fun newInstance() = BeautyFragment()
    }

    /**
     * The selected tab is always at full opacity, with white text on transparent backgrounds and
     * the point style otherwise.
     */
    private fun updateTabAsSelected(view: TextView, ratioType: AspectRatioType) {
        view.alpha = 1.0f

        if (ratioType.bgTransparent) {
            view.setTextAppearance(SodaApplication.getContext(), R.style.BodyBody2White)
        } else {
            view.setTextAppearance(SodaApplication.getContext(), R.style.BodyBody2Point)
        }
    }

    /**
     * For example, with FACE selected on a transparent ratio, the face text is white at alpha 1
     * and the other two are white at 0.5; on opaque ratios the unselected tabs are gray at alpha
     * 1.
     */
    private fun updateTabAsNonSelected(view: TextView, ratioType: AspectRatioType) {
        if (ratioType.bgTransparent) {
            view.alpha = 0.5f
            view.setTextAppearance(SodaApplication.getContext(), R.style.BodyBody2White)
        } else {
            view.alpha = 1.0f
            view.setTextAppearance(SodaApplication.getContext(), R.style.BodyBody2Gray)
        }
    }
}

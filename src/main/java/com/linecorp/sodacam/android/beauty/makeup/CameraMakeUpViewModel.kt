/*
 * Backs the camera's makeup tab: it reads and writes each makeup's selection state (content,
 * style, category, sub content, power, flip) through MakeupIntensityApplier, always passing the
 * current qualityMode. Before a scheme is applied, checkDownloadAndApply makes sure the SCP assets
 * are present. The prepare methods each return a BehaviorSubject that yields true or false once an
 * asset is ready or its download ends. These are ANDed, and only a true result writes the
 * selection and calls selectContent. The isEnabled flag makes every getter report NONE or zero
 * while it is off, but setters still store values.
 */
package com.linecorp.sodacam.android.beauty.makeup

import com.linecorp.kale.android.camera.shooting.sticker.Slider
import com.linecorp.sodacam.android.beauty.makeup.detail.MakeupContentHelper
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.scp.CommonScpAssetHelper
import com.linecorp.sodacam.android.scp.QualityModeController
import com.linecorp.sodacam.android.scp.ScpBackedSubContent
import com.fendezo.common.beauty.domain.MakeupType
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.ContentCategory
import com.fendezo.common.beauty.domain.model.ContentCategoryType
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.MenuType
import com.fendezo.common.beauty.domain.model.SubContent
import com.fendezo.common.scp.model.ScpAssetModel
import io.reactivex.Observable
import io.reactivex.functions.Function3
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import unnamed.AnalyticsLogger
import unnamed.CameraSettings
import unnamed.MapUtils2 as CollectionUtils2
import unnamed.DownloadableSubContent
import unnamed.FeatureFlags
import unnamed.MakeupChecker
import unnamed.MakeupPrefs as MakeupIntensityApplier
import unnamed.MakeupScheme
import unnamed.BeautyKeyNames
import unnamed.PairUtils
import unnamed.RxUtils
import unnamed.ScpAssetManagers

/**
 * 카메라 - 메이크업 탭 뷰모델.
 */
class CameraMakeUpViewModel(
    makeupRenderInterface: MakeupRenderInterface,
    powerRepository: AppliedMakeupRepository
) : MakeupViewModel(makeupRenderInterface, powerRepository) {
    /**
     * Appended as the last element of the analytics parameter list in sendSelectContentNClick;
     * null until setNClickGct is called.
     */
    private var nClickGct: String? = null

    /**
     * A PublishSubject, so only observers subscribed at the moment of scrollToSelectedItem receive
     * the event.
     */
    private val _scrollToSelectedItemEvent = PublishSubject.create<Unit>()
    val scrollToSelectedItemEvent: Observable<Unit> = _scrollToSelectedItemEvent

    /**
     * When false, the getters below return NONE ids, NONE sub content or 0 power, regardless of
     * what MakeupIntensityApplier holds.
     */
    var isEnabled = true

    /**
     * Taken from CameraSettings once, at construction; updateMode is the path that changes it
     * later.
     */
    override var qualityMode: QualityMode = CameraSettings.getInstance().qualityMode

    /** Off until updateMode passes the camera's AI skin state (AiSkinViewModel starts off too). */
    override var isAiSkinEnabled: Boolean = false

    fun setNClickGct(gct: String?) {
        nClickGct = gct
    }

    /**
     * A BehaviorSubject keeps its latest value, so a true emitted synchronously here still reaches
     * combineLatest when it subscribes later.
     */
    private fun prepareSubContentScheme(subContent: SubContent): BehaviorSubject<Boolean> {
        val subject = BehaviorSubject.create<Boolean>()

        // NONE, and anything not backed by SCP, has no asset to fetch and is reported ready at
        // once.
        if (subContent !is ScpBackedSubContent || subContent == SubContent.NONE) {
            return BehaviorSubject.createDefault(true)
        }

        val request = ScpAssetManagers.requestBuilder.getAssetStatus(subContent.assetModel)
        val assetFile = CommonScpAssetHelper.getAssetFile(subContent.assetModel)
        // A download starts only for a non-builtin sub content whose asset status is not ready or
        // whose file is missing. Otherwise it counts as ready.
        if (!MakeupChecker.isBuiltinSubContent(subContent) && (!request.state.ready() || !assetFile.exists())) {
            val downloadableSubContent = subContent as DownloadableSubContent

            downloadManually(downloadableSubContent, object : DownloadListener {
                override fun onComplete(asset: ScpAssetModel) {
                    subject.onNext(true)
                }

                // Failure emits false rather than nothing, so the combined check still completes
                // with a false result instead of waiting forever.
                override fun onFail(asset: ScpAssetModel, t: Throwable) {
                    subject.onNext(false)
                }
            })
        } else {
            subject.onNext(true)
        }

        return subject
    }

    /**
     * 컨텐츠 다운로드 처리.
     */
    private fun prepareContentScheme(makeup: Makeup, content: Content): BehaviorSubject<Boolean> {
        val subject = BehaviorSubject.create<Boolean>()

        // Content that is not a QualityModeController skips the asset check and is treated as
        // ready.
        if (content !is QualityModeController) {
            return BehaviorSubject.createDefault(true)
        }

        val request = ScpAssetManagers.requestBuilder.getAssetStatus(content.assetModel)
        val assetFile = CommonScpAssetHelper.getAssetFile(content.assetModel)

        // Same readiness rule as for sub contents, but builtin status is checked with
        // MakeupChecker.isBuiltin.
        if (!MakeupChecker.isBuiltin(content) && (!request.state.ready() || !assetFile.exists())) {
            val downloadableContent = content as DownloadableSubContent

            downloadManually(downloadableContent, object : DownloadListener {
                override fun onComplete(asset: ScpAssetModel) {
                    subject.onNext(true)
                }

                override fun onFail(asset: ScpAssetModel, t: Throwable) {
                    subject.onNext(false)
                }
            })
        } else {
            subject.onNext(true)
        }

        return subject
    }

    private fun checkDownloadAndApply(
        makeup: Makeup,
        content: Content,
        contentStyle: Content,
        subContent: SubContent
    ): Observable<Boolean> {
        // Content and style go through the same check. If either is already local, its subject is
        // true immediately.
        val contentSubject = prepareContentScheme(makeup, content)
        val contentStyleSubject = prepareContentScheme(makeup, contentStyle)
        val subContentSubject = prepareSubContentScheme(subContent)

        // combineLatest waits until all three subjects have emitted, ANDs them, and take(1) keeps
        // only that first combined result. For example, true, false, true yields a single false.
        return RxUtils.observeOnMain(
            Observable
                .combineLatest(
                    contentSubject,
                    contentStyleSubject,
                    subContentSubject,
                    Function3<Boolean, Boolean, Boolean, Boolean> { t1, t2, t3 -> t1 && t2 && t3 })
                .take(1)
        )
            .doOnNext {
                // On false nothing is stored, but the false value still flows downstream to the
                // caller.
                if (it) {
                    MakeupIntensityApplier.saveContentStyleId(qualityMode, makeup, contentStyle.id)
                    MakeupIntensityApplier.saveContentId(qualityMode, makeup, content.id)

                    setSelectedMakeupContent(makeup, content)
                    setLastSubContent(makeup, subContent)

                    // The visible sub-content selection is updated only when this makeup is the
                    // one currently selected, and never to NONE.
                    if (selectedMakeup?.keyName == makeup.keyName && subContent != SubContent.NONE) {
                        setSelectedMakeupSubContent(subContent)
                    }

                    selectContent(makeup, content, contentStyle, subContent)
                }
            }
    }

    /**
     * The qualityMode parameter affects only the immediate content-id write below. The writes
     * inside checkDownloadAndApply use the property.
     */
    fun applyCameraScheme(qualityMode: QualityMode = this.qualityMode, makeupScheme: MakeupScheme) {
        val makeup = makeupScheme.makeup

        makeupScheme.content?.let { content ->
            MakeupIntensityApplier.saveContentId(qualityMode, makeup, content.id)
            // The render side receives the scheme's content right away, before any download check.
            makeupRenderInterface?.setMakeupContent(currentTrackId, makeup, content)
        }

        val observables = mutableListOf<Observable<Boolean>>()

        val appliedMakeup = MakeupContentHelper.createAppliedMakeupFromScheme(makeupScheme)

        // For a NONE applied makeup the list stays empty. zip over an empty list completes without
        // emitting, so the refresh events fire but scrollToSelectedItem does not.
        if (appliedMakeup != AppliedMakeup.NONE) {
            observables.add(
                checkDownloadAndApply(makeup, appliedMakeup.content, appliedMakeup.style, appliedMakeup.subContent ?: SubContent.NONE)
                .doOnNext {
                    if (it) {
                        if (selectedMakeup?.keyName == makeup.keyName) {
                            selectedMakeupContent.onNext(appliedMakeup.content)
                        }
                    }
                }
            )
        }

        // With one source, zip emits once (true or false), which triggers the scroll. The source
        // then completes, which fires the list refresh and data-changed events.
        val disposable = RxUtils.observeOnMain(Observable.zip(observables) {})
            .doOnComplete {
                onRefreshMakeupContentList.onNext(Unit)
                _dataChangedEvent.onNext(Unit)
            }
            .subscribe { scrollToSelectedItem() }
        RxUtils.addTo(disposable, compositeDisposable)
    }

    protected override fun clearMakeupPower(makeup: Makeup) {
        MakeupIntensityApplier.removeContentPower(qualityMode, makeup)
    }

    protected override fun clearMakeupSubContent(makeup: Makeup) {
        MakeupIntensityApplier.removeLastSubcontent(qualityMode, makeup)
    }

    /**
     * EYE_PLIM is removed, so the cache lookup in getLastSubContent never matches it and falls
     * back to the makeup's own subContents.
     */
    override fun getCachedMakeupList(): List<Makeup> {
        return super.getCachedMakeupList()
            .filter { it.keyName != MakeupType.EYE_PLIM.getKeyName() }
    }

    /**
     * 카테고리별 기본 컨텐츠 중 NONE이 아닌 첫 번째 것을 반환한다.
     */
    override fun getDefaultContent(makeup: Makeup): Pair<ContentCategoryType, Content>? {
        // Each category maps to a pair, and a default id of 0 gives NONE. For categories [CONTENT
        // with id 0, STYLE with id 12], the result is the STYLE pair holding the style with id 12.
        // SUB_CONTENT categories always map to NONE, so they are never returned.
        return makeup
            .contentCategories
            .map {
                val defaultContentId = it.getDefaultContentId(this.qualityMode)
                if (defaultContentId != 0L) {
                    when (it.categoryType) {
                        ContentCategoryType.CONTENT -> PairUtils.pair(it.categoryType, makeup.findContentById(defaultContentId))
                        ContentCategoryType.STYLE -> PairUtils.pair(it.categoryType, makeup.findContentStyleById(defaultContentId))
                        ContentCategoryType.SUB_CONTENT -> PairUtils.pair(it.categoryType, Content.NONE)
                    }
                } else {
                    PairUtils.pair(it.categoryType, Content.NONE)
                }
            }
            .firstOrNull { !it.second.isNone() }
    }

    protected override fun getDefaultValue(slider: Slider): Float {
        // When disabled, every slider defaults to 0.
        return if (isEnabled) slider.getDefaultValue(false) else 0.0f
    }

    override fun getLastSubContent(makeup: Makeup, pickDefaultIfNone: Boolean): SubContent {
        if (!isEnabled) return SubContent.NONE

        val cachedMakeups = mutableListOf<Makeup>()
        cachedMakeups.addAll(getCachedMakeupList())

        val currentSubContentId = MakeupIntensityApplier.getLastSubcontentId(qualityMode, makeup)
        // Without pickDefaultIfNone, a stored NONE id stays NONE.
        if (!pickDefaultIfNone && currentSubContentId == SubContent.NONE.id) {
            return SubContent.NONE
        }

        // A stored NONE id is kept in HIGH_QUALITY mode. In other modes it is replaced by the
        // makeup's default sub content, with the ORIGINAL flag passed to getDefaultSubContent.
        val subContentId = if (currentSubContentId == SubContent.NONE.id) {
            if (qualityMode == QualityMode.HIGH_QUALITY) {
                currentSubContentId
            } else {
                makeup.getDefaultSubContent(qualityMode == QualityMode.ORIGINAL)
            }
        } else {
            currentSubContentId
        }

        // The lookup order is: the cached makeup with the same keyName, then this makeup's own
        // list, then its first sub content, and NONE only if that list is empty. A NONE id in
        // HIGH_QUALITY therefore usually resolves to the first entry.
        val subContent = cachedMakeups
            .firstOrNull { it.keyName == makeup.keyName }
            ?.subContents
            ?.firstOrNull { it.id == subContentId }
            ?: makeup
            .subContents
            .firstOrNull { it.id == subContentId }
            ?: makeup
                .subContents
                .firstOrNull()
            ?: return SubContent.NONE

        if (MakeupChecker.isBuiltinSubContent(subContent) || subContent !is ScpBackedSubContent) {
            return subContent
        }

        val scpAsset = subContent.assetModel
        val request = ScpAssetManagers.requestBuilder.getAssetStatus(scpAsset)
        val assetFile = CommonScpAssetHelper.getAssetFile(scpAsset)
        // A missing asset starts a download and the sub content is still returned at once.
        // Completion calls refresh(), and failure is ignored.
        if (!request.state.ready() || !assetFile.exists()) {
            downloadManually(subContent as DownloadableSubContent, object : DownloadListener {
                override fun onComplete(asset: ScpAssetModel) {
                    refresh()
                }

                override fun onFail(asset: ScpAssetModel, t: Throwable) {
                }
            })
        }

        return subContent
    }

    override fun getMakeupPower(makeup: Makeup): Float {
        if (!isEnabled) return 0.0f

        val selectedContent = getSelectedMakeupContent(makeup)
        // A null or NONE selected content falls back to the selected style as the slider source.
        val contentStyle = if (selectedContent == null || selectedContent.isNone()) {
            getSelectedContentStyle(makeup)
        } else {
            selectedContent
        }
        val slider = contentStyle
            ?.let { CommonScpAssetHelper.getSlider(it.id) }
        // Without a slider, the makeup's own defaultValue is used. applyPower receives this
        // default alongside the stored state.
        val defaultValue = slider?.let { getDefaultValue(it) } ?: makeup.defaultValue
        return MakeupIntensityApplier.getContentPower(qualityMode, makeup, defaultValue)
    }

    override fun getSelectedContentCategoryId(makeup: Makeup): Long {
        if (!isEnabled) return ContentCategory.NONE.id
        return MakeupIntensityApplier.getContentCategoryId(qualityMode, makeup)
    }

    override fun getSelectedContentStyleId(makeup: Makeup): Long {
        if (!isEnabled) return Content.NONE.id
        return MakeupIntensityApplier.getContentStyleId(qualityMode, makeup)
    }

    override fun getSelectedMakeupContentId(makeup: Makeup): Long {
        if (!isEnabled) return Content.NONE.id
        return MakeupIntensityApplier.getContentId(qualityMode, makeup)
    }

    override fun isMakeupFlipped(makeup: Makeup): Boolean {
        return MakeupIntensityApplier.isFlipped(qualityMode, makeup)
    }

    override fun onSelectedMakeup(makeup: Makeup) {
        FeatureFlags.recordEvent(BeautyKeyNames.makeupKeyOf(MenuType.CAMERA, makeup))
        _dataChangedEvent.onNext(Unit)
    }

    fun open2Depth(makeupScheme: MakeupScheme) {
        val makeup = makeupScheme.makeup

        // The three empty checks cascade. An empty makeup changes nothing, an empty category
        // selects only the makeup, and an empty style stops before style, content and sub content
        // are set.
        if (makeupScheme.isEmptyMakeup) return

        selectedMakeup = makeup

        if (makeupScheme.isCategoryEmpty) return

        setSelectedContentCategory(makeupScheme.contentCategory)

        if (makeupScheme.isStyleEmpty) return

        makeupScheme.style?.let { setSelectedContentStyle(makeup, it) }
        makeupScheme.content?.let { setSelectedMakeupContent(makeup, it) }
        makeupScheme.subContent?.let { setLastSubContent(makeup, it) }
    }

    override fun removeCache() {

    }

    override fun save() {

    }

    fun scrollToSelectedItem() {
        _scrollToSelectedItemEvent.onNext(Unit)
    }

    protected override fun sendSelectContentNClick(contentSet: List<String>) {
        // The contents are joined with "&", so ["a","b"] is logged as Makeup=a&b, followed by
        // nClickGct.
        AnalyticsLogger.logEvent("camera", "makeup", "makeupContentSelect",
            CollectionUtils2.toList(PairUtils.pair("Makeup", CollectionUtils2.join(contentSet, "&")), nClickGct))
    }

    override fun setLastSubContent(makeup: Makeup, subContent: SubContent) {
        MakeupIntensityApplier.saveLastSubcontentId(qualityMode, makeup, subContent.id)
    }

    override fun setMakeupFlipped(makeup: Makeup, flip: Boolean) {
        MakeupIntensityApplier.setFlipped(qualityMode, makeup, flip)
    }

    override fun setMakeupPower(makeup: Makeup, power: Float) {
        MakeupIntensityApplier.saveContentPower(qualityMode, makeup, power)
    }

    override fun setSelectedContentCategory(makeup: Makeup, contentCategory: ContentCategory) {
        MakeupIntensityApplier.saveContentCategoryId(qualityMode, makeup, contentCategory.id)
    }

    override fun setSelectedContentStyle(makeup: Makeup, style: Content) {
        MakeupIntensityApplier.saveContentStyleId(qualityMode, makeup, style.id)
    }

    override fun setSelectedMakeupContent(makeup: Makeup, content: Content) {
        MakeupIntensityApplier.saveContentId(qualityMode, makeup, content.id)
    }

    override fun undo() {

    }

    override fun updateMode(qualityMode: QualityMode, isAiSkinEnabled: Boolean) {
        // The repository is cleared only when the mode actually changes, and before the base class
        // switches it.
        if (this.qualityMode != qualityMode) {
            appliedMakeupRepository.clear()
        }

        super.updateMode(qualityMode, isAiSkinEnabled)
    }

    fun getCachedMakeup(makeupId: Long): Makeup? = getCachedMakeupList().find { it.id == makeupId }
}

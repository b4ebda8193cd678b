/*
 * Loads makeup categories and their assets, keeps the user's makeup choices in Rx subjects, and
 * pushes every change to a MakeupRenderInterface. Data comes from the SCP repository, either
 * locally or remotely, and falls back to a bundled JSON file when nothing usable arrives.
 * Selection enters through the selectedMakeup setter and the content subjects. initRx listens to
 * those subjects and to onChangedPower, stores each choice through the abstract per-screen hooks,
 * and renders it through selectContent or setMakeupIntensity. Powers are kept per track id in
 * appliedMakeupRepository, with currentTrackId as the default track. Assets missing on disk are
 * fetched with downloadManually before they are applied.
 */
package com.linecorp.sodacam.android.beauty.makeup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.linecorp.exception.NetworkException
import com.linecorp.kale.android.camera.shooting.sticker.Slider
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.makeup.detail.ContentUiModel
import com.linecorp.sodacam.android.beauty.makeup.detail.MakeupContentHelper
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.edit.view.makeup.GalleryMakeUpViewModel
import com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup.EPMakeupViewModel
import com.linecorp.sodacam.android.purchase.PurchaseManager
import com.linecorp.sodacam.android.scp.CommonScpAssetHelper
import com.linecorp.sodacam.android.scp.AssetContent
import com.linecorp.sodacam.android.scp.ScpAssetProvider
import com.linecorp.sodacam.android.scp.AssetSubContent
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.LipMakeupType
import com.fendezo.common.beauty.domain.MakeupType
import com.fendezo.common.beauty.domain.model.BeautyContainer
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.ContentCategory
import com.fendezo.common.beauty.domain.model.ContentCategoryType
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.MakeupData
import com.fendezo.common.beauty.domain.model.MenuType
import com.fendezo.common.beauty.domain.model.SubContent
import com.fendezo.common.scp.ScpMenuSubType
import com.fendezo.common.scp.ScpMenuType
import com.fendezo.common.scp.api.model.ScpResultContainer
import com.fendezo.common.scp.data.remote.ScpAssetCategoriesJson
import com.fendezo.common.scp.model.ScpAssetCategoryModel
import com.fendezo.common.scp.model.ScpAssetModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import io.reactivex.subjects.PublishSubject

import unnamed.AppPreferences
import unnamed.AssetEntityMapper
import io.reactivex.subjects.BehaviorSubject
import unnamed.BeautyKeyNames
import io.reactivex.disposables.CompositeDisposable
import unnamed.MakeupPrefs
import unnamed.MakeupSchemeData
import unnamed.NetworkUtils
import io.reactivex.Observable
import okio.buffer
import okio.source
import unnamed.RemoteAssetMapper
import unnamed.RxExtensions
import unnamed.RxUtils as RxSchedulersKt
import unnamed.SceneAssetCategory as ScpMakeup
import unnamed.MainScpManager as ScpManager
import io.reactivex.Single
import unnamed.TagStore
import unnamed.VipContentChecker
import androidx.annotation.VisibleForTesting as VisibleForTests

/**
 * Base for the camera and gallery makeup screens. Subclasses decide where selected ids, powers,
 * flip state and sub contents are stored. This class owns the selection flow, the rendering calls
 * and the download checks.
 */
abstract class MakeupViewModel(
    protected val appliedMakeupRepository: AppliedMakeupRepository
) : ViewModel() {

    /**
     * Both view models get a lambda, so beautyManager.contentResolver is read at each render call rather
     * than once here.
     */
    class Factory(
        private val beautyManager: BeautyManager,
        private val powerRepository: AppliedMakeupRepository,
        private val isGallery: Boolean,
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked because create ignores modelClass. The caller must request a type
         * that the returned subclass satisfies, otherwise the ClassCastException only surfaces
         * where the result is used.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isGallery alone chooses the concrete subclass. Both branches share the same
            // powerRepository, so powers written by one screen's instance are visible to whatever
            // reads that repository.
            return if (isGallery) {
                EPMakeupViewModel(
                    CommonMakeupRenderInterface { beautyManager.contentResolver },
                    powerRepository,
                ) as T
            } else {
                CameraMakeUpViewModel(
                    CommonMakeupRenderInterface { beautyManager.contentResolver },
                    powerRepository,
                ) as T
            }
        }
    }

    /**
     * Built lazily on first use, for the type ScpResultContainer<ScpAssetCategoriesJson>. Only
     * getBuiltInList uses it. It is typed as JsonAdapter<Any>, so the caller casts the parsed
     * value back to the container type.
     */
    private val builtInMakeupMoshiAdapter: JsonAdapter<Any> by lazy {
        val newParameterizedType = Types.newParameterizedType(ScpResultContainer::class.java, ScpAssetCategoriesJson::class.java)
        Moshi.Builder().build().adapter<Any>(newParameterizedType)
    }

    /**
     * Callbacks for downloadManually. Its early exits (asset id 0, no network) invoke them
     * synchronously on the caller's thread before downloadManually returns. The queued download
     * path invokes them from the downloader's callbacks.
     */
    interface DownloadListener {
        fun onComplete(asset: ScpAssetModel)
        fun onFail(asset: ScpAssetModel, t: Throwable)
    }

    /**
     * Told after each render-affecting change (content, style, sub content or power) so the owner
     * can redraw. onCleared sets it to null.
     */
    var requestListener: OnRequestRenderListener? = null

    val isDownloading: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * getMakeupList reads this. Only when it holds true does an unchanged makeup list end the
     * stream with MakeupListNotChangedException. This class never sets it, so it stays false
     * unless another component does.
     */
    val isLoadedOnce: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * Set to true by notifyDataIsInitialized just before the first refresh of all makeups. Being a
     * BehaviorSubject, it replays that state to late subscribers.
     */
    val onDataInitialized: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    val onInitialMakeupSelected: BehaviorSubject<Makeup> = BehaviorSubject.create()


    /**
     * Selecting a makeup replays its stored state into the subjects in a fixed order. First the
     * subclass hook runs. Then the stored style and the stored content are resolved by id and
     * emitted, each followed by a power emission when it is not NONE. Then the first content
     * category and the flip state are emitted, and finally onSelectedMakeup. The field is assigned
     * first, so initRx's selectedMakeup != null filter passes for the content emission. Assigning
     * null stores null and emits nothing.
     */
    var selectedMakeup: Makeup? = null
        set(value) {
            field = value
            value?.let {
                onSelectedMakeup(it)
                val selectedContentStyleId =
                    it.findContentStyleById(getSelectedContentStyleId(it))
                _selectedContentStyle.onNext(selectedContentStyleId)
                // Style and content can both be non-NONE. In that case onChangedPower fires twice
                // with the same value, and initRx applies the intensity each time.
                if (!selectedContentStyleId.isNone()) {
                    onChangedPower.onNext(getPower(currentTrackId, it))
                }
                val selectedMakeupContentId = it.findContentById(getSelectedMakeupContentId(it))
                // This emission goes through initRx's combineLatest pipeline. That pipeline
                // persists the content, re-resolves the style and sub content and renders the
                // makeup.
                selectedMakeupContent.onNext(selectedMakeupContentId)
                if (!selectedMakeupContentId.isNone()) {
                    onChangedPower.onNext(getPower(currentTrackId, it))
                }
                // The first category becomes the visible tab. A makeup with no categories leaves
                // the previously selected category in place.
                if (it.contentCategories.isNotEmpty()) {
                    setSelectedContentCategory(it.contentCategories[0])
                }
                // setFlipHorizontally writes the flip back through setMakeupFlipped on this same
                // makeup. It also feeds _flipHorizontallyEvent, the second input of initRx's
                // combineLatest.
                setFlipHorizontally(isMakeupFlipped(it))
                // Emitted last, so observers such as isContentCategoryVisible see the style,
                // content, category and flip already updated.
                onSelectedMakeup.onNext(it)
            }
        }

    /**
     * It starts as Content.NONE so it always holds a value. resetVipContent relies on that when it
     * calls requireValue on it.
     */
    protected val _selectedContentStyle: BehaviorSubject<Content> = BehaviorSubject.createDefault(
        Content.NONE
    )
    val selectedContentStyle: Observable<Content> = _selectedContentStyle

    /**
     * It has no default. initRx's combineLatest stays silent until the first content arrives, and
     * selectedItem checks hasValue before reading it.
     */
    protected val selectedMakeupContent: BehaviorSubject<Content> = BehaviorSubject.create()
    val onSelectedMakeupContent: Observable<Content> = selectedMakeupContent

    /**
     * As a PublishSubject, it delivers an item only to observers subscribed at the moment
     * setSelectedMCItem emits it. Nothing is replayed.
     */
    private val _selectedMCItemEvent = PublishSubject.create<ContentUiModel>()
    val selectedMCItemEvent: Observable<ContentUiModel> = _selectedMCItemEvent

    /**
     * It starts as ContentCategory.NONE, so requireValue in selectedMCItem,
     * createMakeupContentUiItemList and createContentCategoryList never finds it empty.
     */
    private val _selectedContentCategory: BehaviorSubject<ContentCategory> =
        BehaviorSubject.createDefault(ContentCategory.NONE)

    /**
     * It has no default. getSelectedSubContent returns null until the first sub content is
     * emitted.
     */
    val selectedMakeupSubContent: BehaviorSubject<SubContent> = BehaviorSubject.create()
    val onSelectedMakeupSubContent: Observable<SubContent> = selectedMakeupSubContent

    val onSelectedMakeup: BehaviorSubject<Makeup> = BehaviorSubject.create()

    /**
     * It starts as false so initRx's combineLatest can emit as soon as the first content arrives.
     * distinctUntilChanged downstream ignores repeated equal values.
     */
    private val _flipHorizontallyEvent: BehaviorSubject<Boolean> =
        BehaviorSubject.createDefault(false)

    /**
     * Last eye light and skin tone chosen through selectContent. setMakeupIntensity and disableAll
     * reuse them, because a power change for these two makeups carries only an intensity and no
     * content.
     */
    protected var selectedEyeLight: Content = Content.NONE
    protected var selectedSkinTone: Content = Content.NONE

    @get:JvmName("onChangedPowerSubject") // getOnChangedPower() below is the other form
    val onChangedPower = PublishSubject.create<Float>()

    /**
     * Fired by applyScheme once all its downloads have completed, and by onDataChanged.
     */
    protected val _dataChangedEvent = PublishSubject.create<Unit>()
    val dataChangedEvent: Observable<Unit> = _dataChangedEvent

    /**
     * It starts with Unit, so each new subscriber gets one refresh signal at once. applyScheme
     * emits again after its scheme is applied.
     */
    val onRefreshMakeupContentList: BehaviorSubject<Unit> = BehaviorSubject.createDefault(Unit)

    /**
     * Holds the two initRx subscriptions and applyScheme's subscription. All of them are disposed
     * in onCleared.
     */
    protected val compositeDisposable = CompositeDisposable()

    /**
     * Default track for power lookups and render calls. It stays -1 until a caller sets it. Skin
     * tone calls and some nClick reads always pass -1 whatever this holds.
     */
    var currentTrackId: Int = -1

    /**
     * Derived from onSelectedMakeup, so it emits once per makeup selection, and late subscribers
     * get the latest selection's answer.
     */
    val isContentCategoryVisible: Observable<Boolean> = onSelectedMakeup.map {
        // True when the makeup has more than one content category
        it.contentCategories.size > 1
    }

    /**
     * Left null by the primary constructor and assigned by the secondary one. Every render call
     * uses ?., so with null the selection state still updates but nothing is rendered.
     */
    protected var makeupRenderInterface: MakeupRenderInterface? = null

    init {
        // Runs in the primary constructor, before the secondary constructor assigns
        // makeupRenderInterface. Nothing renders during construction, because
        // selectedMakeupContent has no value yet and selectedMakeup is null.
        initRx()
    }

    constructor(
        makeupRenderInterface: MakeupRenderInterface,
        appliedMakeupRepository: AppliedMakeupRepository
    ) : this(appliedMakeupRepository) {
        // After this, initRx's subscriptions render through the given interface for every later
        // emission.
        this.makeupRenderInterface = makeupRenderInterface
    }

    /**
     * Called by resetAll for each makeup before its default content is restored.
     */
    protected abstract fun clearMakeupSubContent(makeup: Makeup)

    /**
     * The stored power for a makeup. getPower hands it to appliedMakeupRepository, and
     * selectContentStyle renders with it directly.
     */
    protected abstract fun getMakeupPower(makeup: Makeup): Float

    protected abstract fun clearMakeupPower(makeup: Makeup)

    protected abstract fun setMakeupPower(makeup: Makeup, power: Float)

    protected abstract fun setMakeupFlipped(makeup: Makeup, flip: Boolean)

    abstract fun isMakeupFlipped(makeup: Makeup): Boolean

    /**
     * Converts a content's slider into its default power. getDefaultPower calls it only when a
     * slider exists for the content id.
     */
    protected abstract fun getDefaultValue(slider: Slider): Float

    /**
     * Returns the category type and content to restore for a makeup, or null when it has none.
     * resetAll and isAllDefault take separate paths for null, and getMakeupList downloads the
     * non-null ones.
     */
    protected abstract fun getDefaultContent(makeup: Makeup): Pair<ContentCategoryType, Content>?

    protected abstract fun getSelectedContentStyleId(makeup: Makeup): Long

    /**
     * The stored content id. getSelectedMakeupContent and the setter resolve it against the
     * makeup's contents, and 0L is what isAllDefault treats as unselected.
     */
    protected abstract fun getSelectedMakeupContentId(makeup: Makeup): Long

    protected abstract fun getSelectedContentCategoryId(makeup: Makeup): Long

    /**
     * Runs first in the selectedMakeup setter, before any subject is updated.
     */
    protected abstract fun onSelectedMakeup(makeup: Makeup)

    /**
     * Receives the key names built by getCurrentContentSetForNClick after each panel selection.
     */
    protected abstract fun sendSelectContentNClick(contentSet: List<String>)

    protected abstract fun setSelectedContentStyle(makeup: Makeup, style: Content)

    /**
     * Persists the content for a given makeup without emitting anything. The one-argument
     * setSelectedMakeupContent is the form that emits and triggers rendering.
     */
    protected abstract fun setSelectedMakeupContent(makeup: Makeup, content: Content)

    protected abstract fun setSelectedContentCategory(
        makeup: Makeup,
        contentCategory: ContentCategory
    )

    /**
     * The emitted MakeupData is built from the repository's makeup categories. An empty result
     * falls back to the bundled list. An unchanged list on a later load ends the stream with
     * MakeupListNotChangedException, which the subscriber must handle. Otherwise the data is
     * emitted only after every makeup's default content has been checked and, if needed,
     * downloaded.
     */
    fun getMakeupList(
        isGallery: Boolean,
        needLocal: Boolean = false
    ): Observable<MakeupData> {

        return downloadMakeupList(needLocal)
            .map { makeupList ->
                if (makeupList.isEmpty()) {
                    // An empty MakeupData fails the isEmpty check in the next flatMap, so an empty
                    // or failed download ends up using getBuiltInList.
                    return@map MakeupData()
                }

                // Both conditions must hold. On the first load, isLoadedOnce is false, so even an
                // unchanged list is converted and emitted.
                if (compareMakeupList(BeautyContainer.globalMakeupList, makeupList) && RxExtensions.requireValue(isLoadedOnce)) {
                    throw MakeupListNotChangedException()
                }

                // convert makeup
                CommonScpAssetHelper.buildMakeupData(makeupList, false, isGallery)
            }
            .flatMap { _makeupData ->
                if (_makeupData.isEmpty) {
                    // The bundled list is built with the second argument true. This path skips the
                    // default-content downloads below.
                    return@flatMap Observable.just(getBuiltInList())
                            .map { CommonScpAssetHelper.buildMakeupData(it, true, isGallery) }
                }

                // mapNotNull drops makeups with no default content, so only real defaults are
                // checked for files.
                val defaultContents = _makeupData.items.mapNotNull { getDefaultContent(it) }
                defaultContents.map { it.second.id }.toString()

                // Each default gets a Single that always succeeds. toList waits for all of them,
                // and their order does not matter because the final map returns the original
                // _makeupData.
                Observable.fromIterable(defaultContents)
                    .flatMapSingle { (_, content) ->
                        Single.create<Unit> { em ->
                            val assetContent = content as? AssetContent
                            // Non-asset contents have no file to fetch and count as ready at once.
                            if (assetContent == null) {
                                em.onSuccess(Unit)
                                return@create
                            }
                            val asset = assetContent.asset
                            val isAssetDownloaded = ScpManager.repository.getAssetStatus(asset)
                            val isFileExists =
                                CommonScpAssetHelper.getAssetFile(asset).exists()
                            asset.id
                            // Both the repository status and the file on disk are required. A file
                            // deleted while the status still reads ready is downloaded again.
                            if (isAssetDownloaded.state
                                    .ready() && isFileExists
                            ) {
                                em.onSuccess(Unit)
                                return@create
                            }

                            asset.id
                            Thread.currentThread().name

                            // Both callbacks succeed. A failed download never fails the list, but
                            // that default may then render without its file.
                            downloadManually(assetContent, object : DownloadListener {
                                override fun onComplete(asset: ScpAssetModel) {
                                    em.onSuccess(Unit)
                                }

                                override fun onFail(asset: ScpAssetModel, t: Throwable) {
                                    em.onSuccess(Unit)
                                }
                            })
                        }
                    }
                    .toList()
                    .toObservable()
                    .map { _makeupData }
            }
    }

    /**
     * Returns each makeup category paired with its non-empty asset list. Any error in fetching
     * turns into an empty list, which getMakeupList then replaces with the bundled list.
     */
    private fun downloadMakeupList(needLocal: Boolean): Observable<List<Pair<ScpAssetCategoryModel, List<ScpAssetModel>>>> {
        val makeupCategoriesObservable = if (needLocal) {
            // needLocal reads only what the repository already holds. loadLocal must complete
            // before the local categories are queried, and a failed query yields no categories.
            ScpManager.repository.loadLocal()
                .andThen(Observable.just(Unit))
                .flatMap {
                    ScpManager.repository.getLocalCategories(ScpMenuType.MAKE_UP)
                        .onErrorReturn { emptyList() }
                        .toObservable()
                }
        } else {
            // The reset flag is consumed once. It is cleared right after ScpManager.reset, before
            // the remote categories are requested.
            if (AppPreferences.getInstance().isScpResetNeeded()) {
                ScpManager.reset(SodaApplication.getContext())
                AppPreferences.getInstance().setScpResetNeeded(false)
            }
            ScpManager.repository.getCategories(ScpMenuType.MAKE_UP, true, "EDIT")
        }
        return makeupCategoriesObservable
            .flatMap { makeupCategories ->
                if (makeupCategories.isEmpty()) {
                    return@flatMap Observable.just(emptyList<Pair<ScpAssetCategoryModel, List<ScpAssetModel>>>())
                }
                // One asset request per category. If any request fails, the zip fails and the
                // whole result becomes an empty list through onErrorReturn.
                val assetRequests = makeupCategories.map { ScpManager.repository.getAssets(it.assetIds) }
                // Single.zip returns results in the order of the requests, so zipping them with
                // makeupCategories pairs each category with its own assets.
                Single.zip(assetRequests) { assetLists ->
                    @Suppress("UNCHECKED_CAST")
                    makeupCategories.zip(assetLists.toList() as List<List<ScpAssetModel>>)
                }
                    .map { pairs -> pairs.filter { it.second.isNotEmpty() } }
                    .toObservable()
            }
            .onErrorReturn { emptyList() }
    }

    /**
     * True only if the cached ScpMakeup entries match the fetched categories. Item categories must
     * match one by one in order, and every makeup with sub contents must have a sub category of
     * the same makeupType whose assets equal its AssetSubContent assets in order. Cached makeups
     * that are not ScpMakeup are ignored.
     */
    private fun compareMakeupList(
        cachedMakeupList: List<Makeup>,
        result: List<Pair<ScpAssetCategoryModel, List<ScpAssetModel>>>
    ): Boolean {
        val scpMakeupList = cachedMakeupList.filterIsInstance<ScpMakeup>()
        val scpMakeupListWithSubContents = scpMakeupList.filter { it.subContents.isNotEmpty() }
        // Categories with any other subType take no part in the comparison.
        val makeupItemCategories = result.filter { ScpMenuSubType.MAKEUP_ITEM.apiKey == it.first.subType }
        val makeupSubCategories = result.filter { ScpMenuSubType.MAKEUP_SUB.apiKey == it.first.subType }

        if (scpMakeupList.size != makeupItemCategories.size) {
            return false
        }
        // The check is order-sensitive. The same categories in a different order return false.
        for ((makeup, category) in scpMakeupList.zip(makeupItemCategories)) {
            if (makeup.category != category.first) {
                return false
            }
        }
        if (scpMakeupListWithSubContents.size != makeupSubCategories.size) {
            return false
        }
        for (makeup in scpMakeupListWithSubContents) {
            // The first sub category with the same makeupType is used. Two null makeupTypes also
            // compare equal here.
            val subCategory = makeupSubCategories.firstOrNull {
                it.first.additionalInfo?.makeupType == makeup.category.additionalInfo?.makeupType
            } ?: return false
            // Only AssetSubContent entries count. Other sub content kinds are dropped before the
            // size check.
            val subContents = makeup.subContents.filterIsInstance<AssetSubContent>()
            if (subContents.size != subCategory.second.size) {
                return false
            }
            if (!subContents.map { it.asset }.zip(subCategory.second).all { (cached, loaded) -> cached == loaded }) {
                return false
            }
        }
        return true
    }

    /**
     * Sets up the two pipelines that turn subject changes into stored state and rendering. Content
     * and flip changes go through selectContent, and power changes go through setMakeupIntensity.
     */
    private fun initRx() {
        // The key joins currentTrackId with the content object's identity hash. Emitting the same
        // object twice on track 0 is skipped the second time. After currentTrackId changes to 1,
        // the same object passes again. An equal but distinct object always passes.
        onSelectedMakeupContent
            .distinctUntilChanged { t ->
                val hashCode = System.identityHashCode(t)
                "${currentTrackId}_${hashCode}"
            }
            .let { makeupContentObservable ->
                Observable.combineLatest(
                    makeupContentObservable,
                    _flipHorizontallyEvent.distinctUntilChanged()
                ) { makeupContent, flipsHorizontally ->
                    makeupContent to flipsHorizontally
                }
            }
            .filter { selectedMakeup != null }
            .subscribe { (makeupContent, flipsHorizontally) ->
                val currentMakeup = selectedMakeup ?: return@subscribe

                // Order matters. The content is persisted first, then the style is re-read from
                // the stored id. The sub content is resolved from both, and only then is the
                // makeup rendered and the listener told.
                setSelectedMakeupContent(currentMakeup, makeupContent)

                val contentStyle = getSelectedContentStyle(currentMakeup) ?: Content.NONE
                _selectedContentStyle.onNext(contentStyle)
                setSelectedContentStyle(currentMakeup, contentStyle)

                // NONE when neither content nor style is chosen. Otherwise the last sub content,
                // picking a default only when a content is chosen without a style.
                val subContent = getAdjustedSubContent(currentMakeup, makeupContent, contentStyle)
                setSelectedMakeupSubContent(subContent)
                setLastSubContent(currentMakeup, subContent)

                selectContent(
                    makeup = currentMakeup,
                    content = makeupContent,
                    contentStyle = contentStyle,
                    subContent = subContent,
                    flipsHorizontally = flipsHorizontally
                )

                requestListener?.onChangedMakeupParam()
            }
            .also { compositeDisposable.add(it) }

        // Each intensity goes to the currently selected makeup on currentTrackId. Eye light and
        // skin tone reuse their stored content.
        onChangedPower
            .subscribe { intensity ->
                selectedMakeup?.let {
                    setMakeupIntensity(currentTrackId, it, intensity)
                    requestListener?.onChangedMakeupParam()
                }
            }
            .also { compositeDisposable.add(it) }
    }

    // Download related content resources, VIP identification
    private fun prepareContentScheme(
        makeup: Makeup,
        content: Content
    ): BehaviorSubject<Boolean> {
        // A BehaviorSubject keeps a value emitted before anyone subscribes. The
        // checkDownloadAndApply combineLatest therefore still sees synchronous results.
        val subject = BehaviorSubject.create<Boolean>()

        // Non-asset content has no file, so it is ready at once.
        if (content !is AssetContent) {
            return BehaviorSubject.createDefault(true)
        }

        val isAssetDownloaded =
            ScpManager.repository.getAssetStatus(content.asset)
        val isFileExists =
            CommonScpAssetHelper.getAssetFile(content.asset).exists()
        // Locked VIP content counts as ready without any download. Unlocked content needs both a
        // ready repository status and the file on disk.
        if (VipContentChecker.isLockedContent(content) || (isAssetDownloaded.state.ready() && isFileExists)) {
            subject.onNext(true)
        } else {
            // The subject emits later, from the download callbacks: true on success, false on
            // failure.
            downloadManually(content, object : DownloadListener {
                override fun onComplete(asset: ScpAssetModel) {
                    subject.onNext(true)
                }

                override fun onFail(asset: ScpAssetModel, t: Throwable) {
                    subject.onNext(false)
                }
            })
        }
        return subject
    }

    private fun prepareSubContentScheme(
        subContent: SubContent
    ): BehaviorSubject<Boolean> {
        // NONE and non-asset sub contents need no file and report ready at once.
        if (subContent !is AssetSubContent || subContent == SubContent.NONE) {
            return BehaviorSubject.createDefault(true)
        }

        val subject = BehaviorSubject.create<Boolean>()

        val isAssetDownloaded =
            ScpManager.repository.getAssetStatus(subContent.asset)
        val isFileExists =
            CommonScpAssetHelper.getAssetFile(subContent.asset).exists()
        // Same readiness rule as prepareContentScheme: locked VIP sub content, or a ready status
        // together with an existing file.
        if (VipContentChecker.isLockedSubContent(subContent) || (isAssetDownloaded.state.ready() && isFileExists)) {
            subject.onNext(true)
        } else {
            downloadManually(subContent, object : DownloadListener {
                override fun onComplete(asset: ScpAssetModel) {
                    subject.onNext(true)
                }

                override fun onFail(asset: ScpAssetModel, t: Throwable) {
                    subject.onNext(false)
                }
            })
        }
        return subject
    }

    /**
     * Re-renders a makeup from its stored selection. An asset content that is unlocked and not yet
     * on disk is downloaded first and rendered only on success. A failed download renders nothing.
     * Locked VIP content renders at once without a file check.
     */
    private fun refreshMakeup(makeup: Makeup) {
        val selectedMakeupContent =
            makeup.findContentById(getSelectedMakeupContentId(makeup))
        val selectedContentStyle = getSelectedContentStyle(makeup) ?: Content.NONE
        // A default sub content is picked only when no style is chosen and the stored content id
        // differs from Content.NONE's id.
        val subContent = getLastSubContent(
            makeup,
            pickDefaultIfNone = selectedContentStyle.isNone() && getSelectedMakeupContentId(makeup) != Content.NONE.id
        )

        if (VipContentChecker.isLockedContent(selectedMakeupContent)) {
            // NOP
        } else {
            if (selectedMakeupContent is AssetContent && !selectedMakeupContent.isNone()) {
                val asset = selectedMakeupContent.asset
                val isLatestAndDownloaded =
                    ScpManager.repository.getAssetStatus(asset)
                val fileExists =
                    CommonScpAssetHelper.getAssetFile(asset).exists()
                if (!isLatestAndDownloaded.state
                        .ready() || !fileExists
                ) {
                    downloadManually(selectedMakeupContent, object : DownloadListener {
                        override fun onComplete(asset: ScpAssetModel) {
                            selectContent(
                                makeup = makeup,
                                content = selectedMakeupContent,
                                contentStyle = selectedContentStyle,
                                subContent = subContent
                            )
                        }

                        override fun onFail(asset: ScpAssetModel, t: Throwable) {
                        }
                    })
                    // Returning here leaves rendering to the download callback, so a missing file
                    // is never rendered.
                    return
                }
            }
        }
        selectContent(
            makeup = makeup,
            content = selectedMakeupContent,
            contentStyle = selectedContentStyle,
            subContent = subContent
        )
    }

    /**
     * Re-renders every cached makeup from its stored selection and power.
     */
    fun refresh() {
        ArrayList(getCachedMakeupList())
            .forEach { refreshMakeup(it) }
    }

    fun notifyDataIsInitialized() {
        // The flag is set before refresh runs, so subscribers see it before any render request.
        onDataInitialized.onNext(true)
        refresh()
    }

    override fun onCleared() {
        // Disposing first, then dropping the listener, stops initRx and applyScheme from calling
        // requestListener after the view model is cleared.
        compositeDisposable.dispose()
        requestListener = null
        super.onCleared()
    }

    /**
     * Restores every makeup to its default. With no default content, the makeup is cleared and
     * rendered empty. removeHistory also clears the subclass's stored cache before the defaults
     * are written back.
     */
    open fun resetAll(removeHistory: Boolean = true) {
        appliedMakeupRepository.clear()

        if (removeHistory) {
            removeCache()
        }

        getCachedMakeupList().forEach { makeup ->
            clearMakeupSubContent(makeup)

            // The default power is both stored through setMakeupPower and rendered through
            // setMakeupIntensity on currentTrackId.
            getDefaultContent(makeup)?.let { (type, content) ->
                val defaultPower = getDefaultPower(content)
                setMakeupPower(makeup, defaultPower)
                setMakeupIntensity(currentTrackId, makeup, defaultPower)

                // The pair is (content, style). A STYLE default puts the content in the style
                // slot, and a CONTENT default puts it in the content slot.
                val contentStyle = when (type) {
                    ContentCategoryType.STYLE -> Content.NONE to content
                    ContentCategoryType.CONTENT -> content to Content.NONE
                    else -> Content.NONE to Content.NONE
                }

                // With needRefresh false, selectContentStyle emits nothing to
                // selectedMakeupContent. It renders and stores only if the style matches one of
                // makeup.styles by id.
                selectContentStyle(
                    makeup = makeup,
                    style = contentStyle.second,
                    needRefresh = false
                )
                // This only persists the content. selectLackingContents then reads selectedItem,
                // which holds the panel's current content and not necessarily this makeup's.
                setSelectedMakeupContent(makeup, contentStyle.first)
                selectLackingContents(makeup)
            } ?: kotlin.run {
                // For a makeup without a default, the power is cleared, an empty makeup is
                // rendered, and both ids are stored as NONE.
                clearMakeupPower(makeup)
                selectContent(
                    makeup = makeup,
                    content = Content.NONE,
                    contentStyle = Content.NONE,
                    subContent = SubContent.NONE
                )
                setSelectedContentStyle(makeup, Content.NONE)
                setSelectedMakeupContent(makeup, Content.NONE)
            }
        }
    }

    /**
     * Renders one makeup with its stored power on currentTrackId. Eye light and skin tone take
     * their own path and do not use the style, sub content or flip. Skin tone always uses track
     * -1.
     */
    fun selectContent(
        makeup: Makeup,
        content: Content,
        contentStyle: Content,
        subContent: SubContent,
        flipsHorizontally: Boolean = false
    ) {
        val intensity = getPower(currentTrackId, makeup)

        // Eye light and skin tone are told apart by key name, not by type.
        if (makeup.keyName == MakeupType.EYE_LIGHT.getKeyName()) {
            selectEyeLight(content)
            makeupRenderInterface?.setEyeLightProgress(currentTrackId, content, intensity)
        } else if (makeup.keyName == MakeupType.SKIN_TONE.getKeyName()) {
            selectSkinTone(content)
            makeupRenderInterface?.setSkinToneProgress(-1, content, intensity)
        } else {
            makeupRenderInterface?.setMakeupContent(
                trackId = currentTrackId,
                makeup = makeup,
                content = content,
                contentStyle = contentStyle,
                subContent = subContent,
                flipsHorizontally = flipsHorizontally
            )
            // When content and style are none, fix intensity to 0
            makeupRenderInterface?.setMakeupIntensity(
                trackId = currentTrackId,
                makeup = makeup,
                content = content,
                contentStyle = contentStyle,
                intensity = if (content.isNone() && contentStyle.isNone()) 0f else intensity
            )
        }
    }

    private fun selectEyeLight(content: Content) {
        // Kept so later intensity changes, which carry no content, can re-apply this eye light.
        selectedEyeLight = content

        makeupRenderInterface?.setEyeLightPath(currentTrackId, content, content.resourcePath)
    }

    private fun selectSkinTone(content: Content) {
        // Kept for setMakeupIntensity and disableAll, which pass it back with track -1.
        selectedSkinTone = content

        makeupRenderInterface?.setSkinTonePath(-1, content, content.resourcePath)
    }

    /**
     * Works in two passes. The first renders each matching content at once and stores its id and
     * power. The second rebuilds each makeup from its scheme, downloads missing files and applies
     * the result when ready. When every readiness stream completes, both refresh events fire.
     */
    fun applyScheme(
        qualityMode: QualityMode = this.qualityMode,
        makeupSchemeList: MakeupSchemeData
    ) {
        getCachedMakeupList().forEach { makeup ->
            val scheme = makeupSchemeList.items
                .firstOrNull { it.makeupType.getKeyName().equals(makeup.keyName, ignoreCase = true) }
            scheme?.let { s ->
                val content = makeup.contents.firstOrNull {
                    it.keyName.equals(s.contentKeyName, ignoreCase = false)
                }
                content?.let { c ->
                    MakeupPrefs.saveContentId(
                        qualityMode,
                        makeup,
                        c.id
                    )

                    MakeupPrefs.saveContentPower(
                        qualityMode,
                        makeup,
                        s.power
                    )

                    appliedMakeupRepository.setPower(
                        currentTrackId,
                        makeup.id,
                        s.power
                    )

                    // This first render does not check that the asset file exists. The second pass
                    // re-renders once the files are ready.
                    makeupRenderInterface?.setMakeupContent(
                        currentTrackId,
                        makeup,
                        c
                    )
                    makeupRenderInterface?.setMakeupIntensity(
                        currentTrackId,
                        makeup,
                        c,
                        intensity = s.power
                    )
                }
            }
        }

        val observable = ArrayList<Observable<Boolean>>()
        makeupSchemeList.items.forEach { scheme ->
            val makeup = getCachedMakeupList().firstOrNull { it.keyName == scheme.makeupType.getKeyName() }
            makeup?.let {
                val newMakeup = MakeupContentHelper.createAppliedMakeupFromScheme(it, scheme)
                // AppliedMakeup.NONE marks a scheme that could not be turned into an applied
                // makeup, and it is skipped.
                if (newMakeup != AppliedMakeup.NONE) {
                    val mkContent = newMakeup.content
                    val mkStyle = newMakeup.style
                    val mkSubContent = newMakeup.subContent ?: SubContent.NONE

                    newMakeup.apply {
                        observable.add(
                            checkDownloadAndApply(
                                it,
                                mkContent,
                                mkStyle,
                                mkSubContent,
                                scheme.power,
                            )
                                .doOnNext { isReady ->
                                    if (isReady && selectedMakeup?.keyName == it.keyName) {
                                        selectedMakeupContent.onNext(newMakeup.content)
                                    }
                                }
                        )
                    }
                }
            }
        }
        // Observable.zip waits for every readiness stream to complete. Each one completes after
        // its first value because of take(1), so the completion callbacks run once all downloads
        // have settled.
        RxSchedulersKt.applySchedulers(Observable.zip(observable) {})
            .doOnComplete {
                onRefreshMakeupContentList.onNext(Unit)
                _dataChangedEvent.onNext(Unit)
            }
            .subscribe { }
            .also { RxSchedulersKt.addTo(it, compositeDisposable) }
    }

    /**
     * Emits one boolean, true only when the content, the style and the sub content are all ready.
     * On true it stores the ids and power, persists the content and sub content, and renders. On
     * false nothing is stored or rendered.
     */
    private fun checkDownloadAndApply(
        makeup: Makeup,
        content: Content,
        contentStyle: Content,
        subContent: SubContent,
        power: Float
    ): Observable<Boolean> {
        // combineLatest emits only after all three subjects have a value. For example, a ready
        // content, a style still downloading and a NONE sub content wait for the style download,
        // and a failed style download yields false.
        return RxSchedulersKt.applySchedulers(
            Observable.combineLatest(
                prepareContentScheme(makeup, content),
                prepareContentScheme(makeup, contentStyle),
                prepareSubContentScheme(subContent)
            ) { isContentReady, isContentStyleReady, isSubContentReady ->
                isContentReady && isContentStyleReady && isSubContentReady
            }
                .take(1)
        )
            .doOnNext { isReady ->
                if (isReady) {
                    MakeupPrefs.saveContentStyleId(
                        qualityMode,
                        makeup,
                        contentStyle.id,
                    )

                    MakeupPrefs.saveContentId(
                        qualityMode,
                        makeup,
                        content.id,
                    )

                    MakeupPrefs.saveContentPower(
                        qualityMode,
                        makeup,
                        power,
                    )

                    appliedMakeupRepository.setPower(
                        currentTrackId,
                        makeup.id,
                        power,
                    )

                    setSelectedMakeupContent(makeup, content)
                    setLastSubContent(makeup, subContent)
                    // The panel's sub content subject changes only for the makeup currently open,
                    // and only for a real sub content.
                    if (selectedMakeup?.keyName == makeup.keyName && subContent != SubContent.NONE) {
                        setSelectedMakeupSubContent(subContent)
                    }

                    selectContent(
                        makeup = makeup,
                        content = content,
                        contentStyle = contentStyle,
                        subContent = subContent
                    )
                }
            }
    }

    /**
     * Null until a makeup is selected and a sub content has been emitted at least once.
     */
    fun getSelectedSubContent() =
        if (selectedMakeup != null && selectedMakeupSubContent.hasValue()) {
            selectedMakeupSubContent.value
        } else {
            null
        }

    fun setSelectedMakeupSubContent(subContent: SubContent) {
        selectedMakeupSubContent.onNext(subContent)
    }

    fun getPower(makeup: Makeup) = getPower(currentTrackId, makeup)
    /**
     * Per-track power from appliedMakeupRepository, with the subclass's stored makeup power passed
     * in with the track.
     */
    fun getPower(trackId: Int, makeup: Makeup) =
        appliedMakeupRepository.getPower(
            trackId,
            makeup,
            getMakeupPower(makeup)
        )

    fun getPower(makeup: Makeup, content: Content) = getPower(currentTrackId, makeup, content)
    /**
     * Same repository lookup, but with the content's default slider power passed in place of the
     * stored makeup power.
     */
    fun getPower(trackId: Int, makeup: Makeup, content: Content) =
        appliedMakeupRepository.getPower(
            trackId,
            makeup,
            getDefaultPower(content)
        )

    /**
     * 0f when no slider exists for the content id.
     */
    fun getDefaultPower(content: Content): Float =
        CommonScpAssetHelper.getSlider(content.id)
            ?.let { getDefaultValue(it) } ?: 0f

    /**
     * Null when the stored style id matches none of makeup.styles.
     */
    fun getSelectedContentStyle(makeup: Makeup): Content? =
        makeup.styles.firstOrNull { it.id == getSelectedContentStyleId(makeup) }

    fun getSelectedMakeupContent(makeup: Makeup): Content? =
        makeup.contents.firstOrNull { it.id == getSelectedMakeupContentId(makeup) }

    abstract fun undo()

    /**
     * Applies a style and re-renders the makeup. needRefresh first empties the panel's content and
     * sub content through the subjects, which act on selectedMakeup. A style whose id is not among
     * makeup.styles changes nothing and does not notify the listener.
     */
    fun selectContentStyle(
        makeup: Makeup,
        style: Content,
        needRefresh: Boolean = false,
    ) {
        if (needRefresh) {
            setSelectedMakeupContent(Content.NONE)
            selectSubContent(SubContent.NONE)
        }

        makeup.styles.firstOrNull { it.id == style.id }?.let { contentStyle ->
            val content = getSelectedMakeupContent(makeup) ?: Content.NONE
            val subContent = getLastSubContent(makeup, false)
            // The subclass's stored power is used here, not the per-track value getPower returns.
            val intensity = getMakeupPower(makeup)

            makeupRenderInterface?.setMakeupContent(
                trackId = currentTrackId,
                makeup = makeup,
                content = content,
                contentStyle = contentStyle,
                subContent = subContent
            )
            makeupRenderInterface?.setMakeupIntensity(
                trackId = currentTrackId,
                makeup = makeup,
                content = content,
                contentStyle = contentStyle,
                intensity = intensity
            )

            setSelectedContentStyle(makeup, style)
            _selectedContentStyle.onNext(style)
            requestListener?.onChangedMakeupParam()
        }
    }

    /**
     * Does nothing without a selected makeup or an emitted content. A non-NONE sub content whose
     * id is not in makeup.subContents is ignored. NONE always passes.
     */
    fun selectSubContent(subContent: SubContent) {
        val makeup = selectedMakeup ?: return
        val content = selectedMakeupContent.value ?: return
        val clickedSubContent = if (subContent != SubContent.NONE) {
            makeup.subContents.firstOrNull { it.id == subContent.id }
        } else {
            SubContent.NONE
        }

        clickedSubContent?.let {
            val contentStyle = getSelectedContentStyle(makeup) ?: Content.NONE
            makeupRenderInterface?.setMakeupContent(
                currentTrackId,
                makeup,
                content,
                contentStyle,
                subContent,
            )

            setLastSubContent(makeup, subContent)
            setSelectedMakeupSubContent(subContent)
            requestListener?.onChangedMakeupParam()
        }
    }

    /**
     * Fills the missing half when no style is chosen. A sub content without a content gets the
     * first real content. A content without a sub content gets the first real sub content. When a
     * style is chosen, nothing changes.
     */
    fun selectLackingContents(makeup: Makeup) {
        val clickedItem = selectedItem ?: Content.NONE
        val contentStyle = getSelectedContentStyle(makeup) ?: Content.NONE
        val subContent = getLastSubContent(makeup)

        if (contentStyle.isNone()) {
            if (clickedItem.isNone() && !subContent.isNone) {
                val nextContent = makeup.contents
                    .firstOrNull { !it.isNone() }

                nextContent?.let {
                    setSelectedMakeupContent(it)
                }
            } else if (!clickedItem.isNone() && subContent.isNone) {
                val nextSubContent = makeup.subContents
                    .firstOrNull { !it.isNone }

                nextSubContent?.let {
                    selectSubContent(it)
                }
            }
        }
    }

    /**
     * The panel's content, not a stored id. Null until a makeup is selected and a content has been
     * emitted.
     */
    val selectedItem
        get() = if (selectedMakeup != null && selectedMakeupContent.hasValue()) {
            selectedMakeupContent.value
        } else {
            null
        }

    /**
     * Emits to selectedMakeupContent, so initRx persists and renders it for selectedMakeup. The
     * two-argument form only persists.
     */
    fun setSelectedMakeupContent(content: Content) {
        selectedMakeupContent.onNext(content)
    }

    fun setSelectedContentCategory(contentCategory: ContentCategory) {
        _selectedContentCategory.onNext(contentCategory)
    }

    /**
     * The item that the panel should show as selected in the current category tab. It is null when
     * no makeup is selected or nothing is chosen in that tab.
     */
    val selectedMCItem: ContentUiModel?
        get() {
            val makeup = selectedMakeup ?: return null

            return when (RxExtensions.requireValue(_selectedContentCategory).categoryType) {
                ContentCategoryType.STYLE -> {
                    getSelectedContentStyle(makeup)?.let {
                        ContentUiModel.ContentStyleItem(
                            content = it,
                            isSelected = true,
                            isModified = isContentOrSubContentSelected(makeup)
                        )
                    }
                }
                ContentCategoryType.CONTENT -> {
                    selectedItem?.let {
                        ContentUiModel.ContentItem(
                            content = it,
                            isSelected = true
                        )
                    }
                }
                ContentCategoryType.SUB_CONTENT -> {
                    getSelectedSubContent()?.let {
                        ContentUiModel.SubContentItem(
                            subContent = it,
                            isSelected = true
                        )
                    }
                }
            }
        }

    /**
     * Applies a panel tap, fills any missing content or sub content, then emits the item and sends
     * its key names. Picking a real style clears content and sub content first, while picking the
     * NONE style keeps them.
     */
    fun setSelectedMCItem(item: ContentUiModel) {
        val makeup = selectedMakeup ?: return

        when (item) {
            is ContentUiModel.ContentStyleItem -> {
                selectContentStyle(makeup, item.content, !item.isNone)
            }

            is ContentUiModel.ContentItem -> {
                setSelectedMakeupContent(item.content)
            }

            is ContentUiModel.SubContentItem -> {
                selectSubContent(item.subContent)
            }
        }

        selectLackingContents(makeup)
        _selectedMCItemEvent.onNext(item)
        sendSelectContentNClick(getCurrentContentSetForNClick(item))
    }

    /**
     * The panel's form: [apply] true selects [item] as a tap does; false only reports it as the
     * item selected (the panel shows it without applying it again).
     */
    fun setSelectedMCItem(item: ContentUiModel, apply: Boolean) {
        if (apply) {
            setSelectedMCItem(item)
        } else {
            _selectedMCItemEvent.onNext(item)
        }
    }

    fun createMakeupContentUiItemList(): List<ContentUiModel> {
        return when (RxExtensions.requireValue(_selectedContentCategory).categoryType) {
            ContentCategoryType.STYLE -> createContentStyleItemList()
            ContentCategoryType.CONTENT -> createMakeupContentItemList()
            ContentCategoryType.SUB_CONTENT -> createMakeupSubContentItemList()
        }
    }

    /**
     * getRefreshedMakeup is non-null whenever a makeup is selected, so the fallback runs only
     * without a selection, and then yields an empty list.
     */
    fun refreshMakeupContentItemList(): List<ContentUiModel> =
        getRefreshedMakeup()
            ?.let { refreshedMakeup ->
                val selectedContent = getSelectedMakeupContent(refreshedMakeup)
                refreshedMakeup.contents.map {
                    ContentUiModel.ContentItem(
                        content = it,
                        isSelected = it.keyName == selectedContent?.keyName
                    )
                }
            }
            ?: createMakeupContentItemList()

    /**
     * isModified is set only on the selected style, and only when a content or sub content is also
     * chosen.
     */
    private fun createContentStyleItemList(): List<ContentUiModel> {
        val makeup = selectedMakeup ?: return emptyList()
        val contentStyle = getSelectedContentStyle(makeup)
        return makeup.styles.map {
            val selected = it.keyName == contentStyle?.keyName
            ContentUiModel.ContentStyleItem(
                content = it,
                isSelected = selected,
                isModified = selected && isContentOrSubContentSelected(makeup)
            )
        }
    }

    private fun createMakeupContentItemList(): List<ContentUiModel> {
        val content = selectedMakeup?.let {
            getSelectedMakeupContent(it)
        }
        // Selection is matched by key name, not by id, so a reloaded makeup instance still shows
        // its stored choice.
        return selectedMakeup?.contents?.map {
            ContentUiModel.ContentItem(
                content = it,
                isSelected = it.keyName == content?.keyName
            )
        } ?: ArrayList()
    }

    private fun createMakeupSubContentItemList(): List<ContentUiModel> {
        val subContent = selectedMakeup?.let {
            getLastSubContent(it)
        }
        return selectedMakeup?.subContents?.map {
            ContentUiModel.SubContentItem(
                subContent = it,
                isSelected = it.keyName == subContent?.keyName
            )
        } ?: ArrayList()
    }

    /**
     * Key names of the selected style, content and sub content for the nClick log,
     * with the clicked item's key name in its own slot.
     */
    private fun getCurrentContentSetForNClick(item: ContentUiModel): List<String> {
        val makeup = selectedMakeup ?: return emptyList()
        val style = getSelectedContentStyle(makeup)
        val styleId = style?.keyName
        val contentId = getSelectedMakeupContent(makeup)?.keyName
        // listOfNotNull drops any null key name. For example, a content tap with no style gives
        // [content key, sub content key].
        val subContentId = getLastSubContent(makeup, false).keyName

        return when (item) {
            is ContentUiModel.ContentStyleItem -> {
                // The tapped item's key fills its own slot, and the other two slots come from the
                // stored selection.
                listOfNotNull(item.keyName, contentId, subContentId)
            }

            is ContentUiModel.ContentItem -> {
                listOfNotNull(styleId, item.keyName, subContentId)
            }

            is ContentUiModel.SubContentItem -> {
                listOfNotNull(styleId, contentId, item.keyName)
            }
        }
    }

    private fun getContentId(makeup: Makeup) = getSelectedMakeupContentId(makeup)

    /**
     * Returns getCachedMakeupList() unchanged, in the cached list's order.
     */
    fun getSortedList(): List<Makeup> = getCachedMakeupList()

    /**
     * True when every makeup matches its default. Without a default, its power must equal the id-0
     * content's default power (or 0f) and both stored ids must be 0. With a CONTENT default of id
     * 12 and power 0.5, a stored power of 0.5 with content id 12 passes, while 0.6 fails. An empty
     * list yields true.
     */
    fun isAllDefault(): Boolean {
        return getCachedMakeupList().map { makeup ->
            val defaultContent = getDefaultContent(makeup)

            if(defaultContent == null) {
                val noneContent = makeup.contents.firstOrNull { it.id == 0L }
                (if(noneContent != null) getDefaultPower(noneContent) else 0f) == getPower(currentTrackId, makeup) &&
                        getSelectedMakeupContentId(makeup) == 0L &&
                        getSelectedContentStyleId(makeup) == 0L
            } else {
                val (type, content) = defaultContent
                val defaultPower = getDefaultPower(content)
                val power = getPower(currentTrackId, makeup)
                if (defaultPower == power) {
                    when (type) {
                        ContentCategoryType.STYLE -> content.id == getSelectedContentStyleId(makeup)
                        ContentCategoryType.CONTENT -> content.id == getSelectedMakeupContentId(makeup)
                        else -> true
                    }
                } else {
                    false
                }
            }
        }.all { it }
    }

    /**
     * Lists the makeups applied on one track. A chosen style is preferred over the content for the
     * power lookup. Makeups with neither chosen, or with power 0f or below, are skipped.
     */
    fun getAppliedMakeupList(trackId: Int): List<AppliedMakeup2> {
        return getSortedList().mapNotNull { makeup ->
            val contentStyle = appliedMakeupRepository.getContentStyle(
                trackId = trackId,
                makeup = makeup
            ) ?: Content.NONE
            val content = appliedMakeupRepository.getContent(
                trackId = trackId,
                makeup = makeup
            ) ?: Content.NONE

            val targetContent = contentStyle.takeIf { !it.isNone() }
                ?: content.takeIf { !it.isNone() }
                ?: return@mapNotNull null

            val power = getPower(trackId, makeup, targetContent)
            if (power <= 0f) {
                return@mapNotNull null
            }

            val subContent = appliedMakeupRepository.getSubContent(trackId, makeup)
                ?: SubContent.NONE
            AppliedMakeup2(
                power = power,
                content = content,
                style = contentStyle,
                subContent = subContent,
            )
        }
    }

    /**
     * Takes the first face, in the given order, that has any applied makeup. Null if every face
     * has none or the list is empty.
     */
    fun getAppliedMakeupListOfBiggestFace(faceIdsBySizeDesc: List<Int>): List<AppliedMakeup2>? {
        return faceIdsBySizeDesc
            .map { getAppliedMakeupList(it) }
            .firstOrNull { it.isNotEmpty() }
    }

    /**
     * Joins the content key names of makeups with non-zero power on track -1. A sub content is
     * appended with the same separator, so content a with sub b plus content c gives "a&b&c".
     */
    fun getMakeupNclick(): String {
        return getSortedList().mapNotNull { makeup ->
            val selectedMakeupContent = getSelectedMakeupContent(makeup)
            val power = if (selectedMakeupContent === null || selectedMakeupContent.isNone()) {
                0f
            } else {
                getPower(-1, makeup)
            }

            if (power == 0f || selectedMakeupContent === null || selectedMakeupContent.isNone()) {
                return@mapNotNull null
            }

            val id = selectedMakeupContent.keyName
            val subContent = getLastSubContent(makeup)
            if (subContent == SubContent.NONE) {
                id
            } else {
                "$id&${subContent.keyName}"
            }
        }
            .joinToString("&")
    }

    /**
     * Lists every makeup as key=percent, with "none" when no content is stored for that track.
     * Power is multiplied by 100 and truncated, so 0.456 becomes 45, giving for example
     * "x=45&none=0".
     */
    @VisibleForTests
    fun getMakeupNclickForTrackId(trackId: Int): String {
        val nClick = StringBuilder()
        val sortedMakeupList = getSortedList()
        sortedMakeupList.forEachIndexed { index, makeup ->
            val selectedMakeupContent = appliedMakeupRepository.getContent(trackId, makeup)
            val power = if (selectedMakeupContent === null || selectedMakeupContent.isNone()) {
                0f
            } else {
                getPower(trackId, makeup, selectedMakeupContent)
            }
            val subContentNClick =
                if (selectedMakeupContent === null || selectedMakeupContent.isNone()) {
                    "none"
                } else {
                    selectedMakeupContent.keyName
                }

            nClick.append(subContentNClick).append("=").append((power * 100).toInt())

            // don't add "&" at the end
            if (index != sortedMakeupList.size - 1) {
                nClick.append("&")
            }
        }
        return nClick.toString()
    }

    /**
     * Stored for currentTrackId only when the selected makeup has a content or style chosen.
     * Otherwise the value is dropped.
     */
    fun cachePower(power: Float) {
        val makeup = selectedMakeup
        if (makeup != null && isContentOrStyleSelected(makeup)) {
            appliedMakeupRepository.setPower(
                currentTrackId,
                makeup.id,
                power
            )
        }
    }

    /**
     * Does nothing for premium users. For others, any makeup whose content or last sub content is
     * VIP-only gets its content reset to NONE, and the sub content is left as stored. refresh then
     * re-renders all makeups.
     */
    fun resetAllVipContent() {
        ArrayList(getCachedMakeupList()).forEach { makeup ->
            val content = getSelectedMakeupContent(makeup) ?: Content.NONE
            val subContent = getLastSubContent(makeup)
            if ((!content.isVipOnly && !subContent.isVipOnly) || PurchaseManager.isPremiumUser()) {
                return@forEach
            }
            setSelectedMakeupContent(makeup, Content.NONE)
        }
        refresh()
    }

    abstract fun getLastSubContent(makeup: Makeup, pickDefaultIfNone: Boolean = false): SubContent

    protected abstract fun setLastSubContent(makeup: Makeup, subContent: SubContent)

    protected abstract var isAiSkinEnabled: Boolean

    interface OnRequestRenderListener {
        fun onChangedMakeupParam()
    }

    /**
     * Decided by type alone, so subclasses of GalleryMakeUpViewModel also count.
     */
    fun isGallery() = this is GalleryMakeUpViewModel

    /**
     * Acts only on the selected makeup and only for non-premium users. A VIP style, content or sub
     * content clears both the style and the content. The content emission then passes through
     * initRx.
     */
    fun resetVipContent() {
        if (!PurchaseManager.isPremiumUser()) {
            val content = selectedMakeup?.let { getSelectedMakeupContent(it) } ?: Content.NONE
            val subContent = selectedMakeup?.let { getLastSubContent(it) }

            if (RxExtensions.requireValue(_selectedContentStyle).isVipOnly
                || content.isVipOnly
                || (subContent != null && subContent.isVipOnly)
            ) {
                selectedMakeup?.let { makeup ->
                    selectContentStyle(makeup, Content.NONE)
                    setSelectedMakeupContent(Content.NONE)
                }
            }
        }
    }

    protected abstract var qualityMode: QualityMode

    /**
     * The AI skin flag keeps its current value unless a caller passes one.
     */
    open fun updateMode(qualityMode: QualityMode, isAiSkinEnabled: Boolean = this.isAiSkinEnabled) {
        this.qualityMode = qualityMode
        this.isAiSkinEnabled = isAiSkinEnabled
    }

    /**
     * Parses the bundled makeup JSON into categories paired with their assets. Any exception,
     * including a missing file, is printed and yields an empty list, as does a null container or
     * result.
     */
    fun getBuiltInList(): List<Pair<ScpAssetCategoryModel, List<ScpAssetModel>>> {
        val assetManager = SodaApplication.getContext().resources.assets

        try {
            val inputStream =
                assetManager.open("makeup/makeup_builtin.json")
            // read from assets
            val container = inputStream.source().buffer().use { source ->
                builtInMakeupMoshiAdapter.fromJson(
                    JsonReader.of(source)
                )
            } as ScpResultContainer<*>?
            (container?.result as ScpAssetCategoriesJson?)?.let { json ->
                // convert json to model
                val models =
                    json.categories.map { AssetEntityMapper.toCategoryEntity(it) }
                        .map { AssetEntityMapper.toCategoryModel(it) }

                val assets = RemoteAssetMapper.getAssets(json)
                    .map { AssetEntityMapper.toAssetEntity(it) }
                    .map { AssetEntityMapper.toAssetModel(it) }

                // Each category keeps only the assets whose ids it lists. They stay in the order
                // the JSON gives them, not the assetIds order.
                return models.map { makeup ->
                    // map each model to its own assets
                    makeup to assets.filter { makeup.assetIds.contains(it.id) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return emptyList()
    }

    abstract fun save()

    abstract fun removeCache()

    fun onDataChanged() {
        _dataChangedEvent.onNext(Unit)
    }

    fun getOnChangedPower(): PublishSubject<Float> = onChangedPower

    /** The makeups loaded (getCachedMakeupList). */
    @get:JvmName("cachedMakeupListValue")
    val cachedMakeupList: List<Makeup> get() = getCachedMakeupList()

    /** Selects [makeup] (the selectedMakeup setter, which notifies the panel and renders it). */
    @JvmName("selectMakeupValue")
    fun setSelectedMakeup(makeup: Makeup?) {
        selectedMakeup = makeup
    }

    /**
     * Copies the global list while holding its lock, so callers iterate a snapshot. The camera
     * screen also hides the EYE_PLIM makeup.
     */
    open fun getCachedMakeupList(): List<Makeup> = synchronized(BeautyContainer.globalMakeupList) {
        BeautyContainer.globalMakeupList.toList()
    }.let { makeupList ->
        if (isGallery()) {
            makeupList
        } else {
            makeupList.filter {
                it.keyName != MakeupType.EYE_PLIM.getKeyName()
            }
        }
    }

    fun setFlipHorizontally(selected: Boolean) {
        // The flip is stored only when a makeup is selected, but the event is always emitted to
        // initRx's combineLatest.
        selectedMakeup?.let { setMakeupFlipped(it, selected) }
        _flipHorizontallyEvent.onNext(selected)
    }

    /**
     * Applies an intensity without changing content. Eye light and skin tone reuse their stored
     * content. Every other makeup uses the panel's selectedItem, which belongs to the selected
     * makeup even when another makeup is passed in.
     */
    protected fun setMakeupIntensity(trackId: Int, makeup: Makeup, intensity: Float) {
        val keyName = makeup.keyName
        if (keyName == MakeupType.EYE_LIGHT.getKeyName()) {
            makeupRenderInterface?.setEyeLightProgress(trackId, selectedEyeLight, intensity)
        } else if (keyName == MakeupType.SKIN_TONE.getKeyName()) {
            makeupRenderInterface?.setSkinToneProgress(-1, selectedSkinTone, intensity)
        } else {
            makeupRenderInterface?.setMakeupIntensity(
                trackId,
                makeup,
                selectedItem ?: Content.NONE,
                intensity = intensity
            )
        }
    }

    private fun getAdjustedSubContent(
        makeup: Makeup,
        makeupContent: Content,
        contentStyle: Content
    ): SubContent {
        // NONE when both are NONE. A content with no style picks a default sub content if none is
        // stored, and a chosen style keeps whatever is stored.
        return when {
            contentStyle.isNone() && makeupContent.isNone() -> SubContent.NONE
            else -> getLastSubContent(makeup, pickDefaultIfNone = contentStyle.isNone() && !makeupContent.isNone())
        }
    }

    fun isContentOrSubContentSelected(makeup: Makeup): Boolean {
        return getSelectedMakeupContent(makeup)?.let { !it.isNone() } == true ||
                getSelectedSubContent()?.let { it != SubContent.NONE } == true
    }

    fun isContentOrStyleSelected(makeup: Makeup): Boolean {
        return getSelectedMakeupContent(makeup)?.let { !it.isNone() } == true ||
                getSelectedContentStyle(makeup)?.let { !it.isNone() } == true
    }

    /**
     * A chosen style wins over the content. NONE is returned when neither is chosen.
     */
    fun getSelectedContentOrStyle(makeup: Makeup): Content {
        val content = getSelectedMakeupContent(makeup) ?: Content.NONE
        val style = getSelectedContentStyle(makeup) ?: Content.NONE
        return if (!style.isNone()) style else content
    }


    /**
     * Renders every makeup at intensity 0 without touching stored selections or powers, so refresh
     * can restore them. Makeups whose stored content id matches no content are skipped.
     */
    fun disableAll() {
        getCachedMakeupList().forEach {
            val content = getSelectedMakeupContent(it)

            if (content != null) {
                makeupRenderInterface?.setMakeupIntensity(
                    trackId = currentTrackId,
                    makeup = it,
                    content = content,
                    contentStyle = getSelectedContentStyle(it) ?: Content.NONE,
                    intensity = 0f
                )
            }

            if (it.keyName == MakeupType.EYE_LIGHT.getKeyName()) {
                makeupRenderInterface?.setEyeLightProgress(-1, selectedEyeLight, 0f)
            } else if (it.keyName == MakeupType.SKIN_TONE.getKeyName()) {
                makeupRenderInterface?.setSkinToneProgress(-1, selectedSkinTone, 0f)
            }
        }
    }

    /**
     * Asset id 0 completes at once without downloading. With no network, onFail gets a
     * NetworkException synchronously. Otherwise the download is queued and reported later through
     * the callbacks.
     */
    fun downloadManually(content: ScpAssetProvider, callback: DownloadListener) {
        val asset = content.assetModel
        if (asset.id == 0L) {
            return callback.onComplete(asset)
        }

        if (!NetworkUtils.isNetworkAvailable(SodaApplication.getContext())) {
            callback.onFail(asset, NetworkException())
            return
        }

        asset.name
        asset.id
        val downloader =
            ScpManager.downloader
        val file = CommonScpAssetHelper.createDownloadItem(asset)
        downloader.queueDownload(
            asset,
            file,
            CommonScpAssetHelper.createPopulator(),
            { _ ->
                asset.name
                asset.id
                callback.onComplete(asset)
            },
            { e ->
                asset.name
                asset.id
                callback.onFail(asset, e)
            }
        )
    }

    fun createContentCategoryList(): List<MakeupContentCategory> {
        val makeup = selectedMakeup ?: return emptyList()
        // The selected tab is matched by category id.
        val selectedCategoryKey = RxExtensions.requireValue(_selectedContentCategory).id
        makeup.keyName
        // The categories come from the cached instance with the same key name, so a reloaded list
        // is used over the selected object.
        return getCachedMakeupList()
            .find {
                it.keyName == makeup.keyName
            }
            ?.contentCategories
            ?.map {
                MakeupContentCategory(
                    categoryInfo = it,
                    makeupKeyName = makeup.keyName,
                    isSelected = selectedCategoryKey == it.id
                )
            }
            ?: emptyList()
    }

    /**
     * One row per cached makeup, with its stored style and content ids, its power on
     * currentTrackId, whether it is selected, and its tag flag.
     */
    fun createMakeupItemList(): List<MakeupListItem> {
        return getCachedMakeupList().map { makeup ->
            MakeupListItem(
                makeup,
                getSelectedContentStyleId(makeup),
                getContentId(makeup),
                getPower(currentTrackId, makeup),
                selectedMakeup?.let { makeup.id == it.id } ?: false,
                TagStore.getFlag(BeautyKeyNames.makeupKeyOf(MenuType.CAMERA, makeup))
            )
        }
    }

    fun getRefreshedMakeup(): Makeup? {
        val makeup = selectedMakeup ?: return null
        // Falls back to the selected object itself when the cache no longer holds its key name, so
        // the result is null only without a selection.
        return getCachedMakeupList().firstOrNull { it.keyName == makeup.keyName } ?: selectedMakeup
    }

    fun getSelectedContentCategory(): Observable<ContentCategory> =
        _selectedContentCategory

    /**
     * Lets go of the makeup opened in the list (selectedMakeup); the setter does nothing else for null.
     */
    fun clearDropItem() {
        selectedMakeup = null
    }

    /**
     * Opens a makeup from a key of the form main(sub,...). "x(y,z)" gives main "x" and sub "y". A
     * key without "(" gives the whole string for both, because substringBefore and substringAfter
     * return the input when the delimiter is missing.
     */
    fun open2Depth(keyName: String) {
        val mainKeyName = keyName.substringBefore('(')
        val subKeyName = keyName.substringAfter('(').substringBefore(',')
        // Any lip makeup type opens the LIP_COLOR makeup, and the lip type then chooses the tab.
        val makeupKeyName = if (LipMakeupType.hasKeyName(mainKeyName))
            MakeupType.LIP_COLOR.getKeyName() else mainKeyName

        getCachedMakeupList().find {
            it.keyName.equals(makeupKeyName, ignoreCase = true)
        }?.let {
            // The setter first selects the makeup's first category. The branch below then
            // overrides it with the tab that matches the key.
            selectedMakeup = it
            when (LipMakeupType.findByKeyName(mainKeyName)) {
                LipMakeupType.LIP_TEXTURE -> {
                    setSelectedContentCategory(it.findContentCategoryByType(ContentCategoryType.SUB_CONTENT))
                    // For a texture key, the sub content is stored by key name but not emitted to
                    // the panel's sub content subject.
                    setLastSubContent(it, it.findSubContentByKeyName(subKeyName))
                }
                LipMakeupType.LIP_STYLE -> {
                    setSelectedContentCategory(it.findContentCategoryByType(ContentCategoryType.STYLE))
                    setSelectedContentStyle(it, it.findContentStyleByKeyName(subKeyName))
                }

                else -> {
                    setSelectedContentCategory(it.findContentCategoryByType(ContentCategoryType.CONTENT))
                    // Emitting through the subject lets initRx persist and render this content for
                    // the newly selected makeup.
                    setSelectedMakeupContent(it.findContentByKeyName(subKeyName))
                }
            }
        }
    }

}

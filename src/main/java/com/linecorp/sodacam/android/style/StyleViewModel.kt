/*
 * Keeps the styles the camera or gallery offers, the selected style and its slider powers, and
 * exposes them through LiveData and Rx subjects. A server fetch caches its result in StyleManager
 * only when the response has both a result and an eTag header; loadCachedStyles then applies that
 * result on a background task, merging stored statuses from the database, building one
 * StyleStickerModel per style and queuing downloads. When the task reports back, handleLoadResult
 * rebuilds styleItems and categoryItems through reloadStyleList, puts favorites first and posts
 * the list. Download callbacks update each model's ReadyStatus through setReadyStatus, which posts
 * the row's index, and postStyleListUpdate reposts a copy of the list on the main thread. In
 * gallery mode, slider powers are also kept per style in controllerPowerMap.
 */
package com.linecorp.sodacam.android.style

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.naver.gfpsdk.internal.util.CollectionUtils
import com.linecorp.kuru.VoidType
import com.linecorp.sodacam.android.camera.view.FaceShapeEvent
import com.linecorp.sodacam.android.camera.view.FxEffect
import com.linecorp.sodacam.android.camera.view.SourceType
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.infra.serverapi.model.StyleDetailReqModel
import com.linecorp.sodacam.android.kuru.sticker.DownloadedStickerModel
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.kuru.sticker.StickerValidator
import com.linecorp.sodacam.android.style.model.MissionType
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.linecorp.sodacam.android.style.response.StyleCategoryItem
import com.linecorp.sodacam.android.style.response.StyleJsonResult
import com.linecorp.sodacam.android.style.response.StyleResponseItem
import com.linecorp.sodacam.android.utils.concurrent.SafeAsyncTaskEx
import io.reactivex.subjects.PublishSubject
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import unnamed.ApiHolder
import com.linecorp.sodacam.android.database.DatabaseHolder
import unnamed.AssetDownloadListener
import unnamed.MissingAssetCallback as AssetLoadCallback
import io.reactivex.Single as AsyncSingle
import unnamed.AsyncTaskCallback
import unnamed.DeviceTier
import io.reactivex.disposables.CompositeDisposable as DisposableBag
import io.reactivex.Observable as EventSource
import unnamed.HandlerUtils
import unnamed.LocaleHelper
import unnamed.NetworkUtil
import com.linecorp.sodacam.android.database.entity.ReadyStatus
import unnamed.SchedulerProvider2
import unnamed.SettingsHolder
import unnamed.SettingsProvider
import com.linecorp.sodacam.android.database.entity.NewMarkStatus
import unnamed.StickerCacheManager
import unnamed.StickerDownloadQueue
import unnamed.StickerSelection
import com.linecorp.sodacam.android.utils.StringUtils2
import com.linecorp.sodacam.android.style.model.StyleItem
import unnamed.StyleManager
import unnamed.StyleSettings
import unnamed.StyleStatusInfo
import unnamed.StyleStickerModel
import unnamed.ValueSubject

/**
 * isGallery turns on gallery-only behaviour: mission filtering in isDisplayable, slider resets in
 * reloadStyleList and resetPowerLevels, and the power cache in setControllerPower.
 * excludeThumbnailType hides styles whose mission type is THUMBNAIL in either mode.
 */
open class StyleViewModel(isGallery: Boolean, excludeThumbnailType: Boolean) : ViewModel() {
    /**
     * fetchStyleList and handleLoadResult report through this whether a list load worked;
     * onFailure covers a network error, an unsuccessful response, a missing body or eTag, and an
     * apply that returned false.
     */
    interface StyleCallback {
        fun onFailure()
        fun onSuccess()
    }

    /**
     * REQUEST is set when a fetch starts, COMPLETED when a result with an eTag arrives, and FAIL
     * or RETRY_FAIL when a refresh or a retry fails.
     */
    enum class APIState {
        INIT,
        REQUEST,
        RETRY,
        COMPLETED,
        FAIL,
        RETRY_FAIL
    }

    /**
     * loadCachedStyles sets LOADING, and handleLoadResult sets COMPLETE or FAIL; isLoading and
     * isStyleSelectable read the latest value.
     */
    enum class LoadingState {
        NONE,
        LOADING,
        COMPLETE,
        FAIL
    }

    /**
     * Used by checkAvailability to hand back whether a listed style can be used at the current
     * time.
     */
    interface ResultListener {
        fun onResult(permitted: Boolean)
    }

    /**
     * Returns a StyleViewModel for any requested class and passes both flags through unchanged.
     */
    class Factory(
        private val isGallery: Boolean,
        private val excludeThumbnailType: Boolean
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return StyleViewModel(isGallery, excludeThumbnailType) as T
        }
    }

    /**
     * Last slider power for each controller of one style, keyed by style id in controllerPowerMap;
     * it is seeded from the model's slider values the first time that style is read or written.
     */
    class PowerCache {
        var filterPower: Long = 0
        var makeupPower: Long = 0
        var kirakiraPower: Long = 0
        var effectPower: Long = 0
        var freePower: Long = 0
    }

    private val galleryMode: Boolean = isGallery
    private val excludeThumbnails: Boolean = excludeThumbnailType
    private val styleRepository: SettingsHolder = SettingsProvider.getRepository()
    /**
     * Holds a copy of styleItems and a flag set by postStyleListUpdate: false when the ids
     * changed, otherwise false on the first unchanged post and true from then on, or whenever the
     * list is empty.
     */
    val styleListLiveData = MutableLiveData<Pair<ArrayList<StyleItem>, Boolean>>()
    val categoryListLiveData = MutableLiveData<ArrayList<StyleCategoryItem>>()

    /**
     * Emits (old, new) on every assignment to currentStyleItem, starting from a pair of empty
     * items; assigning the same item again still emits.
     */
    val styleChangeSubject: ValueSubject<Pair<StyleItem, StyleItem>> =
        ValueSubject.createDefault(Pair(StyleItem.empty(), StyleItem.empty()))
    /**
     * The currentStyleItem setter does not feed this subject; only the power setters below re-emit
     * the current style, so observers can re-apply its levels.
     */
    private val currentStyleSubject: ValueSubject<StyleItem> =
        ValueSubject.createDefault(StyleItem.empty())
    val currentStyleObservable: EventSource<StyleItem>
        get() = currentStyleSubject

    var currentStyleItem: StyleItem = StyleItem.empty()
        set(value) {
            value.id
            val oldItem = field
            field = value
            // A newly selected style counts as not yet drawn until setFirstRendered is called.
            firstRendered = false
            styleChangeSubject.onNext(Pair(oldItem, value))
        }

    /**
     * Fed only by emitStyleItem; being a PublishSubject, it replays nothing to late subscribers.
     */
    private val styleItemSubject: PublishSubject<StyleStickerModel> = PublishSubject.create()
    val styleItemObservable: EventSource<StyleStickerModel> = styleItemSubject

    val schemeNotifyLiveData = MutableLiveData<Boolean>()
    val refreshLiveData = MutableLiveData<Boolean>()

    /**
     * Flat list behind the UI: the favorites first, in the favorites category, then the visible
     * styles of each group in group order. Most lookups iterate a copy made by copyList rather
     * than this list.
     */
    val styleItems = ArrayList<StyleItem>()
    /**
     * Ids of marketing styles that buildStyleItems held back; reloadStyleList skips them, and
     * refreshStyleList and retryStyleList clear the list before fetching.
     */
    private val excludedStyleIds = ArrayList<Long>()
    val categoryItems = ArrayList<StyleCategoryItem>()

    private val visibilitySubject: ValueSubject<Boolean> = ValueSubject.createDefault(false)
    val visibilityObservable: EventSource<Boolean> = visibilitySubject
    /**
     * Stored status per style id, filled from the database in applyStyleJsonResult and extended by
     * getOrCreateStatus for new ids; both run on the background load, while UI calls may read it.
     */
    val styleStatusMap = ConcurrentHashMap<Long, StyleStatusInfo>()
    /**
     * Carries (style id, index in styleItems) after a ready-status change so one row can be
     * redrawn; the index is -1 when the style is not listed.
     */
    val indexLiveData = MutableLiveData<Pair<Long, Int>>()

    val loadingStateSubject: ValueSubject<LoadingState> =
        ValueSubject.createDefault(LoadingState.NONE)
    private var isFirstLoad = true
    var apiState = APIState.INIT
        private set
    /**
     * Used only in gallery mode by setControllerPower and cleared by resetPowerLevels;
     * getControllerPower fills it in any mode.
     */
    private val controllerPowerMap = HashMap<Long, PowerCache>()
    /**
     * Collects every asset id reported by the download callbacks in this class; within this class
     * ids are only added, never removed, and hasNewMissingAssets compares against them.
     */
    val missingAssetIds = HashSet<String>()

    /**
     * Runs during construction, before disposables and every field declared below this block are
     * initialised; reloadStyleList and the helpers it calls use only fields declared above, and
     * moving one of them below would leave it unset here.
     */
    init {
        reloadStyleList()
    }

    private val disposables = DisposableBag()

    var isSkipNextRefresh = false
    var isReloadPending = false
    var selectedStyleId: Long? = null
    var pendingChange: Pair<*, *>? = null

    /**
     * True when either list is null, the sizes differ or any position holds a different id. For
     * example, ids [1,2,3] against [1,3,2] count as changed, while the same ids in the same order
     * do not, even if other fields differ.
     */
    private fun changed(oldList: ArrayList<StyleItem>?, newList: ArrayList<StyleItem>?): Boolean {
        if (oldList == null || newList == null) return true
        if (oldList.size != newList.size) return true

        val firstList = ArrayList<StyleItem>()
        firstList.addAll(oldList)

        val secondList = ArrayList<StyleItem>()
        secondList.addAll(newList)

        return firstList.zip(secondList) { left, right -> left.id == right.id }
            .contains(false)
    }

    /**
     * Loads the downloaded sticker JSON from the model's folder and acts only when it has at least
     * one item: it binds the sticker, registers and prepares it in StickerCacheManager, marks the
     * model Ready and stores it in StyleManager. With no items nothing changes. Exceptions from
     * loading reach the callers, which turn them into NeedUpdate or Failed.
     */
    internal fun prepareSticker(
        response: StyleResponseItem,
        serverItem: StyleStickerModel
    ) {
        // A response without a content type is loaded as SODA_STYLE.
        val sticker = DownloadedStickerModel(response.contentType ?: SodaStickerContentType.SODA_STYLE)
            .setFolderPathAndLoadJson(serverItem.folderPath)
        // The suffix is the response id as text, for example id 1234 gives "1234".
        sticker.encryptionSuffix = "${response.id}"
        val hasItems = sticker.downloadedSticker != null &&
            (sticker.downloadedSticker?.items?.size ?: 0) > 0

        // The type check smart-casts the loader's result so that its extension can be set.
        if (hasItems && sticker is DownloadedStickerModel) {
            sticker.extension.packageFileExtProcessed =
                serverItem.getStyleInfo()?.fileExtProcessed ?: false

            serverItem.bindSticker(sticker)

            val s = sticker.downloadedSticker
            if (s != null) {
                StickerCacheManager.register(s)
                StickerCacheManager.prepare(s)
            }

            setReadyStatus(serverItem, ReadyStatus.Ready, true)
            StyleManager.putStyle(serverItem.getStyleId(), serverItem)
        }
    }

    /**
     * True for a marketing response whose id is not among the stored marketing ids;
     * buildStyleItems holds such styles back until addMarketStyleId records them.
     */
    private fun isPendingMarketItem(
        response: StyleResponseItem,
        serverItem: StyleStickerModel
    ): Boolean {
        return response.forMarketing && isMarketStyleId(serverItem.getStyleId()).not()
    }

    private fun setMissingAssets(
        serverItem: StyleStickerModel,
        assets: List<String>
    ) {
        serverItem.updateMissingAssets(assets)
    }

    // True when the style lacks assets and none of them has been reported missing yet.
    fun hasNewMissingAssets(serverItem: StyleStickerModel): Boolean {
        val info = serverItem.getStyleInfo() ?: return false
        val assets = info.missingAssetIds
        if (assets == null || assets.isEmpty()) return false
        return assets.none { missingAssetIds.contains(it) }
    }

    private fun isMarketStyleId(styleId: Long): Boolean {
        val marketIds = StyleSettings.getInstance().marketingIds
        return marketIds.firstOrNull { it == styleId } != null
    }

    private fun containsStyleId(
        responses: List<StyleResponseItem>,
        styleId: Long
    ): Boolean {
        return responses.firstOrNull { it.id == styleId } != null
    }

    /**
     * An empty list also returns true, so findNextStyle and findPreviousStyle give null for it.
     */
    private fun hasNoDownloadedStyle(): Boolean {
        val iterator = styleItems.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().styleModel.isDownloaded) {
                return false
            }
        }
        return true
    }

    /** Whether the device tier blocks [model]'s style; the lists then offer it as blocked instead of applying it. */
    fun isStyleBlocked(model: StyleStickerModel?): Boolean =
        DeviceTier.config.styleFilter.isBlocked(model?.getStyleId())

    /**
     * A style is visible when it is displayable in this mode and the device tier does not block
     * it; null is never visible, because isDisplayable rejects it.
     */
    private fun isVisibleStyle(serverItem: StyleStickerModel?): Boolean {
        val excluded = DeviceTier.config.styleFilter
            .isBlocked(serverItem?.getStyleId())
        return isDisplayable(serverItem) && excluded.not()
    }

    /**
     * Mission styles become Ready without any files. A downloaded style gets its sticker prepared,
     * and a failure there sets NeedUpdate rather than Failed. Styles that are not downloaded are
     * left to downloadAssetsIfNeeded.
     */
    private fun handleServerStyleItem(
        serverItem: StyleStickerModel,
        response: StyleResponseItem
    ) {
        if (serverItem.hasMission()) {
            setReadyStatus(serverItem, ReadyStatus.Ready, true)
            return
        }

        if (serverItem.isDownloaded) {
            try {
                prepareSticker(response, serverItem)
            } catch (e: Exception) {
                setReadyStatus(serverItem, ReadyStatus.NeedUpdate, true)
            }
        }
    }

    /**
     * Assigns value, which LiveData allows only on the main thread, so setReadyStatus calls this
     * inside HandlerUtils.runOnMain.
     */
    private fun notifyIndexChanged(
        serverItem: StyleStickerModel,
        index: Int
    ) {
        indexLiveData.value = Pair(serverItem.getStyleId(), index)
    }

    /**
     * Acts only on a stored status with this response's id and a different version. In that case a
     * refresh is signalled if it is the current style, an auto-only style whose response is not
     * AUTO drops to None, any other style becomes NeedUpdate, and the model's count takes the
     * response version. A matching version leaves the model alone.
     */
    private fun updateStatusFromResponse(
        styleStatusInfo: Map<Long, StyleStatusInfo>,
        response: StyleResponseItem,
        serverItem: StyleStickerModel
    ) {
        for (entry in styleStatusInfo.entries) {
            val info = entry.value

            if (response.id != info.id || response.version == info.version) continue

            if (currentStyleItem.id == serverItem.getStyleId()) {
                notifyRefreshed()
            }

            if (serverItem.isAutoOnly() &&
                response.downloadType.equals("AUTO", ignoreCase = true).not()
            ) {
                serverItem.setReadyStatus(ReadyStatus.None)
            } else {
                serverItem.setReadyStatus(ReadyStatus.NeedUpdate)
            }

            response.version?.let { serverItem.setCount(it) }
        }
    }

    /**
     * Queues a download for auto-only, outdated or processing styles, unless the response is for
     * marketing. The model is marked Downloading and the list reposted before queuing, and
     * StyleDownloadCallback finishes the work.
     */
    private fun downloadAssetsIfNeeded(
        serverItem: StyleStickerModel,
        response: StyleResponseItem
    ) {
        if ((serverItem.isAutoOnly() || serverItem.isOutdated || serverItem.isProcessing()) &&
            !response.forMarketing
        ) {
            setReadyStatus(serverItem, ReadyStatus.Downloading, true)
            postStyleListUpdate()

            StickerDownloadQueue.enqueueKuruItem(
                serverItem,
                StyleDownloadCallback(serverItem, this, response)
            )
        }
    }

    /**
     * For each server style, in order: get or create its status, build a model with the resolved
     * CDN prefix, bind the sticker StyleManager loads for it and set the extension flag. A pending
     * marketing style is then held back; any other style is stored in StyleManager and goes
     * through the status update, the sticker preparation and the download check.
     */
    private fun buildStyleItems(
        statusMap: ConcurrentHashMap<Long, StyleStatusInfo>,
        result: StyleJsonResult
    ) {
        for (response in result.styles) {
            val status = getOrCreateStatus(response, statusMap)
            val serverItem = StyleStickerModel(
                response,
                status,
                NetworkUtil.resolve(result.cdnPrefix, false)
            )

            serverItem.bindSticker(StyleManager.loadSticker(serverItem))
            val builtSticker = serverItem.getCurrentSticker()
            builtSticker?.let {
                // A downloaded style takes the flag from its stored info, false when there is
                // none; any other style takes it from the model.
                if (serverItem.isDownloaded) {
                    it.extension?.packageFileExtProcessed =
                        serverItem.getStyleInfo()?.fileExtProcessed ?: false
                } else {
                    it.extension?.packageFileExtProcessed =
                        serverItem.isExtensionProcessed()
                }
            }

            // Held-back styles are not stored in StyleManager here and get no status, preparation
            // or download work.
            if (isPendingMarketItem(response, serverItem)) {
                excludedStyleIds.add(serverItem.getStyleId())
                continue
            }

            StyleManager.putStyle(serverItem.getStyleId(), serverItem)
            updateStatusFromResponse(styleStatusMap, response, serverItem)
            handleServerStyleItem(serverItem, response)
            downloadAssetsIfNeeded(serverItem, response)
        }
    }

    fun clearExcludedStyleIds() {
        excludedStyleIds.clear()
    }

    /**
     * Flags StyleManager for a reload, empties both lists and rebuilds them from the cached
     * result; with no cached result both lists stay empty.
     */
    private fun resetStyleLists() {
        StyleManager.setNeedReload(true)
        categoryItems.clear()
        styleItems.clear()
        if (StyleManager.cachedResult != null) {
            reloadStyleList()
        }
    }

    /**
     * Drops stored marketing ids that the server no longer lists. The ids are collected first and
     * removed afterwards, so the marketing set is not changed while it is being iterated.
     */
    private fun removeMissingMarketStyles(result: StyleJsonResult) {
        val marketIds = StyleSettings.getInstance().marketingIds
        val missingIds = ArrayList<Long>()
        for (id in marketIds) {
            if (containsStyleId(result.styles, id!!)) continue
            missingIds.add(id)
        }
        for (id in missingIds) {
            StyleSettings.getInstance().removeMarketingId(id)
        }
    }

    /**
     * A new status is stored in statusMap right away, so a later response with the same id reuses
     * it. A response with a null id or version throws NullPointerException.
     */
    private fun getOrCreateStatus(
        response: StyleResponseItem,
        statusMap: ConcurrentHashMap<Long, StyleStatusInfo>
    ): StyleStatusInfo {
        val existing = statusMap[response.id!!]
        return if (existing == null) {
            // No stored status yet: start from the idle state with the server's version.
            val status = StyleStatusInfo(
                response.id!!,
                ReadyStatus.None,
                response.version!!,
                NewMarkStatus.NotShown,
                0L,
                0L,
                usedDateByClick = 0L
            )
            statusMap[response.id!!] = status
            status
        } else {
            existing
        }
    }

    /**
     * Fetches the region's style list; the region code is upper-cased with Locale.US, so the
     * result does not depend on the device locale (for example "kr" gives "KR"). Success needs
     * both a body result and a non-empty eTag header; the result is then cached and applied with
     * list posting on. Any other outcome sets FAIL, or RETRY_FAIL for a retry, and reposts the
     * current list.
     */
    private fun fetchStyleListForRefresh(isRetry: Boolean): AsyncSingle<VoidType> {
        val failedState = if (isRetry) APIState.RETRY_FAIL else APIState.FAIL
        val regionCode = LocaleHelper.currentRegion().code.uppercase(Locale.US)
        return ApiHolder.getApiService().getStyleList(regionCode)
            .doOnSuccess { response ->
                if (response.isSuccessful) {
                    val eTag = response.headers().get("eTag")
                    val result = response.body()?.result
                    if (result != null && StringUtils2.isNotEmpty(eTag)) {
                        apiState = APIState.COMPLETED
                        StyleManager.updateCachedResult(result)
                        loadCachedStyles(true, false, null)
                    } else {
                        apiState = failedState
                        postStyleListUpdate()
                    }
                } else {
                    apiState = failedState
                    postStyleListUpdate()
                }
            }
            .doOnError {
                apiState = failedState
                postStyleListUpdate()
            }
            .map { VoidType.I }
            .subscribeOn(SchedulerProvider2.background())
    }

    /**
     * Sends the same request as the refresh path, but a failure leaves apiState alone and is
     * reported to the callback. On success, the notify flags and the callback go to
     * loadCachedStyles, which reports back once the apply ends.
     */
    private fun fetchStyleList(
        afterNotify: Boolean,
        schemeNotify: Boolean,
        callback: StyleCallback?
    ): AsyncSingle<VoidType> {
        val regionCode = LocaleHelper.currentRegion().code.uppercase(Locale.US)
        return ApiHolder.getApiService().getStyleList(regionCode)
            .doOnSuccess { response ->
                if (response.isSuccessful) {
                    val eTag = response.headers().get("eTag")
                    val result = response.body()?.result
                    if (result != null && StringUtils2.isNotEmpty(eTag)) {
                        StyleManager.updateCachedResult(result)
                        apiState = APIState.COMPLETED
                        loadCachedStyles(afterNotify, schemeNotify, callback)
                    } else {
                        postStyleListUpdate()
                        callback?.onFailure()
                    }
                } else {
                    postStyleListUpdate()
                    callback?.onFailure()
                }
            }
            .doOnError {
                callback?.onFailure()
                postStyleListUpdate()
            }
            .map { VoidType.I }
            .subscribeOn(SchedulerProvider2.background())
    }

    /**
     * Runs off the main thread, either on the load task or inside fromCallable. An empty style
     * list returns false at once. Otherwise it loads every stored status from the database into
     * styleStatusMap, builds the models, notifies StyleManager and prunes marketing ids. It
     * returns true only when groups were sent too; false makes handleLoadResult report a failure.
     */
    private fun applyStyleJsonResult(result: StyleJsonResult): Boolean {
        if (CollectionUtils.isEmpty(result.styles)) return false

        val statusInfo = DatabaseHolder.INSTANCE.database.styleStatusDao.getAll()
        for (status in statusInfo) {
            styleStatusMap[status.id] = status
        }

        buildStyleItems(styleStatusMap, result)
        StyleManager.onStylesUpdated()
        removeMissingMarketStyles(result)

        return CollectionUtils.isEmpty(result.groups).not()
    }

    /**
     * Callers run on background schedulers and in download callbacks, so the posting is moved to
     * the main thread. Observers get a copy of styleItems, while categoryItems is posted as the
     * list itself.
     */
    fun postStyleListUpdate() {
        HandlerUtils.runOnMain {
            categoryListLiveData.value = categoryItems
            if (changed(styleListLiveData.value?.first, styleItems)) {
                styleListLiveData.value = Pair(copyList(styleItems), false)
            } else {
                // Traced flag: the first post finds no previous value, counts as changed and gives
                // false. A second post with the same non-empty ids gives false and clears
                // isFirstLoad, and every later unchanged post gives true.
                val shouldShowPlaceholder = (isFirstLoad.not() || styleItems.isEmpty())
                styleListLiveData.value = Pair(copyList(styleItems), shouldShowPlaceholder)
                if (styleItems.isNotEmpty()) {
                    isFirstLoad = false
                }
            }
        }
    }

    private fun notifyRefreshed() {
        HandlerUtils.runOnMain {
            refreshLiveData.value = true
        }
    }

    /**
     * On failure it calls the callback, emits FAIL and sets the scheme notification even when none
     * was asked for. On success it calls the callback first, then rebuilds the lists, emits
     * COMPLETE, puts the favorites on top, optionally posts the list and notifies the scheme, and
     * finally starts the download queue's worker.
     */
    private fun handleLoadResult(
        success: Boolean,
        notifyListUpdate: Boolean,
        notifyScheme: Boolean,
        callback: StyleCallback?
    ) {
        if (success.not()) {
            callback?.onFailure()
            loadingStateSubject.onNext(LoadingState.FAIL)
            schemeNotifyLiveData.value = true
            return
        }

        callback?.onSuccess()
        resetStyleLists()
        loadingStateSubject.onNext(LoadingState.COMPLETE)
        applyFavoriteStyles(StyleManager.favoriteList)

        if (notifyListUpdate) {
            postStyleListUpdate()
        }

        if (notifyScheme) {
            schemeNotifyLiveData.value = true
        }

        StickerDownloadQueue.startWorker()
    }

    // Makes sure the favorites category (id 2) is the first category.
    private fun ensureFavoriteCategory() {
        // The search ends at the first category with id 2; with none found, the favorites category
        // is inserted at position 0.
        var found = false
        for (category in categoryItems) {
            if (category.id == 2L) {
                found = true
                break
            }
        }

        if (found.not()) {
            categoryItems.add(0, StyleManager.favoriteCategory)
        }
    }

    /**
     * Removes the current favorite entries through StyleManager, then inserts the visible
     * favorites at the front in the given order, each tagged with the favorites category. A null
     * entry fails isVisibleStyle, so the !! below never sees one.
     */
    fun applyFavoriteStyles(favoriteList: List<StyleStickerModel?>) {
        StyleManager.removeFavorites(styleItems)
        styleItems.addAll(
            0,
            favoriteList.filter { item ->
                isVisibleStyle(item)
            }.map { item ->
                StyleItem(item!!, StyleManager.favoriteCategory)
            }
        )

        ensureFavoriteCategory()
    }

    /**
     * The status is set at once on the calling thread, and the index is looked up then too; only
     * the LiveData post moves to the main thread. With indexNotify, observers get (id, index), and
     * the index is -1 when the style is not listed.
     */
    fun setReadyStatus(
        serverStyleItem: StyleStickerModel,
        readyStatus: ReadyStatus,
        indexNotify: Boolean
    ) {
        serverStyleItem.setReadyStatus(readyStatus)
        if (indexNotify) {
            val index = indexOfStyle(serverStyleItem.getStyleId())
            HandlerUtils.runOnMain {
                notifyIndexChanged(serverStyleItem, index)
            }
        }
    }

    /**
     * Shallow copy: the StyleItem objects are shared with styleItems.
     */
    fun copyList(items: ArrayList<StyleItem>): ArrayList<StyleItem> {
        return ArrayList(items)
    }

    /**
     * Rebuilds styleItems at once from StyleManager's favorites and cached result. categoryItems
     * is not cleared here, so groups are added to whatever it already holds; resetStyleLists
     * clears it first.
     */
    fun reloadStyleList() {
        isFirstLoad = true
        StyleManager.setGalleryMode(galleryMode)
        ensureFavoriteCategory()
        styleItems.clear()
        styleItems.addAll(
            0,
            StyleManager.favoriteList.filter { item ->
                item != null && isVisibleStyle(item)
            }.map { item ->
                StyleItem(item!!, StyleManager.favoriteCategory)
            }
        )

        val response = StyleManager.cachedResult
        if (response != null) {
            val groups = response.groups
            // Maps style id to engine version. A style without an id or a version has no entry, so
            // checkEngineVersion gets null for it.
            val engineVersions = HashMap<Long, String>()
            for (style in response.styles) {
                val id = style.id
                if (id != null) {
                    val engineVersion = style.engineVersion
                    if (engineVersion != null) {
                        engineVersions[id] = engineVersion
                    }
                }
            }
            var totalCount = 0
            for (group in groups) {
                // The start counts only the group entries actually added, not the favorites in
                // front. For example, groups that add 3 and then 2 styles start at 0 and 3.
                group.categoryStartPosition = totalCount
                val filteredIds = ArrayList<Long>()
                for (id in group.styleIds) {
                    if (StickerValidator.checkEngineVersion(engineVersions[id])) {
                        filteredIds.add(id)
                    }
                }
                // The id list is rewritten in place, so ids that fail the engine check are also
                // removed from the cached result's groups.
                group.styleIds.clear()
                group.styleIds.addAll(filteredIds)
                var categoryCount = 0
                for (particularId in group.styleIds) {
                    // An unknown or invisible style is skipped and takes no slot.
                    val item =
                        StyleManager.findStyle(particularId)?.takeIf { isVisibleStyle(it) } ?: continue
                    // In gallery mode the sliders are reset before the exclusion check, so an
                    // excluded style is reset too.
                    if (galleryMode) {
                        item.setFilterValue(item.getFilterDefaultValue())
                        item.setMakeupValue(item.getMakeupDefaultValue())
                        item.setKirakiraValue(item.getSliderDefaultValue("KIRAKIRA"))
                        item.setEffectValue(item.getSliderDefaultValue("EFFECT"))
                        item.setFreeValue(item.getSliderDefaultValue("FREE"))
                    }
                    if (excludedStyleIds.indexOf(particularId) >= 0) continue
                    // The slot index counts from 0 within the group.
                    item.setSlotIndex(categoryCount)
                    styleItems.add(StyleItem(item, group))
                    categoryCount++
                    totalCount++
                }

                // A group is listed when any id passed the engine check, even if none of its
                // styles ended up visible.
                if (group.styleIds.isNotEmpty()) {
                    categoryItems.add(group)
                }
            }
        }
    }

    /**
     * Marks the item Downloading and reposts the list, then asks the queue for the item's asset
     * ids. Both outcomes record the reported ids as missing, both here and on the model, and set
     * Ready; only the flag passed to onFinished tells them apart.
     */
    fun downloadMissingAssets(item: StyleStickerModel, onFinished: (Boolean) -> Unit) {
        setReadyStatus(item, ReadyStatus.Downloading, true)
        postStyleListUpdate()
        StickerDownloadQueue.fetchAssetIds(item, object : AssetLoadCallback {
            override fun onDownloadFailed(missingAssetIds: List<*>) {
                val assetIds = missingAssetIds.map { it.toString() }
                this@StyleViewModel.missingAssetIds.addAll(assetIds)
                setMissingAssets(item, assetIds)
                setReadyStatus(item, ReadyStatus.Ready, true)
                onFinished(false)
            }

            override fun onDownloadCompleted(missingAssetIds: List<*>) {
                val assetIds = missingAssetIds.map { it.toString() }
                this@StyleViewModel.missingAssetIds.addAll(assetIds)
                setMissingAssets(item, assetIds)
                setReadyStatus(item, ReadyStatus.Ready, true)
                onFinished(true)
            }
        })
    }

    /**
     * The lambda form of downloadStyle (the bottom bar's style list calls it so): the callback hears
     * whether the download completed.
     */
    fun downloadStyle(item: StyleStickerModel, onDone: (Boolean) -> Unit) {
        downloadStyle(item, object : AssetLoadCallback {
            override fun onDownloadFailed(missingAssetIds: List<*>) = onDone(false)

            override fun onDownloadCompleted(missingAssetIds: List<*>) = onDone(true)
        })
    }

    /**
     * Flags the style info as requested, marks the item Downloading, reposts the list and queues
     * the full download. On completion the sticker JSON is loaded again from the item's folder. A
     * load exception, including a failed cast, or a sticker with no items ends as Failed, and the
     * asset ids go to onDownloadFailed. Only a sticker with items is bound, marked Ready, has its
     * sliders reset and is stored in StyleManager.
     */
    fun downloadStyle(item: StyleStickerModel, callback: AssetLoadCallback?) {
        item.getStyleInfo()?.isRequested = true
        setReadyStatus(item, ReadyStatus.Downloading, true)
        postStyleListUpdate()
        StickerDownloadQueue.enqueueDownload(item, object : AssetLoadCallback {
            override fun onDownloadFailed(missingAssetIds: List<*>) {
                val assetIds = missingAssetIds.map { it.toString() }
                this@StyleViewModel.missingAssetIds.addAll(assetIds)
                setReadyStatus(item, ReadyStatus.Failed, true)
                callback?.onDownloadFailed(assetIds)
            }

            override fun onDownloadCompleted(missingAssetIds: List<*>) {
                val assetIds = missingAssetIds.map { it.toString() }
                this@StyleViewModel.missingAssetIds.addAll(assetIds)
                val model: DownloadedStickerModel
                try {
                    model = DownloadedStickerModel(item.getContentType())
                        .setFolderPathAndLoadJson(item.folderPath) as DownloadedStickerModel
                } catch (e: Exception) {
                    setReadyStatus(item, ReadyStatus.Failed, true)
                    callback?.onDownloadFailed(assetIds)
                    return
                }
                // The suffix is the style id as text, as prepareSticker does with the response id.
                model.encryptionSuffix = "${item.getStyleId()}"
                val hasItems = model.downloadedSticker != null &&
                    (model.downloadedSticker?.items?.size ?: 0) > 0
                if (hasItems) {
                    item.setUpdateTime(System.currentTimeMillis())
                    item.bindSticker(model)
                    setMissingAssets(item, assetIds)
                    setReadyStatus(item, ReadyStatus.Ready, true)
                    item.getSticker()?.extension?.packageFileExtProcessed = true
                    item.setPreviewFlag(true)
                    item.setFilterValue(item.getFilterDefaultValue())
                    item.setMakeupValue(item.getMakeupDefaultValue())
                    item.setKirakiraValue(item.getSliderDefaultValue("KIRAKIRA"))
                    item.setEffectValue(item.getSliderDefaultValue("EFFECT"))
                    item.setFreeValue(item.getSliderDefaultValue("FREE"))
                    StyleManager.putStyle(item.getStyleId(), item)
                    callback?.onDownloadCompleted(assetIds)
                } else {
                    setReadyStatus(item, ReadyStatus.Failed, true)
                    callback?.onDownloadFailed(assetIds)
                }
            }
        })
    }

    /**
     * When the style is not listed under that category, this falls back to a StyleItem built from
     * StyleManager's model with the empty category; it returns null only when StyleManager has no
     * such style either.
     */
    fun getStyleItem(id: Long, categoryId: Long): StyleItem? {
        val item = findStyleInCategory(id, categoryId)
        if (item == null) {
            val model = findStyleModel(id) ?: return null
            return StyleItem(model, StyleCategoryItem.EMPTY)
        }
        return item
    }

    fun findStyleModel(id: Long): StyleStickerModel? {
        return StyleManager.findStyle(id)
    }

    /**
     * Fetches a listed style's missing assets again. The style is looked up by the server item's
     * id; a null item or an id that is not listed does nothing. onFinished gets the listed model
     * and whether every asset loaded.
     */
    fun reloadStyle(response: StyleResponseItem?, onFinished: (StyleStickerModel, Boolean) -> Unit) {
        val id = response?.id ?: return
        val model = findStyleModel(id) ?: return
        downloadMissingAssets(model) { loaded -> onFinished(model, loaded) }
    }

    /**
     * The current style's sticker. No makeup sticker is tracked here, so the makeup selection is
     * always empty.
     */
    fun getStickerSelection(): StickerSelection = StickerSelection(currentStyleItem.styleModel)

    /** The selected style: its item, with the sticker and content type that its model shows. */
    class CurrentStyle(private val item: StyleItem, private val selection: StickerSelection) {
        fun getSelectedItem(): StyleItem = item

        fun getSelectedId(): Long = item.id

        fun isStyleEmpty(): Boolean = item.isEmptyItem

        fun getSticker(): SodaSticker? = selection.getSticker()

        fun getContentType(): SodaStickerContentType = selection.getContentType()
    }

    /**
     * Builds a new snapshot on each call, so a later style change does not alter a CurrentStyle
     * already handed out.
     */
    fun getCurrentStyle(): CurrentStyle = CurrentStyle(currentStyleItem, getStickerSelection())

    /** Whether the current style has been drawn once; a new style starts undrawn. */
    private var firstRendered = false

    fun setFirstRendered(rendered: Boolean) {
        firstRendered = rendered
    }

    /** Each (old, new) pair of style changes, the latest first. */
    fun observeStyleChanges(): EventSource<Pair<StyleItem, StyleItem>> = styleChangeSubject

    /**
     * Returns the first entry with the id that is not hidden. A favorite sits at the front, so its
     * favorites entry is found before the same style's group entry.
     */
    fun findStyleItemById(styleId: Long): StyleItem? {
        val items = copyList(styleItems)
        for (item in items) {
            if (item.isHidden.not() && item.id == styleId) {
                return item
            }
        }
        return null
    }

    /**
     * A categoryId of 0 means any category.
     */
    fun findStyleInCategory(styleId: Long, categoryId: Long): StyleItem? {
        if (categoryId != 0L) {
            val items = copyList(styleItems)
            for (item in items) {
                if (item.isHidden.not() && item.id == styleId && item.category.id == categoryId) {
                    return item
                }
            }
            return null
        }
        return findStyleItemById(styleId)
    }

    fun emitStyleItem(styleItem: StyleStickerModel) {
        styleItemSubject.onNext(styleItem)
    }

    /**
     * Hidden entries are the only ones checked here; visible entries with the same id are ignored.
     */
    fun hasHiddenStyle(styleId: Long): Boolean {
        val items = copyList(styleItems)
        for (item in items) {
            if (item.isHidden && item.id == styleId) {
                return true
            }
        }
        return false
    }

    /**
     * Also true when every entry with the id is hidden.
     */
    fun isStyleAbsent(styleId: Long): Boolean {
        val items = copyList(styleItems)
        for (item in items) {
            if (item.isHidden.not() && item.id == styleId) {
                return false
            }
        }
        return true
    }

    /**
     * In gallery mode only, this restores every listed style's sliders to their defaults and drops
     * the cached powers, so getControllerPower seeds them again from the models.
     */
    fun resetPowerLevels() {
        if (galleryMode) {
            for (item in styleItems) {
                item.styleModel.setFilterValue(item.styleModel.getFilterDefaultValue())
                item.styleModel.setMakeupValue(item.styleModel.getMakeupDefaultValue())
                item.styleModel
                    .setKirakiraValue(item.styleModel.getSliderDefaultValue("KIRAKIRA"))
                item.styleModel
                    .setEffectValue(item.styleModel.getSliderDefaultValue("EFFECT"))
                item.styleModel.setFreeValue(item.styleModel.getSliderDefaultValue("FREE"))
            }
            controllerPowerMap.clear()
        }
    }

    /**
     * The outer doOnError runs after the inner one and sets the same FAIL state. Clearing the
     * excluded ids lets held-back marketing styles be checked again when the result is built.
     */
    fun refreshStyleList(): AsyncSingle<VoidType> {
        apiState = APIState.REQUEST
        clearExcludedStyleIds()
        return fetchStyleListForRefresh(false)
            .doOnError {
                apiState = APIState.FAIL
            }
    }

    /**
     * Unlike refreshStyleList, this leaves apiState unchanged until the fetch finishes.
     */
    fun retryStyleList(): AsyncSingle<VoidType> {
        clearExcludedStyleIds()
        return fetchStyleListForRefresh(true)
            .doOnError {
                apiState = APIState.RETRY_FAIL
            }
    }

    /**
     * Whether the first fetch succeeds or fails, a refresh fetch is started and kept in
     * disposables, so a success leads to a second request. The refresh's errors go to an empty
     * handler.
     */
    fun requestStyleList(afterNotify: Boolean): AsyncSingle<VoidType> {
        apiState = APIState.REQUEST
        return fetchStyleList(afterNotify, false, object : StyleCallback {
            override fun onFailure() {
                disposables.add(refreshStyleList().subscribe({ }, { }))
            }

            override fun onSuccess() {
                disposables.add(refreshStyleList().subscribe({ }, { }))
            }
        })
    }

    /**
     * Scheme path: the list is not posted after the load, but schemeNotifyLiveData is set.
     */
    fun requestStyleListForScheme(): AsyncSingle<VoidType> {
        return fetchStyleList(false, true, null)
    }

    /**
     * Emits LOADING, then on a SafeAsyncTaskEx asks StyleItemsManager to load the JSON result and
     * applies StyleManager's cached result in the background; the boolean goes to
     * handleLoadResult. A missing cached result counts as a failure.
     */
    fun loadCachedStyles(afterNotify: Boolean, schemeNotify: Boolean, callback: StyleCallback?) {
        loadingStateSubject.onNext(LoadingState.LOADING)
        isReloadPending = false
        SafeAsyncTaskEx(object : AsyncTaskCallback {
            override fun onPostExecute(result: Boolean, error: Exception?) {
                handleLoadResult(result, afterNotify, schemeNotify, callback)
            }

            override fun doInBackground(): Boolean {
                StyleItemsManager.INSTANCE.loadJsonResult()
                val result = StyleManager.cachedResult ?: return false
                return applyStyleJsonResult(result)
            }
        }).execute()
    }

    /**
     * A style that is unlisted or only hidden reports false; the check uses the current time.
     */
    fun checkAvailability(id: Long, listener: ResultListener?) {
        val available =
            findStyleItemById(id)?.styleModel?.isAvailableAt(System.currentTimeMillis()) ?: false
        listener?.onResult(available)
    }

    /**
     * Once recorded, the id no longer counts as a pending marketing style when buildStyleItems
     * next runs.
     */
    fun addMarketStyleId(styleId: Long) {
        StyleSettings.getInstance().addMarketingId(styleId)
    }

    /**
     * Steps forward through the list cyclically to the next style StyleManager deems selectable.
     * It returns null when the list is empty, has no downloaded style, has no selectable style, or
     * does not contain the current style. A locked current style starts again from the first
     * entry.
     */
    fun findNextStyle(current: StyleItem, hasOriginal: Boolean): StyleItem? {
        if (styleItems.size <= 0) return null

        if (hasNoDownloadedStyle()) return null

        if (styleItems.none { StyleManager.isSelectable(it, hasOriginal) }) return null

        if (current.isLocked()) {
            val next = styleItems[0]
            if (StyleManager.isSelectable(next, hasOriginal)) {
                return styleItems[0]
            }
            return findNextStyle(styleItems[0], hasOriginal)
        }

        var idx = 0
        for (item in styleItems) {
            // Incremented before the match test, so idx already points at the following entry.
            // Traced: for [A,B,C] with C current, idx reaches 3 and wraps to A; if A is not
            // selectable, the call from A returns B when B is selectable.
            idx++
            if (StyleManager.isSameStyle(current, item)) {
                if (idx >= styleItems.size) {
                    val next = styleItems[0]
                    if (StyleManager.isSelectable(next, hasOriginal)) {
                        return styleItems[0]
                    }
                    return findNextStyle(styleItems[0], hasOriginal)
                }
                val next = styleItems[idx]
                if (StyleManager.isSelectable(next, hasOriginal)) {
                    return styleItems[idx]
                }
                return findNextStyle(styleItems[idx], hasOriginal)
            }
        }
        return null
    }

    /**
     * The mirror of findNextStyle: it steps backward, and a locked current style or the first
     * entry wraps to the last entry.
     */
    fun findPreviousStyle(current: StyleItem, hasOriginal: Boolean): StyleItem? {
        if (styleItems.size <= 0) return null

        if (hasNoDownloadedStyle()) return null

        if (styleItems.none { StyleManager.isSelectable(it, hasOriginal) }) return null

        if (current.isLocked()) {
            val last = styleItems[styleItems.size - 1]
            if (StyleManager.isSelectable(last, hasOriginal)) {
                return styleItems[styleItems.size - 1]
            }
            return findPreviousStyle(styleItems[styleItems.size - 1], hasOriginal)
        }

        for ((idx, i) in styleItems.withIndex()) {
            if (StyleManager.isSameStyle(current, i)) {
                val previousIdx = idx - 1
                if (previousIdx < 0) {
                    val last = styleItems[styleItems.size - 1]
                    if (StyleManager.isSelectable(last, hasOriginal)) {
                        return styleItems[styleItems.size - 1]
                    }
                    return findPreviousStyle(styleItems[styleItems.size - 1], hasOriginal)
                } else {
                    val next = styleItems[previousIdx]
                    if (StyleManager.isSelectable(next, hasOriginal)) {
                        return styleItems[previousIdx]
                    }
                    return findPreviousStyle(styleItems[previousIdx], hasOriginal)
                }
            }
        }
        return null
    }

    fun findMatchingStyle(item: StyleItem): StyleItem {
        return findStyleInList(item, true)
    }

    /**
     * Returns the listed instance with the same id, and the same category when asked, or else the
     * argument itself. Hidden entries count here, unlike in the other lookups.
     */
    fun findStyleInList(current: StyleItem, isCompareCategory: Boolean): StyleItem {
        val iterator = styleItems.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.id == current.id) {
                if (!isCompareCategory || item.category.id == current.category.id) {
                    return item
                }
            }
        }
        return current
    }

    /**
     * Returns the position of the first entry with the id, counting favorites and hidden entries;
     * it returns -1 for null or for an id that is not listed.
     */
    fun indexOfStyle(styleId: Long?): Int {
        if (styleId == null) return -1

        var index = 0
        val items = copyList(styleItems)
        val iterator = items.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (styleId == (item.id)) {
                return index
            }
            index++
        }
        return -1
    }

    /**
     * Acts in gallery mode only and does nothing otherwise. On first use it seeds the style's
     * cache from its current slider values. It then writes the power to the given model, to the
     * model of the first entry with this id in the last posted list, and to the cache. FREE and
     * CUSTOM share the free slider, and an unknown type changes nothing beyond creating the cache.
     */
    fun setControllerPower(current: StyleItem, controllerType: String, power: Long) {
        val styleModel = current.styleModel
        if (galleryMode) {
            var powerCache = controllerPowerMap[styleModel.getStyleId()]
            if (powerCache == null) {
                powerCache = PowerCache()
                powerCache.makeupPower = styleModel.getMakeupSliderValue()
                powerCache.kirakiraPower = styleModel.getKirakiraSliderValue()
                powerCache.effectPower = styleModel.getStyleSliderValue()
                powerCache.freePower = styleModel.getFreeSliderValue()
                powerCache.filterPower = styleModel.getFilterSliderValue()
                controllerPowerMap[styleModel.getStyleId()] = powerCache
            }

            val listStyleModel = styleListLiveData.value?.first
                ?.firstOrNull { item -> item.id == styleModel.getStyleId() }
                ?.styleModel

            when (controllerType) {
                "MAKEUP" -> {
                    styleModel.setMakeupValue(power)
                    listStyleModel?.setMakeupValue(power)
                    powerCache.makeupPower = power
                }

                "KIRAKIRA" -> {
                    styleModel.setKirakiraValue(power)
                    listStyleModel?.setKirakiraValue(power)
                    powerCache.kirakiraPower = power
                }

                "EFFECT" -> {
                    styleModel.setEffectValue(power)
                    listStyleModel?.setEffectValue(power)
                    powerCache.effectPower = power
                }

                "FILTER" -> {
                    styleModel.setFilterValue(power)
                    listStyleModel?.setFilterValue(power)
                    powerCache.filterPower = power
                }

                "FREE", "CUSTOM" -> {
                    styleModel.setFreeValue(power)
                    listStyleModel?.setFreeValue(power)
                    powerCache.freePower = power
                }
            }
        }
    }

    /**
     * Takes the controller type from the downloaded sticker's slider settings (index 0 for the
     * left slider, 1 for the right), else from the model's left or right slider info, else FILTER
     * for the left and MAKEUP for the right. CUSTOM sets the free level. An unknown type sets
     * nothing, but the current style is still re-emitted.
     */
    fun applySliderPower(leftController: Boolean, qualityMode: QualityMode, power: Float) {
        val sliderSettings = currentStyleItem.downloadStickerModel?.downloadedSticker?.sliderSettings
        val slider = sliderSettings?.getSlider(if (!leftController) 1 else 0)

        val controllerType = if (leftController) {
            slider?.type ?: currentStyleItem.styleModel.getLeftSliderInfo()?.type ?: "FILTER"
        } else {
            slider?.type ?: currentStyleItem.styleModel.getRightSliderInfo()?.type ?: "MAKEUP"
        }

        when (controllerType) {
            "MAKEUP" -> currentStyleItem.styleModel.setMakeupLevel(qualityMode, power)
            "ETC" -> currentStyleItem.styleModel.setEtcLevel(qualityMode, power)
            "FREE" -> currentStyleItem.styleModel.setFreeLevel(qualityMode, power)
            "KIRAKIRA" -> currentStyleItem.styleModel.setKirakiraLevel(qualityMode, power)
            "CUSTOM" -> currentStyleItem.styleModel.setFreeLevel(qualityMode, power)
            "EFFECT" -> currentStyleItem.styleModel.setEffectLevel(qualityMode, power)
            "FILTER" -> currentStyleItem.styleModel.setFilterLevel(qualityMode, power)
        }

        currentStyleSubject.onNext(currentStyleItem)
    }

    fun applyFilterPower(qualityMode: QualityMode, power: Float) {
        currentStyleItem.styleModel.setFilterLevel(qualityMode, power)
        currentStyleSubject.onNext(currentStyleItem)
    }

    fun applyMakeupPower(qualityMode: QualityMode, power: Float) {
        currentStyleItem.styleModel.setMakeupLevel(qualityMode, power)
        currentStyleSubject.onNext(currentStyleItem)
    }

    fun canApplyMakeup(qualityMode: QualityMode): Boolean {
        return currentStyleItem.styleModel.hasSupport(qualityMode)
    }

    /**
     * Null is never displayable. In gallery mode a mission style shows only when its mission type
     * is UPDATE, and when thumbnails are excluded a THUMBNAIL mission style is hidden in either
     * mode.
     */
    fun isDisplayable(item: StyleStickerModel?): Boolean {
        if (item == null) return false

        if (galleryMode) {
            if (item.hasMission() && item.missionType != MissionType.UPDATE) return false
        }

        return !excludeThumbnails || item.missionType != MissionType.THUMBNAIL
    }

    fun isLoading(): Boolean {
        return loadingStateSubject.value == LoadingState.LOADING
    }

    fun isVisible(): Boolean {
        return visibilitySubject.value ?: false
    }

    fun setVisibility(visibility: Boolean) {
        visibilitySubject.onNext(visibility)
    }

    /**
     * Reads the cached power, seeding it first from the first entry with the id in the last posted
     * list. It returns 0 without caching when nothing has been posted or the style is not in that
     * list, and 0 for an unknown type. Unlike setControllerPower, it caches in any mode.
     */
    fun getControllerPower(styleId: Long, controllerType: String): Long {
        var powerCache = controllerPowerMap[styleId]
        if (powerCache == null) {
            powerCache = PowerCache()
            val styleList = styleListLiveData.value?.first ?: return 0L
            val styleItem = styleList.firstOrNull { item -> item.id == styleId } ?: return 0L
            powerCache.makeupPower = styleItem.styleModel.getMakeupSliderValue()
            powerCache.kirakiraPower = styleItem.styleModel.getKirakiraSliderValue()
            powerCache.effectPower = styleItem.styleModel.getStyleSliderValue()
            powerCache.freePower = styleItem.styleModel.getFreeSliderValue()
            powerCache.filterPower = styleItem.styleModel.getFilterSliderValue()
            controllerPowerMap[styleItem.id] = powerCache
        }

        return when (controllerType) {
            "MAKEUP" -> powerCache.makeupPower
            "KIRAKIRA" -> powerCache.kirakiraPower
            "EFFECT" -> powerCache.effectPower
            "FILTER" -> powerCache.filterPower
            "FREE", "CUSTOM" -> powerCache.freePower
            else -> 0L
        }
    }

    /**
     * The count includes favorite entries and hidden ones, so a favorite style is counted twice.
     */
    fun getStyleCount(): Int {
        return styleItems.size
    }

    /**
     * Requests only these ids. A response without a result becomes an error; otherwise the result
     * is applied as a full load would apply it, and its boolean is emitted. The lists are not
     * rebuilt or posted here.
     */
    fun fetchStylesByIds(styleIds: List<Long>): AsyncSingle<Boolean> {
        val regionCode = LocaleHelper.currentRegion().code.uppercase(Locale.US)
        return ApiHolder.getApiService()
            .getStyleList(StyleDetailReqModel(styleIds), regionCode)
            .subscribeOn(SchedulerProvider2.background())
            .flatMap { response ->
                response.result?.run {
                    AsyncSingle.fromCallable { applyStyleJsonResult(this) }
                } ?: AsyncSingle.error(RuntimeException("empty result"))
            }
    }

    /**
     * Disposes the refresh subscriptions that requestStyleList started.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * The entries applyFavoriteStyles put in the favorites category.
     */
    fun favoriteList(): List<StyleItem> {
        return copyList(styleItems).filter { item -> item.isFavoriteCategory }
    }

    /**
     * Any item other than the empty one counts as selected.
     */
    fun isStyleSelected(): Boolean {
        return !currentStyleItem.isEmptyItem
    }

    /**
     * Listed and not hidden, matched by id and, when isCompareCategory is set, by category too.
     */
    fun isStyleVisible(item: StyleItem, isCompareCategory: Boolean): Boolean {
        val items = copyList(styleItems)
        for (listed in items) {
            if (listed.isHidden.not() && listed.id == item.id) {
                if (!isCompareCategory || listed.category.id == item.category.id) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Replaces the current style with the empty item, which emits the (old, empty) pair.
     */
    fun clearStyle(): AsyncSingle<VoidType> {
        // The assignment runs on the thread that subscribes, and the setter emits the (old, empty)
        // pair on that thread.
        return AsyncSingle.fromCallable {
            currentStyleItem = StyleItem.empty()
            VoidType.I
        }
    }

    private var favoriteStyles: List<StyleItem> = emptyList()
    private var pendingCategory: Long? = null

    fun setFavoriteList(favoriteList: List<StyleItem>) {
        favoriteStyles = favoriteList
    }

    fun getFavoriteStyles(): List<StyleItem> {
        return favoriteStyles
    }

    fun setPendingCategory(categoryId: Long?) {
        pendingCategory = categoryId
    }

    fun pendingCategoryId(): Long? {
        return pendingCategory
    }

    /**
     * Style ids a scheme asked for that the list does not hold; loadRequestedStyles fetches them
     * and requestedStylesLoaded reports the result.
     */
    private val requestedStyleIds = ArrayList<Long>()
    /**
     * Set with postValue from loadRequestedStyles, so it can be updated from the background thread
     * of the fetch.
     */
    private val requestedStylesLiveData = MutableLiveData<Boolean>()
    private var pendingScheme: Pair<String, Int>? = null
    private val selectedCategoryLiveData = MutableLiveData<StyleCategoryItem?>()

    fun clearRequestedStyles() {
        requestedStyleIds.clear()
    }

    fun addRequestedStyle(styleId: Long) {
        requestedStyleIds.add(styleId)
    }

    /**
     * Fetches a copy of the requested ids, so ids added while the request runs are not included;
     * the emitted boolean is the apply result from fetchStylesByIds.
     */
    fun loadRequestedStyles(): AsyncSingle<Boolean> {
        return fetchStylesByIds(ArrayList(requestedStyleIds))
            .doOnSuccess { requestedStylesLiveData.postValue(it) }
    }

    fun requestedStylesLoaded(): LiveData<Boolean> {
        return requestedStylesLiveData
    }

    fun setPendingScheme(scheme: Pair<String, Int>?) {
        pendingScheme = scheme
    }

    fun getPendingScheme(): Pair<String, Int>? {
        return pendingScheme
    }

    /**
     * The category with this id among categoryItems, or null when none has it.
     */
    fun setSelectedCategory(categoryId: Long) {
        // Sets value, which LiveData allows only on the main thread.
        selectedCategoryLiveData.value = categoryItems.firstOrNull { it.id == categoryId }
    }

    fun getSelectedCategory(): StyleCategoryItem? {
        return selectedCategoryLiveData.value
    }

    /**
     * Observers see each selection made through setSelectedCategory, including null for an unknown
     * id.
     */
    fun selectedCategory(): LiveData<StyleCategoryItem?> {
        return selectedCategoryLiveData
    }

    /**
     * Flags the bottom layout sets on this view model; each is kept here for the layout's later
     * reads.
     */
    private var noneStyleSelected = false
    private var clickedExposed = false
    private var eventCameraSelected = false
    private var keepStyle = false
    private var schemeApplied = false

    /**
     * The favourite style ids as the last favourite sync returned them.
     */
    private var favoriteStyleIds: List<String?> = emptyList()

    fun setFavoriteStyleList(favoriteList: List<String?>) {
        favoriteStyleIds = favoriteList
    }

    /**
     * The interest category the list opens on; null when none is set.
     */
    var interestCategoryId: Long? = null

    /**
     * Styles can be picked once the list has finished loading.
     */
    fun isStyleSelectable(): Boolean {
        return loadingStateSubject.value == LoadingState.COMPLETE
    }

    /**
     * The default style is the empty "Original" item.
     */
    fun getDefaultStyleItem(): StyleItem {
        return StyleItem.empty()
    }

    fun setNoneStyleSelected(selected: Boolean) {
        noneStyleSelected = selected
    }

    fun updateClickState(isExposed: Boolean) {
        clickedExposed = isExposed
    }

    /**
     * A finished download changes ready states, so the list is posted again.
     */
    fun onDownloadFinished() {
        postStyleListUpdate()
    }

    /**
     * Only mission styles carry mission data.
     */
    fun isMissionActive(item: StyleItem): Boolean {
        return item.missionData != null
    }

    fun setEventCameraSelected(selected: Boolean) {
        eventCameraSelected = selected
    }

    fun setKeepStyle(keep: Boolean) {
        keepStyle = keep
    }

    fun setSchemeApplied(applied: Boolean) {
        schemeApplied = applied
    }

    fun isUgcSliderEnabled(): Boolean {
        return true
    }

    private var isVideo = false

    /**
     * The gallery editor sets this when the item being edited is a video.
     */
    fun setVideo(video: Boolean) {
        isVideo = video
    }

    /**
     * downloadMissingAssets for a listener: the item's missing asset ids after the download go to
     * onDownloadCompleted, or to onDownloadFailed when it failed.
     */
    fun downloadAssets(item: StyleStickerModel, listener: AssetDownloadListener) {
        downloadMissingAssets(item) { loaded ->
            val missing = item.getStyleInfo()?.missingAssetIds ?: emptyList()
            if (loaded) listener.onDownloadCompleted(missing) else listener.onDownloadFailed(missing)
        }
    }

    /**
     * Flips the favourite flag of the listed style with this id (stamped with the current time)
     * and hands the style and its new state to the callback. An id not in the list does nothing.
     */
    fun toggleFavorite(styleId: Long, callback: (StyleItem, Boolean) -> Unit) {
        val item = findStyleItemById(styleId) ?: return
        callback(item, item.toggleFavoriteStatus(System.currentTimeMillis()))
    }

    private val selectedStyleSubject: ValueSubject<Pair<FxEffect, SourceType>> = ValueSubject.create()

    /**
     * The Fx effect of the selected style with where its source stands (still processing, or
     * processed); the latest one is replayed to a new subscriber.
     */
    fun selectedStyle(): EventSource<Pair<FxEffect, SourceType>> = selectedStyleSubject

    private val faceShapeEventSubject: PublishSubject<FaceShapeEvent> = PublishSubject.create()

    /**
     * What the camera's face-shape list is told to do when a style asks for it.
     */
    fun faceShapeEvent(): EventSource<FaceShapeEvent> = faceShapeEventSubject

    private val fxItemsLoadedSubject: ValueSubject<List<*>> = ValueSubject.create()

    /**
     * The effect (Fx) items once loaded; the latest list is replayed to a new subscriber.
     */
    fun fxItemsLoaded(): EventSource<List<*>> = fxItemsLoadedSubject

    /** Whether the listed style with this id is a favorite of the user. */
    fun isFavorite(styleId: Long): Boolean = findStyleItemById(styleId)?.isFavorite ?: false

    /**
     * Runs [onReady] once the style's files are on the device: at once when they are, else after
     * its download completes (a failed download does not run it).
     */
    fun checkStyleReady(item: StyleStickerModel, onReady: () -> Unit) {
        if (item.isDownloaded) {
            onReady()
            return
        }
        downloadStyle(item) { completed -> if (completed) onReady() }
    }

    /** Whether a downloaded style still has missing assets to fetch before it can be used. */
    fun needsLoading(item: StyleItem): Boolean =
        item.styleModel.getStyleInfo()?.missingAssetIds?.isNotEmpty() == true

    /** Fetches a downloaded style's missing assets, then runs [onLoaded] (whether or not all came). */
    fun loadStyle(item: StyleItem, onLoaded: () -> Unit) = downloadMissingAssets(item.styleModel) { onLoaded() }

    /** downloadStyle for a listener: completed or failed, with the style's missing asset ids. */
    fun downloadStyle(item: StyleItem, listener: AssetDownloadListener) = downloadStyle(item.styleModel) { completed ->
        val missing = item.styleModel.getStyleInfo()?.missingAssetIds ?: emptyList()
        if (completed) listener.onDownloadCompleted(missing) else listener.onDownloadFailed(missing)
    }

    /** Downloads the style's files and assets; the callback hears how it ended. */
    fun downloadStyleAssets(item: StyleStickerModel, callback: AssetLoadCallback?) = downloadStyle(item, callback)

    /** The callers' name for [setPendingCategory]: the category to select once the strip can. */
    fun updatePendingCategoryId(categoryId: Long?) = setPendingCategory(categoryId)

    /** The (deselected, selected) style pairs, as [styleChangeSubject] emits them. */
    fun selectionChanges(): EventSource<Pair<StyleItem, StyleItem>> = styleChangeSubject

    /** Loads the style list again after a load error (the retry path); the single ends with it. */
    fun observeLoadError(): AsyncSingle<VoidType> = retryStyleList()

    /** Whether the user chose the default (original) style himself. */
    fun setUserSelectedDefault(selected: Boolean) = setNoneStyleSelected(selected)
}

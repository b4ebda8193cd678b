/*
 * Keeps the filter list, the current selection and filter downloads in step for one screen. A
 * reload asks FilterManager to load filters, then on the main thread rebuilds the list, resets the
 * saved selection if that filter was updated, and queues downloads of the updated filters. Asset
 * callbacks write their results into a companion LiveData shared by every instance, and
 * bindLifecycle forwards it to the Listener as onFilterDownloaded. The saved choice lives in
 * CameraSettings, or for the preview camera outside iPhone quality modes in previewFilterTriple.
 * Lookups and next/previous navigation read FilterManager's current list on every call.
 */
package com.linecorp.sodacam.android.filter.adapter.model

import android.util.Log
import com.linecorp.sodacam.android.filter.FilterDataRepository
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.linecorp.kuru.VoidType
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.filter.adapter.FilterListAdapter
import com.linecorp.sodacam.android.filter.model.FilterResponse
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager
import com.linecorp.sodacam.android.infra.serverapi.purchase.ResultContainer
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import retrofit2.Response
import unnamed.AnalyticsLogger
import unnamed.AppGraph
import unnamed.CameraSettings
import unnamed.CameraStats
import unnamed.FilterPowerCache as FilterHelper
import unnamed.FilterCategoryInfo
import unnamed.FilterManager
import unnamed.FilterSelectionProvider
import unnamed.FilterUsageStats
import unnamed.ApiHolder as HttpClients
import unnamed.MainThreadExecutor
import unnamed.MissingAssetCallback
import unnamed.MoshiProvider
import unnamed.PermissionManager as PermissionHelper
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeController
import com.annimon.stream.Stream as StreamCompat
import com.linecorp.sodacam.android.database.entity.ReadyStatus as StyleCategory
import com.linecorp.sodacam.android.utils.concurrent.ThreadPools
import unnamed.nnValue

/**
 * Subclasses supply logScreen for analytics, and the run mode given here decides where the
 * selection is saved and which analytics tag is sent.
 */
abstract class FilterViewModel(cameraRunMode: CameraModel.CameraRunMode?) : ViewModel(), FilterSelectionProvider {

    interface SuccessCallback {
        fun onSuccess()
    }

    private var listener: Listener? = null

    interface Listener{
        fun onFilterDownloaded(result: Boolean, sf: SodaFilterListModel)
        fun onDownloadUnavailable()
        fun onSelectedFilterReset()
        fun onFilterItemUpdated(model: SodaFilterListModel, positionInFilterList: Int, scrollToCenter: Boolean, deletable: Boolean, isSelected: Boolean)
        fun onDataChanged()
    }

    private var lifecycleOwner: LifecycleOwner? = null

    val afterNotifyData = MutableLiveData<Boolean?>()

    val schemeNotifyData = MutableLiveData<Boolean>()

    val selectedFilterData = MutableLiveData<SodaFilterListModel>()

    /**
     * Starts as the NULL sentinel and is replaced only by selectFilter; updateSelectedPower and
     * applyFilterPower change the power of this same object in place.
     */
    private var selectedFilter: SodaFilterListModel = SodaFilterListModel.NULL

    var lastFilter: SodaFilterListModel = SodaFilterListModel.NULL

    var pendingFilter: SodaFilterListModel = SodaFilterListModel.NULL

    /**
     * Created with false so it already holds a value before setFilterReadyFlag is first called.
     */
    private val readySubject = BehaviorSubject.createDefault(false)

    var selectedSubject: BehaviorSubject<SodaFilterListModel> = BehaviorSubject.createDefault(SodaFilterListModel.NULL)
        private set

    private var readyObservable: Observable<Boolean> = readySubject

    var selectedObservable: Observable<SodaFilterListModel> = selectedSubject
        private set

    /**
     * Created with true, so isFlag has a value before setPhotoEditFlag is called.
     */
    private val flagSubject = BehaviorSubject.createDefault(true)

    private var flagObservable: Observable<Boolean> = flagSubject

    private val disposables = CompositeDisposable()

    /**
     * Not a snapshot: each read returns FilterManager's current list, so two reads can differ
     * after a reload, insert or remove.
     */
    val filters: List<SodaFilterListModel>
        get() = FilterManager.filterList

    val allFilters: List<FilterCategoryInfo>
        get() = FilterManager.allFilterList

    private var filterHelper: FilterHelper? = null

    fun setPhotoEditFlag(flag : Boolean){
        flagSubject.onNext(flag)
    }

    /**
     * Holds filter id, category id and type for the preview camera; category 0 makes
     * findFilterModel accept any category.
     */
    private var previewFilterTriple: Triple<Int, Long, SodaFilterListModel.SodaFilterListModelType> = Triple(
        LutFilterModelManager.INSTANCE.getPreviewCameraDefaultFilterId(),
        0L,
        SodaFilterListModel.SodaFilterListModelType.Filter
    )
    protected var runMode: CameraModel.CameraRunMode? = cameraRunMode
        private set
    /**
     * Set true when a reload starts and set false again at the end of applyDefaultFilter.
     */
    private var isApplyingFilter = false

    companion object {
        /**
         * One store for all instances, so a download finished through any view model reaches the
         * listener of every instance bound with bindLifecycle.
         */
        private val sharedLiveDataStore = MutableLiveData<Pair<Boolean, SodaFilterListModel>>()
        fun getSharedLiveData() = sharedLiveDataStore
    }

    fun setFilterReadyFlag(isReady: Boolean) {
        readySubject.onNext(isReady)
    }

    fun isReady(): Boolean = readySubject.nnValue

    fun isReadyObservable() = readyObservable

    fun isFlagObservable() =flagObservable

    fun isFlag(): Boolean = flagSubject.nnValue

    protected fun getListener(): Listener? = listener

    fun setPhotoEdit(isPhotoEdit: Boolean){
        filterHelper = FilterHelper(isPhotoEdit)
    }

    fun notifyFilterChanged(afterNotify:Boolean,qualityMode: QualityMode?){
        reloadFilters(afterNotify,false,qualityMode,null)
    }

    /**
     * qualityMode must not be null because of the !! assertion. The load callback is posted to the
     * main thread, so LiveData values can be set directly. The list is rebuilt before defaults are
     * applied, and the optional callback runs last.
     */
    private fun reloadFilters(
        afterNotify: Boolean, schemeNotify: Boolean, qualityMode: QualityMode?, callback: SuccessCallback?
    ) {
        isApplyingFilter = true
        FilterManager.loadFilters(qualityMode!!, object : FilterManager.Callback {
            override fun onLoaded() {
                MainThreadExecutor.post {
                    FilterManager.refreshFilterList()
                    this@FilterViewModel.applyDefaultFilter(afterNotify, schemeNotify, qualityMode)
                    callback?.onSuccess()
                }
            }
        })
    }

    /**
     * Called from the background task in downloadPendingFilters. When assets arrive, the filter is
     * looked up again by id, hidden filters included, and that instance is updated; if none is
     * found the result is dropped and nothing is posted.
     */
    private fun prepareFilter(sodaFilterListModel: SodaFilterListModel){
        sodaFilterListModel.updateReadyStatus(StyleCategory.downloading)
        listener?.onDataChanged()
        CameraStats.prepareAssets(sodaFilterListModel, object :
            MissingAssetCallback {
            override fun onDownloadFailed(missingAssetIds: List<*>) {
                val sf = findFilterById(sodaFilterListModel.id, true) ?: return
                sf.updateReadyStatus(StyleCategory.failed)
                sharedLiveDataStore.value = Pair(false,sf)
            }

            override fun onDownloadCompleted(missingAssetIds: List<*>) {
                val sf = findFilterById(sodaFilterListModel.id, true) ?: return
                var result = true
                try {
                    // A throwing populate turns the download into a failure, marked failed and
                    // posted with false.
                    sf.populate()
                    sf.updateReadyStatus(StyleCategory.ready)
                } catch (e: Exception) {
                    sf.updateReadyStatus(StyleCategory.failed)
                    result = false
                }
                sharedLiveDataStore.value = Pair(result,sf)
            }
        })
    }

    /**
     * Runs on the main thread after each reload. If the saved filter id is among the updated
     * filters, the selection is reset to the quality mode's default and the listener is told. For
     * example, with saved id 12 and updatedFilters holding 12, the default is saved and
     * onSelectedFilterReset fires.
     */
    private fun applyDefaultFilter(
        afterNotify: Boolean,
        schemeNotify: Boolean,
        qualityMode: QualityMode?
    ) {
        getFilterHelper().clearCache()
        if (containsFilterId(getFilterId(qualityMode))) {
            saveSelectedFilter(qualityMode, SodaFilterListModel(SodaFilterListModel.SodaFilterListModelType.Filter, LutFilterModelManager.INSTANCE.getDefaultFilter(qualityMode), 0L, 0L))
            listener?.onSelectedFilterReset()
        }

        // The check above must run first: the queued task clears updatedFilters once it has
        // started their downloads.
        downloadPendingFilters()

        // A null value is posted as a plain signal to observers registered through observeFilters.
        if(afterNotify) afterNotifyData.value = null
        if (schemeNotify) schemeNotifyData.value = true
        filterListReadyData.value = true

        isApplyingFilter = false
    }

    /**
     * Runs on a background pool. Marketing entries are skipped. Clearing the set afterwards keeps
     * the next reload from preparing the same filters again.
     */
    private fun downloadPendingFilters() {
        ThreadPools.backgroundExecutor.execute {
            for (item in FilterManager.updatedFilters) {
                if (!item.forMarketing) {
                    prepareFilter(item)
                }
            }
            FilterManager.updatedFilters.clear()
            CameraStats.flush()
        }
    }

    /**
     * The preview test used here, in getFilterId, getFilterType and saveSelectedFilter is the
     * same, so reads come from wherever saveSelectedFilter wrote: previewFilterTriple for a
     * preview camera with a null or non-iPhone quality mode, otherwise CameraSettings.
     */
    fun findFilterCategoryId(qualityMode: QualityMode?): Long {
        val mode = runMode
        return if (mode != null && mode.runMode.isPreviewCamera() && (qualityMode == null || !qualityMode.isIPhoneMode())) {
            previewFilterTriple.second
        } else {
            CameraSettings.getInstance().getFilterCategoryId(qualityMode)
        }
    }

    fun getFilterId(qualityMode: QualityMode?): Int {
        val mode = runMode
        return if (mode != null && mode.runMode.isPreviewCamera() && (qualityMode == null || !qualityMode.isIPhoneMode())) {
            previewFilterTriple.first
        } else {
            CameraSettings.getInstance().getFilterId(qualityMode)
        }
    }

    fun getFilterType(qualityMode: QualityMode?): SodaFilterListModel.SodaFilterListModelType{
        val mode = runMode
        return if (mode != null && mode.runMode.isPreviewCamera() && (qualityMode == null || !qualityMode.isIPhoneMode())) {
            previewFilterTriple.third
        } else {
            // Throws if CameraSettings has no type stored for this quality mode.
            CameraSettings.getInstance().getFilterType(qualityMode)!!
        }
    }

    /**
     * Checks only the set of updated filters, not the full list.
     */
    private fun containsFilterId(filterId: Int): Boolean {
        return FilterManager.updatedFilters.stream().anyMatch { it.id == filterId }
    }

    /**
     * Category 0 matches any category. The first entry in list order wins, and a miss returns the
     * NULL sentinel, not null.
     */
    fun findFilterModel(sodaFilterListModelType: SodaFilterListModel.SodaFilterListModelType, id: Int, category: Long = 0L): SodaFilterListModel {
        val filter = filters.firstOrNull { it.id == id && (category == 0L || it.categoryId == category)
                && it.sodaFilterListModelType == sodaFilterListModelType }
        return filter?: SodaFilterListModel.NULL
    }

    /**
     * Only Filter-type entries match, so Favorite copies are never returned. The hidden-filter
     * fallback matches by id alone, ignoring categoryId, and is used only when nothing matched in
     * the list.
     */
    fun findFilterCategory(filterId: Int, categoryId: Long, includeHiddenItem: Boolean): SodaFilterListModel? {
        val allFilters = this.filters

        val first = allFilters.stream().filter { it.id == filterId && (categoryId == 0L || it.categoryId == categoryId) }
            .filter { it.sodaFilterListModelType == SodaFilterListModel.SodaFilterListModelType.Filter }.findFirst().orElse(null)
        return if (first != null) {
            first
        } else if (includeHiddenItem) {
            FilterManager.findHiddenFilter(filterId)
        } else {
            first
        }
    }

    fun getOriginalFilter(): SodaFilterListModel {
        return findFilterModel(SodaFilterListModel.SodaFilterListModelType.Filter,
            LutFilterModelManager.INSTANCE.getOriginalFilter().id)
    }

    // Falls back to the original filter when the quality mode's default filter is not in the list.
    fun getDefaultFilterModel(qualityMode: QualityMode?): SodaFilterListModel {
        val model = findFilterModel(SodaFilterListModel.SodaFilterListModelType.Filter,
            LutFilterModelManager.INSTANCE.getDefaultFilter(qualityMode).id)
        // If the original filter is also missing, findFilterModel's NULL sentinel is returned.
        return if (model == SodaFilterListModel.NULL) {
            findFilterModel(SodaFilterListModel.SodaFilterListModelType.Filter,
                LutFilterModelManager.INSTANCE.getOriginalFilter().id)
        } else {
            model
        }
    }

    /**
     * Id, category and type must all match, so a Favorite copy and its Filter entry have different
     * indexes; a miss returns -1.
     */
    private fun indexOfFilter(sodaFilterListModel: SodaFilterListModel): Int{
        val index = StreamCompat.of(this.filters).indexed()
            .filter { item ->
                val model = item.second as SodaFilterListModel?
                model != null && (sodaFilterListModel.id == model.id
                        && sodaFilterListModel.categoryId == model.categoryId
                        && sodaFilterListModel.sodaFilterListModelType == model.sodaFilterListModelType)
            }
            .map { item -> item.first }
            .findFirst()
            .orElse(-1)
        return (index as Number).toInt()
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /** The older per-download listener form: told when a download starts, its data changes and how it ends. */
    interface FilterDownloadListener {
        fun onFilterStatusChanged(model: SodaFilterListModel?, type: Int, success: Boolean, stopDownload: Boolean, isShootingMode: Boolean)
        fun onDownloadFinished(success: Boolean, model: SodaFilterListModel?)
        fun onDownloadCancel()
        fun onDownloadStart()
        fun onDataChanged()
    }

    private var filterDownloadListener: FilterDownloadListener? = null

    fun setFilterDownloadListener(listener: FilterDownloadListener?) {
        filterDownloadListener = listener
    }

    /**
     * downloadFilter with the hidden-filter choice for the lookups after the download; the download
     * listener hears the start, and a refused download ends at once as failed.
     */
    fun downloadFilter(sodaFilterListModel: SodaFilterListModel, includeHiddenItem: Boolean) {
        if (!PermissionHelper.isAvailable()) {
            downloadFilter(sodaFilterListModel)
            filterDownloadListener?.onDownloadFinished(false, sodaFilterListModel)
            return
        }
        filterDownloadListener?.onDownloadStart()
        updateFilter(sodaFilterListModel, includeHiddenItem)
    }

    /**
     * A scheme asked for a filter the list lacks: the next reload rebuilds the list from the stored
     * filter config instead of the cached one, so a newly served filter is found.
     */
    fun addRequestedFilter(filterId: Long) {
        Log.d("FilterViewModel", "requested filter $filterId not in the list; forcing a rebuild")
        FilterDataRepository.forceRequest = true
    }

    fun refreshWithoutNotify(qualityMode: QualityMode?) {
        reloadFilters(false, true , qualityMode, null)
    }

    fun observeFilters(lifecycleOwner: LifecycleOwner?, observer: Observer<in Boolean?>?){
        afterNotifyData.observe(lifecycleOwner!!, observer!!)
    }

    fun fetchFilters(afterNotify:Boolean, qualityMode: QualityMode?){
        // The network refresh is started only after the local reload has succeeded, and both of
        // its subscription handlers are empty, so errors are ignored.
        reloadFilters(afterNotify,false,qualityMode,object : SuccessCallback {
            override fun onSuccess() {
                disposables.add(createFilterListObservable(qualityMode).subscribe(
                    { }) { })
            }
        })
    }

    /**
     * The same object is set again so observers of selectedFilterData see the new power; this must
     * run on the main thread.
     */
    fun updateSelectedPower(power: Float){
        selectedFilter.power = power
        selectedFilterData.value = selectedFilter
    }

    /** Loads the filter list for the quality mode and applies it (createFilterListObservable). */
    fun applyQuality(qualityMode: QualityMode?): Single<VoidType> = createFilterListObservable(qualityMode)

    fun createFilterListObservable(qualityMode: QualityMode?) : Single<VoidType> {
        return HttpClients.getApiService().getFilterList()
            .doOnSuccess { response: Response<*> ->
                val eTag = response.headers().get("eTag")
                // A missing body throws here; a null result skips both caching and the reload.
                val result = (response.body()!! as ResultContainer<*>).result as FilterResponse?
                if (result != null) {
                    val json = MoshiProvider.adapter(FilterResponse::class.java).toJson(result)
                    // The serialized response is cached under key 1L with the eTag before filters
                    // are reloaded with afterNotify set.
                    AppGraph.getInstance().responseCacheDao().insert(1L, eTag, json!!)
                    notifyFilterChanged(true, qualityMode)
                }
            }
            .map { VoidType.I }
            .subscribeOn(Schedulers.io())
    }

    /**
     * The adapter is always told of one insertion at position 1, wherever FilterManager placed the
     * item.
     */
    fun insertFilter(item: SodaFilterListModel?, sodaFilterListAdapter: FilterListAdapter?) {
        FilterManager.addFilter(item!!)
        FilterManager.refreshFilterList()
        sodaFilterListAdapter?.notifyItemRangeInserted(1, 1)
    }

    fun recordFilterUsage(filterId: Long?) {
        FilterUsageStats.getInstance().logFilterApply(filterId)
    }

    /**
     * When PermissionHelper allows it, the filter is marked downloading and fetched with hidden
     * filters excluded. The event label is the model's NDS value and the run-mode tag joined by a
     * comma. Otherwise the filter is marked failed and the listener is told.
     */
    fun downloadFilter(sodaFilterListModel:SodaFilterListModel){
        if (PermissionHelper.isAvailable()){
            sodaFilterListModel.updateReadyStatus(StyleCategory.downloading)
            listener?.onDataChanged()
            updateFilter(sodaFilterListModel, false)
            AnalyticsLogger.sendEvent(
                logScreen, "filter",
                "downloadFilter", "${sodaFilterListModel.ndsValue},${getAnalyticsTag()}"
            )
        }else{
            sodaFilterListModel.updateReadyStatus(StyleCategory.failed)
            listener?.let {
                it.onDownloadUnavailable()
                it.onDataChanged()
            }
        }
    }

    abstract val logScreen: String

    /**
     * A null run mode gives the same tag as the main camera.
     */
    protected fun getAnalyticsTag(): String{
        return runMode?.let {if(it.runMode.isPreviewCamera()){ "GCT:preview" }else{ "GCT:main" } }
            ?: run{ "GCT:main" }
    }

    /**
     * The adapter position is FilterManager's returned index plus one; index 3 removes adapter
     * item 4.
     */
    fun removeFilter(item: SodaFilterListModel?, filterListAdapter: FilterListAdapter) {
        val index = FilterManager.removeFilter(item!!)
        FilterManager.refreshFilterList()
        filterListAdapter.notifyItemRangeRemoved(index + 1, 1)
    }

    /**
     * A failed download looks the filter up by id only, and a completed one by id and category.
     * Both then post the result through the shared store.
     */
    fun loadFilter(sodaFilterListModel: SodaFilterListModel, includeHiddenItem: Boolean) {
        CameraStats.downloadAssets(sodaFilterListModel, object : MissingAssetCallback {
            override fun onDownloadFailed(missingAssetIds: List<*>) {
                val filter = findFilterById(sodaFilterListModel.id, includeHiddenItem) ?: return
                filter.updateReadyStatus(StyleCategory.failed)
                sharedLiveDataStore.value = Pair(false, filter)
                filterDownloadListener?.onDownloadFinished(false, filter)
            }

            override fun onDownloadCompleted(missingAssetIds: List<*>) {
                val filter = findFilterCategory( sodaFilterListModel.id,sodaFilterListModel.categoryId,includeHiddenItem) ?: return
                var result = true
                try {
                    filter.populate()
                    filter.updateReadyStatus(StyleCategory.ready)
                } catch (e: Exception) {
                    filter.updateReadyStatus(StyleCategory.failed)
                    result = false
                }
                sharedLiveDataStore.value = Pair(result, filter)
                filterDownloadListener?.onDownloadFinished(result, filter)
            }
        })
    }

    /**
     * The status is set to downloading before the download starts, so listeners refreshed by
     * onDataChanged see that state.
     */
    fun updateFilter(model: SodaFilterListModel, includeHiddenItem: Boolean) {
        model.updateReadyStatus(StyleCategory.downloading)
        loadFilter(model, includeHiddenItem)
        listener?.onDataChanged()
        filterDownloadListener?.onDataChanged()
    }

    fun findFilterById(filterId:Int ,includeHiddenItem:Boolean):SodaFilterListModel?{
        return findFilterCategory(filterId, 0L,includeHiddenItem)
    }

    /**
     * Id -1 returns -1 at once without scanning the list.
     */
    fun findFilterIndex(sodaFilterListModel: SodaFilterListModel): Int{
        if (sodaFilterListModel.id != -1) {
            val index = indexOfFilter(sodaFilterListModel)
            if (index >= 0) return index
        }
        return -1
    }

    private fun getFilterCount(): Int{
        return filters.size
    }

    /**
     * A saved Favorite that is no longer listed falls back to the Filter entry with the same id
     * and category. For example, Favorite 7 in category 3 becomes Filter 7 in category 3, or the
     * NULL sentinel if neither exists.
     */
    fun getSelectedFilter(qualityMode: QualityMode?): SodaFilterListModel{
        val filterType = getFilterType(qualityMode)
        val filterId = getFilterId(qualityMode)
        val filterCategoryId = findFilterCategoryId(qualityMode)
        val favorite = SodaFilterListModel.SodaFilterListModelType.Favorite
        return if (filterType== favorite){
            var result = findFilterModel(filterType,filterId,filterCategoryId)
            if (result == SodaFilterListModel.NULL){
                result =findFilterModel(SodaFilterListModel.SodaFilterListModelType.Filter,filterId,filterCategoryId)
            }
            result
        }else{
            findFilterModel(filterType,filterId,filterCategoryId)
        }
    }

    /**
     * If setPhotoEdit was never called, a non-photo-edit helper is created once and kept; a later
     * setPhotoEdit replaces it.
     */
    fun getFilterHelper(): FilterHelper{
        return filterHelper ?: FilterHelper(false).also { filterHelper = it }
    }

    /**
     * Moves one step forward, wrapping to 0, steps over one dividing line, and recurses until it
     * reaches a Ready entry. For example, starting from A in [A, Line, B downloading, C ready],
     * index 1 is the line, 2 is B, and recursing from B gives C. A model not in the list starts
     * from index 0.
     */
    fun getNextFilter(sodaFilterListModel: SodaFilterListModel): SodaFilterListModel {
        val filters = this.filters
        val index = indexOfFilter(sodaFilterListModel)
        var nextIndex = index + 1
        if (nextIndex >= getFilterCount() || nextIndex < 0) {
            nextIndex = 0
        }

        var nextFilter = sodaFilterListModel
        if (!filters.isEmpty()) {
            if (filters[nextIndex].sodaFilterListModelType== SodaFilterListModel.SodaFilterListModelType.DividingLine) {
                nextIndex++
            }

            if (nextIndex >= filters.size) {
                nextIndex = 0
            }

            nextFilter = filters.get(nextIndex)

            if (nextFilter.readyStatus !is StyleCategory.Ready) {
                nextFilter = getNextFilter(nextFilter)
            }
        }
        return  nextFilter
    }

    /**
     * Moves one step back, wrapping to the last entry, steps over one dividing line, and recurses
     * past entries that are not Ready. A model not in the list gives -2, which wraps to the last
     * entry.
     */
    fun getPreviousFilter(sodaFilterListModel: SodaFilterListModel): SodaFilterListModel {
        val filters = this.filters
        var index = indexOfFilter(sodaFilterListModel) - 1
        if (index < 0) {
            index = filters.size - 1
        }
        var previousFilter = sodaFilterListModel
        if (!filters.isEmpty()) {
            if (filters[index].sodaFilterListModelType== SodaFilterListModel.SodaFilterListModelType.DividingLine) {
                index--
            }
            if (index < 0) {
                index = filters.size - 1
            }

            previousFilter = filters.get(index)
            if (previousFilter.readyStatus !is StyleCategory.Ready) {
                previousFilter = getPreviousFilter(previousFilter)
            }
        }
        return previousFilter
    }

    /**
     * A null model is ignored. Subscribers of selectedSubject receive the model before its power
     * is overwritten from FilterHelper, and qualityMode must then be non-null.
     */
    open fun selectFilter(sodaFilterListModel: SodaFilterListModel?, isFrontCamera: Boolean, qualityMode: QualityMode?) {
        sodaFilterListModel?.let {
            selectedFilter = it
            selectedSubject.onNext(it)
            it.power = getFilterHelper().getFilterPower(it, isFrontCamera, qualityMode!!)
        }
    }

    /**
     * The listener is read when each value arrives, so a later setListener takes effect. As
     * LiveData gives new observers its latest value, a newly bound owner also gets the last
     * download result.
     */
    fun observeLifecycle(lifecycleOwner: LifecycleOwner) = bindLifecycle(lifecycleOwner)

    fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
        sharedLiveDataStore.observe(lifecycleOwner, Observer { (result, model) ->
            listener?.onFilterDownloaded(result, model)
        })
    }

    /**
     * This removes every observer the owner has on the shared store, including those added by
     * other instances with the same owner.
     */
    fun unbindLifecycle() {
        lifecycleOwner?.let {
            sharedLiveDataStore.removeObservers(it)
        }
    }

    /**
     * Disposes the subscriptions collected by fetchFilters.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    override fun getSelectedSodaFilterModel(): SodaFilterListModel {
        return selectedFilter
    }

    fun hasSelectedFilter(): Boolean = selectedFilter != SodaFilterListModel.NULL

    /**
     * The Filter entry with the favorite's id, as getSelectedFilter falls back from a Favorite
     * entry; the NULL sentinel when there is none.
     */
    fun getFallbackFilter(favoriteModel: SodaFilterListModel): SodaFilterListModel {
        return findFilterModel(SodaFilterListModel.SodaFilterListModelType.Filter, favoriteModel.id)
    }

    /**
     * Set once the screen's power seek bar has its listeners; the power seek bar is shown only
     * after that.
     */
    var seekBarEnabled: Boolean = false

    fun shouldShowPowerSeekBar(): Boolean = seekBarEnabled

    /**
     * Nothing happens until the Single is subscribed, and each subscription starts its own
     * download; FilterDownloadCallback completes it.
     */
    /** A download of the filter that emits it once ready (downloadFilterAsync). */
    fun createDownloadObservable(model: SodaFilterListModel): Single<SodaFilterListModel> = downloadFilterAsync(model)

    fun downloadFilterAsync(model: SodaFilterListModel): Single<SodaFilterListModel> {
        return Single.create { emitter: SingleEmitter<SodaFilterListModel> ->
            model.updateReadyStatus(StyleCategory.downloading)
            CameraStats.downloadAssets(model, FilterDownloadCallback(this@FilterViewModel, model, emitter))
        }
    }

    /**
     * The model's current power is stored for the camera facing, then saved for the quality mode,
     * which must be non-null.
     */
    fun applyFilter(sodaFilterListModel: SodaFilterListModel, isFrontCamera: Boolean, qualityMode: QualityMode?) {
        getFilterHelper().storePower(sodaFilterListModel, isFrontCamera, sodaFilterListModel.power)
        getFilterHelper().applyFilterPower(sodaFilterListModel, isFrontCamera, qualityMode!!)
    }

    /**
     * The multiplier is reset to 1, then the saved power of the selected filter is sent to
     * QualityModeController and set on the model.
     */
    fun applyFilterPower(isFrontCamera: Boolean, qualityMode: QualityMode?) {
        QualityModeController.powerMultiplier = 1.0f
        val power = getFilterHelper().getFilterPower(selectedFilter, isFrontCamera, qualityMode!!)
        QualityModeController.filterPower = power
        selectedFilter.power = power
    }

    fun saveSelectedFilter(qualityMode: QualityMode?, sodaFilterListModel: SodaFilterListModel) {
        // The preview camera keeps its selection in memory unless an iPhone quality mode is used.
        val mode = runMode
        if (mode != null && mode.runMode.isPreviewCamera() && (qualityMode == null || !qualityMode.isIPhoneMode())) {
            // Category and type are kept along with the id, so getSelectedFilter can tell a
            // Favorite entry from its Filter entry.
            previewFilterTriple = Triple(sodaFilterListModel.id, sodaFilterListModel.categoryId, sodaFilterListModel.sodaFilterListModelType)
            return
        }
        CameraSettings.getInstance().setSelectedFilter(qualityMode, sodaFilterListModel)
    }

    /**
     * Whether the filter list is open; starts closed. Kept here so the bottom layout, the take
     * controller and the camera UI read one flag.
     */
    private val filterListVisibleSubject = BehaviorSubject.createDefault(false)

    fun isFilterListVisible(): Boolean = filterListVisibleSubject.value ?: false

    fun setFilterListVisible(visible: Boolean) {
        filterListVisibleSubject.onNext(visible)
    }

    fun observeFilterListVisible(): Observable<Boolean> = filterListVisibleSubject

    /** The selected filter now and on each change (selectedObservable). */
    fun observeSelectedFilter(): Observable<SodaFilterListModel> = selectedObservable

    /**
     * Takes over a selection made elsewhere (the camera controller) with its power, so observers
     * of selectedSubject and selectedFilterData see it; must run on the main thread.
     */
    fun updateSelectedFilter(sodaFilterListModel: SodaFilterListModel, power: Float) {
        selectedFilter = sodaFilterListModel
        selectedSubject.onNext(sodaFilterListModel)
        updateSelectedPower(power)
    }

    /**
     * True once a reload has rebuilt the filter list; it keeps the value, so an observer added
     * later gets it at once.
     */
    private val filterListReadyData = MutableLiveData<Boolean>()

    fun filterListReady(): LiveData<Boolean> = filterListReadyData

    fun observeFilterList(lifecycleOwner: LifecycleOwner, observer: Observer<Boolean>) {
        filterListReadyData.observe(lifecycleOwner, observer)
    }

    fun observeFilterState(lifecycleOwner: LifecycleOwner, observer: Observer<Boolean>) {
        filterListReadyData.observe(lifecycleOwner, observer)
    }
}

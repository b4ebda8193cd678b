/*
 * Keeps the in-memory filter catalogue. It parses the cached server filter list from the etag
 * table and turns each group's filters into list models: built-in LUTs get server metadata, and
 * server filters get cached remote models and stored statuses. When the response has no CDN prefix
 * or an empty filter list, it falls back to the local LUT list instead. loadFiltersAsync runs the
 * load, the favorite build and the marketing-id pruning in that order on the IO executor, and
 * refreshCombinedFilters then joins the original filter, favorites and market filters and rebuilds
 * the category list. All collections except downloadQueue are plain, unsynchronized lists and maps
 * shared by these calls.
 */
package unnamed

import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.database.DatabaseHolder
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel.SodaFilterListModelType
import com.linecorp.sodacam.android.filter.model.ContentType
import com.linecorp.sodacam.android.filter.model.DownloadType
import com.linecorp.sodacam.android.filter.model.FilterData
import com.linecorp.sodacam.android.filter.model.FilterGroupData
import com.linecorp.sodacam.android.filter.model.FilterResponse
import com.linecorp.sodacam.android.filter.model.LutFilterModel
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager
import com.linecorp.sodacam.android.filter.model.RemoteLutFilterModel
import com.linecorp.sodacam.android.style.model.VipType
import com.linecorp.sodacam.android.utils.PlatformUtils
import com.fendezo.soda.android.R
import java.util.concurrent.CopyOnWriteArrayList
import com.linecorp.sodacam.android.utils.StringUtils2
import com.linecorp.sodacam.android.database.entity.NewMarkStatus
import com.linecorp.sodacam.android.database.entity.ReadyStatus

object FilterRepository {
    /**
     * Keyed by filter id widened to Long; holds matched built-in LUT models and
     * RemoteLutFilterModel instances, so a server filter keeps the same model object across
     * reloads.
     */
    private val modelCache = HashMap<Long, LutFilterModel>()
    /**
     * Stored statuses by filter id in insertion order; syncFilterInfoMap refills it with statuses
     * still listed by the server, and buildModels then records the status of every model it
     * builds.
     */
    private val filterInfoMap = LinkedHashMap<Int?, FilterStatusInfo>()
    private val favoriteFilters = ArrayList<SodaFilterListModel>()
    private val marketFilters = ArrayList<SodaFilterListModel>()
    /**
     * Changed only by refreshCombinedFilters, in the order original filter, favorites, market
     * filters; the id lookups below scan it and return the first match, so a favorite entry is
     * found before a market entry with the same id.
     */
    val combinedFilters = ArrayList<SodaFilterListModel>()
    val categories = ArrayList<FilterCategoryInfo>()
    /**
     * Each server load appends its pending models here; the copy-on-write list lets readers
     * iterate a snapshot while another thread appends.
     */
    val downloadQueue = CopyOnWriteArrayList<SodaFilterListModel>()
    val filterDir = PlatformUtils.getFilesDirectoryOrInternal().absolutePath + "/filters"
    /**
     * Set to the response's CDN prefix on each server load and left unchanged by the fallback
     * path, so it keeps the prefix of the last server load.
     */
    var filterSignature: String = ""
        private set

    /**
     * The fallback path adds nothing to modelCache, so this stays true until a server load builds
     * at least one model.
     */
    val isCacheEmpty: Boolean get() = modelCache.isEmpty()

    // Server filters are downloaded from the CDN prefix of the last filter list into filterDir/<id>.
    fun getBaseUrl(): String = filterSignature

    fun getBaseDownloadLocalPath(): String = filterDir
    val favoriteCount: Int get() = favoriteFilters.size

    fun interface Callback2 { fun onDone() }

    /**
     * The order matters: buildFavorites matches against the marketFilters just loaded, and
     * pruneMarketIds checks marketing ids against them. The callback runs on the executor thread,
     * not the caller's.
     */
    fun loadFiltersAsync(qualityMode: QualityMode, callback: Callback2) {
        ExecutorHub.ioExecutor.execute {
            loadMarketFilters(qualityMode)
            buildFavorites()
            pruneMarketIds()
            callback.onDone()
        }
    }

    fun findFilterById(id: Int): SodaFilterListModel? = combinedFilters.firstOrNull { it.id == id }

    /**
     * A category id of 0 means any category, so the first entry with the id is returned, as in
     * findFilterById.
     */
    fun findFilterByIdAndCategory(id: Int, categoryId: Long): SodaFilterListModel? {
        if (categoryId == 0L) return findFilterById(id)
        return combinedFilters.firstOrNull { it.id == id && it.categoryId == categoryId }
    }

    /**
     * The new list is built before combinedFilters is cleared, which keeps the time it stays empty
     * short. Categories are rebuilt from the result, so call this after buildFavorites or any
     * favorite change.
     */
    fun refreshCombinedFilters() {
        val combined = ArrayList<SodaFilterListModel>()
        combined.add(SodaFilterListModel.ORIGINAL_FILTER.clone())
        if (favoriteFilters.size > 0) combined.addAll(favoriteFilters)
        combined.addAll(marketFilters)
        combinedFilters.clear()
        combinedFilters.addAll(combined)
        rebuildCategories()
    }

    /**
     * Stored favorites are kept in DAO order. Every market filter whose item id equals a
     * favorite's id is flagged as favorite, and only the first match is cloned into group 1 under
     * the localized favorite name. A favorite with no market match adds no entry.
     */
    fun buildFavorites() {
        favoriteFilters.clear()
        // Copying the DAO result gives mapNotNull its own list to iterate.
        val favoriteList = ArrayList(DatabaseHolder.INSTANCE.database.filterFavoriteDao.favorites)
        val result = favoriteList.mapNotNull { fav ->
            val matchList = marketFilters.filter { m -> m.filterItemInfo?.id?.toLong() == fav.id.toLong() }
            val matched = matchList.firstOrNull()
            if (matched == null) {
                // For an unmatched favorite, a new row with the same id, the flag false and the
                // current time is written through the database holder's post instead of inline.
                DatabaseHolder.INSTANCE.post { updateFavoriteTimeOnMain(fav) }
            }
            // The market originals are flagged too, so the market list can show them as favorites
            // next to the cloned entries.
            for (m in matchList) m.isFavorite = true
            matched?.let {
                val clone = it.clone().apply {
                    isFavorite = true
                    filterItemInfo = it.filterItemInfo?.copy(
                        filterGroupId = 1,
                        filterGroupName = SodaApplication.getContext().getString(R.string.filter_category_favorite)
                    )
                    sodaFilterListModelType = SodaFilterListModelType.Favorite
                }
                clone
            }
        }
        favoriteFilters.addAll(result.toList())
    }

    private fun updateFavoriteTimeOnMain(favorite: FilterFavorite) {
        DatabaseHolder.INSTANCE.database.filterFavoriteDao.insert(
            FilterFavorite(favorite.id, false, System.currentTimeMillis())
        )
    }

    /**
     * The clone goes to index 0, so the newest favorite is listed first; the passed model itself
     * is not flagged. combinedFilters and categories change only on the next
     * refreshCombinedFilters.
     */
    fun addFavorite(filter: SodaFilterListModel) {
        val clone = filter.clone().apply {
            filterItemInfo = filter.filterItemInfo?.copy(
                filterGroupId = 1,
                filterGroupName = SodaApplication.getContext().getString(R.string.filter_category_favorite)
            )
            isFavorite = true
            sodaFilterListModelType = SodaFilterListModelType.Favorite
        }
        favoriteFilters.add(0, clone)
    }

    /**
     * Returns the removed entry's former index, or -1 when no favorite has the id; for favorites
     * with ids [7, 3, 9], removing 3 returns 1.
     */
    fun removeFavorite(filter: SodaFilterListModel): Int {
        val idx = favoriteFilters.firstOrNull { it.id == filter.id }
        if (idx != null) {
            val pos = favoriteFilters.indexOf(idx)
            favoriteFilters.remove(idx)
            return pos
        }
        return -1
    }

    /**
     * Group id 1 is the id given to favorite clones in buildFavorites and addFavorite and to the
     * placeholder in rebuildCategories.
     */
    fun isFavoriteCategory(category: FilterCategoryInfo) = category.filterGroupId == 1L

    private fun loadMarketFilters(qualityMode: QualityMode) {
        val result = parseResponse(DatabaseHolder.INSTANCE.database.etagDao.getData(1L))
        // Falls back when the prefix is null or empty, or when the filter list is present but
        // empty. A null filter list with a prefix takes the server branch and yields no models.
        if (result.cdnPrefix.isNullOrEmpty() || result.filters != null && result.filters.isEmpty()) {
            val fallback = buildLutFilters()
            marketFilters.clear()
            marketFilters.addAll(fallback)
        } else {
            // syncFilterInfoMap must run before buildModels, which reads filterInfoMap, and
            // updateDownloadQueue must follow the marketFilters update, since it looks models up
            // there.
            filterSignature = result.cdnPrefix
            syncFilterInfoMap(result)
            val models = buildModels(result, qualityMode)
            marketFilters.clear()
            marketFilters.addAll(models)
            updateDownloadQueue(result)
        }
    }

    /**
     * Any parsing exception and a null parse result both give FilterResponse.empty, so callers
     * always get a response object.
     */
    private fun parseResponse(json: String?): FilterResponse {
        return try {
            Json.moshi.adapter(FilterResponse::class.java).fromJson(json) ?: FilterResponse.empty
        } catch (e: Exception) {
            e.printStackTrace()
            FilterResponse.empty
        }
    }

    // Drops stored statuses (and their files) of server filters no longer listed in the response.
    private fun syncFilterInfoMap(result: FilterResponse) {
        // A stored status is kept only if the response lists a non-built-in filter with its id.
        // Otherwise its file under filterDir and its database row are deleted, so a null filter
        // list removes every stored status.
        filterInfoMap.clear()
        val allStatuses = DatabaseHolder.INSTANCE.database.filterStatusDao.filterStatuses
        val entries = allStatuses.map { it.id to it }
        entries.forEach { (id, info) ->
            val filterDataList = result.filters
            val remote = filterDataList?.firstOrNull { it.type != ContentType.BUILT_IN && it.id == id }
            if (remote == null) {
                val path = "$filterDir/$id"
                CacheReleaser.deleteFile(path)
                DatabaseHolder.INSTANCE.database.filterStatusDao.delete(info)
            } else {
                filterInfoMap[id] = info
            }
        }
    }

    /**
     * Models follow group order and then each group's filterIds order. Ids absent from the filter
     * list are skipped, and a filter listed in two groups yields one model per group. For
     * duplicate filter ids, associateBy keeps the last entry.
     */
    private fun buildModels(result: FilterResponse, qualityMode: QualityMode): List<SodaFilterListModel> {
        val filters = result.filters ?: emptyList<FilterData>()
        val filterMap = filters.filter { it.id != null }.associateBy { it.id!! }
        val groups = result.groups ?: emptyList<FilterGroupData>()
        return groups.filter { !it.filterIds.isNullOrEmpty() }.flatMap { group ->
            val groupFilters = group.filterIds!!.mapNotNull { filterMap[it.toInt()] }
            groupFilters.mapNotNull { fd ->
                val local = filterInfoMap[fd.id]
                val model = if (fd.type == ContentType.BUILT_IN) {
                    // A built-in entry becomes a model only if the local LUT manager has a filter
                    // with the same id; otherwise it is dropped.
                    val builtIn = LutFilterModelManager.INSTANCE.getFilters().firstOrNull { it.id == fd.id }
                    builtIn?.let {
                        modelCache[it.id.toLong()] = it
                        val lastUsed = local?.usedDate ?: 0L
                        val lastUsedManual = local?.usedDateByClick ?: 0L
                        SodaFilterListModel(SodaFilterListModelType.Filter, it, lastUsed, lastUsedManual).also { m ->
                            val info = m.filterItemInfo
                            if (info != null) {
                                // A server thumbnail replaces the bundled drawable and resource
                                // id, so the URL built from the CDN prefix is used instead.
                                if (StringUtils2.isNotEmpty(fd.thumbnail)) {
                                    info.thumbnailUrl = buildResourcePath(result.cdnPrefix, fd)
                                    info.thumbnailDrawable = null
                                    info.thumbnailResourceId = 0
                                }
                                if (StringUtils2.isNotEmpty(fd.name)) {
                                    info.iconName = fd.name!!
                                }
                                if (!fd.subName.isNullOrEmpty()) {
                                    info.displayName = fd.subName
                                }
                                info.isVipContent = fd.vipContent
                                info.vipType = fd.vipType ?: VipType.SHUTTER_OFF
                                info.filterGroupId = group.id ?: 0L
                                info.filterGroupName = group.name ?: ""
                            }
                        }
                    }
                } else {
                    local?.let {
                        // On a newer server version, a non-AUTO filter still at its initial status
                        // goes back to None, and every other one goes to NeedUpdate. The
                        // change is persisted.
                        if (it.version < (fd.version ?: 0)) {
                            it.version = fd.version ?: 0
                            // For example, a stored version 2 against a server version 3 sets
                            // version 3; a non-AUTO filter still at none becomes None, and
                            // anything else becomes NeedUpdate.
                            it.readyStatus = if (fd.downloadType != DownloadType.AUTO && it.readyStatus == ReadyStatus.none) ReadyStatus.None else ReadyStatus.NeedUpdate
                            DatabaseHolder.INSTANCE.database.filterStatusDao.update(it)
                        }
                    }
                    val itemInfo = FilterItemInfo(
                        fd.id ?: -1,
                        ContentType.SERVER,
                        fd.name ?: "",
                        fd.subName ?: "",
                        group.id ?: 0L,
                        group.name ?: "",
                        fd.newmarkEndDate ?: 0L,
                        fd.screenCaptureMode ?: false,
                        buildResourcePath(result.cdnPrefix, fd),
                        null,
                        0,
                        fd.vipContent,
                        fd.vipType ?: VipType.SHUTTER_OFF
                    )
                    // Reuses the cached model for this id, so repeated loads keep one remote model
                    // per server filter.
                    val lutFilter = modelCache[itemInfo.id.toLong()] ?: run {
                        val newFilter = RemoteLutFilterModel(itemInfo.id)
                        modelCache[newFilter.id.toLong()] = newFilter
                        newFilter
                    }
                    // A filter with no stored status starts at None.
                    val finalLocal = local ?: FilterStatusInfo(fd.id ?: -1, ReadyStatus.None, fd.version ?: 0, NewMarkStatus.NotShown, 0L, 0L)
                    SodaFilterListModel(SodaFilterListModelType.Filter, lutFilter, itemInfo, finalLocal, fd.forMarketing ?: false)
                }
                model?.let {
                    // Stores the model's status info under its id, so needsDownload and
                    // buildLutFilters read statuses from this load.
                    filterInfoMap[it.id] = it.statusInfo
                    populateModel(qualityMode, it)
                    it
                }
            }.filter { !it.forMarketing || MarketingFilterStore.getInstance().containsMarketingFilter(it.id.toLong()) }
        }
    }

    /**
     * Removes stored marketing ids with no matching market filter, which keeps the store in step
     * with the list just loaded.
     */
    private fun pruneMarketIds() {
        for (id in MarketingFilterStore.getInstance().getMarketingFilters()) {
            if (!containsMarketId(id)) {
                MarketingFilterStore.getInstance().removeMarketingFilter(id)
            }
        }
    }

    private fun containsMarketId(id: Long): Boolean {
        for (m in marketFilters) {
            if (m.id.toLong() == id) return true
        }
        return false
    }

    /**
     * Keeps entries that have item info, are not dividing lines and have a nonzero group id. They
     * are grouped by the pair of group id and name in first-seen order, so the same id with two
     * names gives two categories.
     */
    private fun rebuildCategories() {
        val validModels = ArrayList(combinedFilters).filter { f ->
            val info = f.filterItemInfo
            info != null && f.sodaFilterListModelType != SodaFilterListModelType.DividingLine && info.filterGroupId != 0L
        }
        val grouped = LinkedHashMap<kotlin.Pair<Long, String?>, ArrayList<SodaFilterListModel>>()
        for (f in validModels) {
            val key = PairFactory.create(f.filterItemInfo!!.filterGroupId, f.filterItemInfo!!.filterGroupName)
            grouped.getOrPut(key) { ArrayList() }.add(f)
        }
        val result = ArrayList<FilterCategoryInfo>(grouped.size)
        var pos = 0
        // Each category starts at the running count of earlier non-favorite entries. With 2
        // favorites first, then 3 in group A and 4 in group B, favorites start at 0, A at 0 and B
        // at 3.
        for ((key, value) in grouped.entries) {
            val count = value.size
            result.add(FilterCategoryInfo(key.first, key.second ?: "", pos))
            // The favorite category does not advance the start position of later categories.
            if (key.first != 1L) {
                pos += count
            }
        }
        val mutableResult = result.toMutableList()
        // With no favorites, a favorite category at position 0 is put first, so the category list
        // still has a favorite entry.
        if (favoriteCount == 0) {
            val name = SodaApplication.getContext().getString(R.string.filter_category_favorite)
            mutableResult.add(0, FilterCategoryInfo(1L, name, 0))
        }
        categories.clear()
        categories.addAll(mutableResult)
    }

    /**
     * Lists every local LUT with used dates from filterInfoMap. On this path the map was not
     * refilled, so it holds the previous server load's statuses or nothing.
     */
    private fun buildLutFilters(): List<SodaFilterListModel> {
        val result = ArrayList<SodaFilterListModel>()
        for (lut in LutFilterModelManager.INSTANCE.getFilters()) {
            val local = filterInfoMap[lut.id]
            result.add(
                SodaFilterListModel(
                    SodaFilterListModelType.Filter,
                    lut,
                    local?.usedDate ?: 0L,
                    local?.usedDateByClick ?: 0L,
                    lut.isVip,
                    lut.vipType
                )
            )
        }
        return result
    }

    /**
     * Built-in filters never get a stored status here, so needsDownload treats them as having
     * none.
     */
    private fun findFilterInfo(fd: FilterData): FilterStatusInfo? =
        if (fd.type == ContentType.BUILT_IN) null else filterInfoMap[fd.id]

    // "ignore" marks a filter without a thumbnail.
    private fun buildResourcePath(cdnPrefix: String?, fd: FilterData): String =
        if (StringUtils2.isEmpty(fd.thumbnail)) "ignore" else "$cdnPrefix${fd.thumbnail}"

    private fun populateModel(qualityMode: QualityMode, filter: SodaFilterListModel) {
        try {
            // Only Ready filters are populated. On failure the filter drops to NeedUpdate, and
            // if it was the selected filter for this mode, the default filter is saved instead.
            if (filter.readyStatus != ReadyStatus.Ready) return
            filter.populate()
        } catch (e: Exception) {
            e.printStackTrace()
            filter.updateReadyStatus(ReadyStatus.NeedUpdate)
            if (CameraPrefs.getInstance().getSelectedFilterId(qualityMode) == filter.id) {
                CameraPrefs.getInstance().saveFilter(
                    qualityMode,
                    SodaFilterListModel(SodaFilterListModelType.Filter, LutFilterModelManager.INSTANCE.getDefaultFilter(qualityMode), 0L, 0L)
                )
            }
        }
    }

    /**
     * && binds tighter than ||, so a filter is queued when it is AUTO with a low or mid status (no
     * stored status counts as None), or when its status is mid whatever its download type.
     */
    private fun needsDownload(fd: FilterData): Boolean {
        val info = findFilterInfo(fd)
        // For example, a non-AUTO filter with no stored status is not queued, while an AUTO one
        // is, because the missing status counts as None.
        return fd.downloadType == DownloadType.AUTO && (info?.readyStatus ?: ReadyStatus.None).isNoneOrFailedOrOutdated ||
                info?.readyStatus?.isFailedOrOutdated == true
    }

    private fun isNonBuiltIn(fd: FilterData): Boolean = fd.type != ContentType.BUILT_IN

    private fun findMarketModel(fd: FilterData): SodaFilterListModel? =
        marketFilters.firstOrNull { it.id == fd.id }

    /**
     * Only non-built-in filters that need a download and still exist in marketFilters are queued.
     * Filters removed by the marketing check are skipped, and the models are appended after
     * entries from earlier loads.
     */
    private fun updateDownloadQueue(result: FilterResponse) {
        val filters = result.filters ?: emptyList<FilterData>()
        val pending = filters
            .filter { isNonBuiltIn(it) }
            .filter { needsDownload(it) }
            .mapNotNull { findMarketModel(it) }
            .toList()
        downloadQueue.addAll(pending)
    }
}

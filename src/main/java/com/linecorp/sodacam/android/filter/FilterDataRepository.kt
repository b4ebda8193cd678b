/*
 * Builds and holds the camera's filter lists in process-wide state, from a server filter config
 * stored as JSON in the etag table or, when that config is unusable, from the built-in LUT
 * filters. makeFilterList runs on the IO executor: updateDefaultFilterList parses the config,
 * reconciles stored per-filter statuses, builds models into filterMap and queues auto-download
 * items, then favorites are matched against the default list and stale marketing ids are dropped
 * before the callback fires. updateCurrentFilterList then joins original, favorites and defaults
 * into currentFilterList and recomputes the category index. All collections are plain mutable
 * structures shared by the IO task and by callers, without locking.
 */
package com.linecorp.sodacam.android.filter

import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.google.gson.Gson
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.database.DatabaseHolder
import com.linecorp.sodacam.android.database.entity.NewMarkStatus
import com.linecorp.sodacam.android.database.entity.ReadyStatus
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel.SodaFilterListModelType.DividingLine
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel.SodaFilterListModelType.Favorite
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel.SodaFilterListModelType.Filter
import com.linecorp.sodacam.android.filter.model.ContentType.BUILT_IN
import com.linecorp.sodacam.android.filter.model.ContentType.SERVER
import com.linecorp.sodacam.android.filter.model.DownloadType.AUTO
import com.linecorp.sodacam.android.filter.model.FilterData
import com.linecorp.sodacam.android.filter.model.FilterResponse
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager
import com.linecorp.sodacam.android.filter.model.RemoteLutFilterModel
import com.linecorp.sodacam.android.style.model.VipType
import com.linecorp.sodacam.android.utils.StoragePathUtils
import com.fendezo.soda.android.R
import unnamed.CacheReleaser
import unnamed.CameraPrefs
import unnamed.ExecutorHub
import unnamed.FilterFavorite
import unnamed.FilterItemInfo
import unnamed.FilterStatusInfo
import unnamed.MarketingFilterStore
import com.linecorp.sodacam.android.utils.StringUtils2 as StringUtils

object FilterDataRepository {
    /**
     * Group id given to favorite clones by addFavorite and updateFavoriteFilterList, which write
     * the literal 1L.
     */
    const val FAVORITE_CATEGORY_ID = 1L
    /**
     * Models whose group id is this value, or that have no item info, are left out of the category
     * list.
     */
    const val ORIGINAL_OR_NON_SELECTED_CATEGORY_ID = 0L

    /**
     * Keyed by filter id widened to Long and cleared only by populateFilterList, so a build from
     * built-ins alone leaves it as it was.
     */
    private val filterMap = hashMapOf<Long, SodaFilterListModel>()
    private val favoriteFilterList = mutableListOf<SodaFilterListModel>()
    private val defaultFilterList = mutableListOf<SodaFilterListModel>()
    private val currentFilterList = mutableListOf<SodaFilterListModel>()
    /**
     * Keyed by filter id; the LinkedHashMap keeps the database row order.
     */
    private val statusMap = LinkedHashMap<Int, FilterStatusInfo>()
    private val filterCategoryList = arrayListOf<FilterCategoryInfo>()
    /**
     * Filled by makeAutoDownloadItems with instances taken from defaultFilterList, so a state
     * change on an entry shows in the displayed list too.
     */
    val autoDownloadItems = mutableListOf<SodaFilterListModel>()

    /**
     * Each server filter's files sit under localDir/<id>; initFilterStatus deletes that path when
     * the filter leaves the config.
     */
    val localDir = StoragePathUtils.getBaseDir() + "/filters"
    /**
     * Replaced only when a config with a non-empty prefix and usable filters is applied.
     */
    var cdnPrefix = ""
    // True until the first build; setting it forces the next updateDefaultFilterList to rebuild.
    var forceRequest = true

    /**
     * Populates only models marked Ready; if that throws, the model becomes Failed and, when it is
     * the filter currently selected for this quality mode, the selection is replaced by that
     * mode's default filter.
     */
    private fun checkIfValid(isLoading: QualityMode?, model: SodaFilterListModel) {
        try {
            if (model.readyStatus == ReadyStatus.Ready) {
                model.populate()
            }
        } catch (e: Exception) {
            model.updateReadyStatus(ReadyStatus.Failed)
            val curFilterId = CameraPrefs.getInstance().getSelectedFilterId(isLoading)
            if (curFilterId == model.id) {
                CameraPrefs.getInstance().saveFilter(
                    isLoading,
                    SodaFilterListModel(
                        Filter,
                        LutFilterModelManager.INSTANCE.getDefaultFilter(isLoading),
                        0L,
                        0L
                    )
                )
            }
        }
    }

    /**
     * Gson gives null for null input, which maps to FilterResponse.empty, as do parse exceptions,
     * so callers never receive null.
     */
    private fun convertJsonToFilterData(jsonObject: String?): FilterResponse {
        return try {
            Gson().fromJson(jsonObject, FilterResponse::class.java) ?: FilterResponse.empty
        } catch (e: Exception) {
            FilterResponse.empty
        }
    }

    /**
     * The Int id is widened to match the Long keys, e.g. 42 looks up 42L.
     */
    fun findFilterInMap(fdId: Int): SodaFilterListModel? {
        return filterMap[fdId.toLong()]
    }

    /**
     * Built-in filters never have a stored status, so they always get null.
     */
    private fun getFilterStatusInfo(data: FilterData): FilterStatusInfo? {
        return if (data.type == BUILT_IN) {
            null
        } else {
            statusMap[data.id]
        }
    }

    /**
     * Wraps every built-in filter, carrying its recorded used dates or 0L when statusMap has no
     * row for it.
     */
    private fun getLocalDefaultFilterList(): List<SodaFilterListModel> {
        val sodaFilterList = mutableListOf<SodaFilterListModel>()
        LutFilterModelManager.INSTANCE.getFilters().forEach { filter ->
            val status = statusMap[filter.id]
            sodaFilterList.add(
                SodaFilterListModel(
                    Filter,
                    filter,
                    status?.usedDate ?: 0L,
                    status?.usedDateByClick ?: 0L
                )
            )
        }

        return sodaFilterList
    }

    /**
     * Returns the literal "ignore" for a missing or empty thumbnail; otherwise plain
     * concatenation, e.g. prefix "cdn/" and thumbnail "a.png" give "cdn/a.png".
     */
    private fun getThumbnailUrl(cdnPrfx: String, data: FilterData): String {
        return if (StringUtils.isEmpty(data.thumbnail)) {
            "ignore"
        } else {
            cdnPrfx + data.thumbnail
        }
    }

    /**
     * Compares the default list's Int ids widened to Long against the stored marketing id.
     */
    private fun hasFilterId(curFilterId: Long): Boolean {
        return defaultFilterList.any { it.id.toLong() == curFilterId }
    }

    fun isEmpty(): Boolean {
        return filterMap.isEmpty()
    }

    /**
     * Rebuilds statusMap from the database, keeping only rows whose id matches a non-built-in
     * filter in the response; every other row has its files and database record deleted, so a
     * response with null filters removes all rows.
     */
    private fun initFilterStatus(response: FilterResponse) {
        statusMap.clear()

        DatabaseHolder.INSTANCE.database.filterStatusDao.filterStatuses
            .map { Pair(it.id, it) }
            .forEach { (id, status) ->
                val filter = response.filters?.firstOrNull { it.type != BUILT_IN && it.id == id }
                if (filter == null) {
                    // delete if no filter in the server's response.
                    CacheReleaser.deleteFile("$localDir/$id")
                    DatabaseHolder.INSTANCE.database.filterStatusDao.delete(status)
                } else {
                    statusMap[id] = status
                }
            }
    }

    /**
     * Compares the group id with the favorite category constant.
     */
    fun isFavoriteCategory(filterCategoryInfo: FilterCategoryInfo): Boolean {
        return filterCategoryInfo.filterGroupId == FAVORITE_CATEGORY_ID
    }

    /**
     * Picks non-built-in filters that are AUTO with a missing, None, Failed or Outdated status, or
     * of any download type whose status is Failed or Outdated; it reads defaultFilterList, so it
     * must run after that list is replaced.
     */
    private fun makeAutoDownloadItems(response: FilterResponse) {
        response.filters?.asSequence()
            ?.filter { it.type != BUILT_IN }
            ?.filter {
                val status = getFilterStatusInfo(it)
                (it.downloadType == AUTO && (status?.readyStatus ?: ReadyStatus.None).isNoneOrFailedOrOutdated) || status?.readyStatus?.isFailedOrOutdated ?: false
            }
            ?.mapNotNull { data -> defaultFilterList.firstOrNull { it.id == data.id } }
            ?.toList()?.let {
                autoDownloadItems.addAll(it)
            }
    }

    /**
     * Work runs on the IO executor, so onFilterListLoadComplete is called on that thread.
     */
    fun makeFilterList(isLoading: QualityMode?, callback: CallbackFilterDataRepository) {
        ExecutorHub.ioExecutor.execute {
            updateDefaultFilterList(isLoading)
            // Favorites are matched against defaultFilterList, so it has to be built first.
            updateFavoriteFilterList()
            // Marketing ids are checked against the rebuilt default list.
            removeMarketIdsIfNeeded()
            callback.onFilterListLoadComplete()
        }
    }

    private fun populateFilterList(
        response: FilterResponse,
        isLoading: QualityMode?
    ): List<SodaFilterListModel> {
        // Starts the map afresh, so filters missing from this response can no longer be found by
        // id.
        filterMap.clear()
        response.filters?.map { data ->
            val status = statusMap[data.id]

            // A built-in entry with no matching local LUT filter maps to null and is dropped by
            // filterNotNull below.
            if (data.type == BUILT_IN) {
                LutFilterModelManager.INSTANCE.getFilters().find { it.id == data.id }
                    ?.let { lutModel ->
                        SodaFilterListModel(Filter, lutModel, status?.usedDate ?: 0L, status?.usedDateByClick ?: 0L)
                            .apply {
                                if (StringUtils.isNotEmpty(data.thumbnail)) {
                                    filterItemInfo?.thumbnailUrl = getThumbnailUrl(
                                        response.cdnPrefix ?: "",
                                        data
                                    )
                                    // Clearing the drawable and resource id leaves the server URL
                                    // as the thumbnail source.
                                    filterItemInfo?.thumbnailDrawable = null
                                    filterItemInfo?.thumbnailResourceId = 0
                                }

                                if (StringUtils.isNotEmpty(data.name)) {
                                    filterItemInfo?.iconName = data.name!!
                                }

                                data.subName?.let { subName ->
                                    if (subName.isNotEmpty()) {
                                        filterItemInfo?.displayName = subName
                                    }
                                }
                            }
                    }

            } else {
                // When the server version is newer, e.g. stored 3 and server 4, the row is bumped
                // to 4 and marked Failed, except that a non-AUTO filter caught mid-download is
                // reset to None; Failed rows are then picked up by makeAutoDownloadItems.
                if (status != null && status.version < (data.version ?: 0)) {
                    status.version = data.version ?: 0
                    status.readyStatus = if (data.downloadType != AUTO && status.readyStatus == ReadyStatus.Downloading) {
                        ReadyStatus.None
                    } else {
                        ReadyStatus.Failed
                    }
                    DatabaseHolder.INSTANCE.database.filterStatusDao
                        .update(status)
                }

                // A missing id becomes -1, and a filter without a stored row gets a fresh None
                // status at the server's version.
                SodaFilterListModel(
                    Filter,
                    RemoteLutFilterModel(data.id ?: -1),
                    FilterItemInfo(
                        data.id ?: -1,
                        SERVER,
                        data.name ?: "",
                        data.subName ?: "",
                        0L,
                        "",
                        data.newmarkEndDate ?: 0L,
                        data.screenCaptureMode ?: false,
                        getThumbnailUrl(response.cdnPrefix ?: "", data),
                        null,
                        0,
                        data.vipContent,
                        data.vipType ?: VipType.SHUTTER_OFF
                    ),
                    status
                        ?: FilterStatusInfo(
                            data.id ?: -1,
                            ReadyStatus.None,
                            data.version ?: 0,
                            NewMarkStatus.NotShown,
                            0L,
                            0L
                        ),
                    data.forMarketing ?: false
                )
            }
        }
            ?.filterNotNull()
            ?.forEach { model ->
                filterMap[model.id.toLong()] = model
                // Runs once the model is in filterMap, so a failing model stays in the map but is
                // marked Failed.
                checkIfValid(isLoading, model)
            }

        // The result follows group order, then id order inside each group; filters in no group
        // stay in filterMap but are left out, and an id listed in two groups appears twice as the
        // same instance, keeping the later group's group data.
        return response.groups
            ?.filter { group -> (group.filterIds?.isNotEmpty() == true) }
            ?.map { group ->
                group.filterIds!!.mapIndexed { index, id ->
                    filterMap[id.toLong()]
                        ?.also { model ->
                            if (model.filterItemInfo?.contentType == BUILT_IN) {
                                // Group position, id and name are set on the LUT model and then
                                // reach the item info through the rebuild below.
                                model.lutFilterModel?.setStartOfGroup(index == 0)
                                    ?.setFilterGroupId(group.id ?: 0L)
                                    ?.setFilterGroupName(group.name ?: "")

                                val oldInfo = model.filterItemInfo!!
                                // The item info is rebuilt from the LUT model to pick up the group
                                // fields, and the server overrides set earlier are copied over so
                                // they are not lost.
                                model.filterItemInfo = FilterItemInfo(model.lutFilterModel, oldInfo.isVipContent, oldInfo.vipType)
                                    .also { itemInfo ->
                                        itemInfo.thumbnailUrl = oldInfo.thumbnailUrl
                                        itemInfo.thumbnailDrawable = oldInfo.thumbnailDrawable
                                        itemInfo.thumbnailResourceId = oldInfo.thumbnailResourceId
                                        itemInfo.iconName = oldInfo.iconName
                                        itemInfo.displayName = oldInfo.displayName
                                    }
                            } else {
                                // Server filters store group id and name directly on their item
                                // info.
                                model.filterItemInfo?.filterGroupId = group.id ?: 0L
                                model.filterItemInfo?.filterGroupName = group.name ?: ""
                                // The start-of-group flag lives on the LUT model, as for built-ins.
                                model.lutFilterModel.setStartOfGroup(index == 0)
                            }
                        }
                }.filterNotNull()
                    .filter { model ->
                        if (model.forMarketing) // marketing filters are kept only when registered as market filters
                            return@filter MarketingFilterStore.getInstance()
                                .containsMarketingFilter(model.id.toLong())
                        else
                            return@filter true
                    }
            }
            ?.flatten() ?: listOf()
    }

    /**
     * Drops stored marketing ids that no longer match any filter in the default list.
     */
    private fun removeMarketIdsIfNeeded() {
        for (value in MarketingFilterStore.getInstance().getMarketingFilters()) {
            if (!hasFilterId(value)) {
                MarketingFilterStore.getInstance().removeMarketingFilter(value)
            }
        }
    }

    /**
     * Order is original, then favorites, then defaults; e.g. 2 favorites and 10 defaults give 13
     * entries with defaults from index 3. makeFilterList does not call this, so callers run it
     * after the load callback.
     */
    fun updateCurrentFilterList() {
        val list = mutableListOf<SodaFilterListModel>()
        list.add(
            SodaFilterListModel(
                Filter,
                LutFilterModelManager.INSTANCE.getOriginalFilter(),
                0L,
                0L
            )
        )
        if (favoriteFilterList.size > 0) {
            list.addAll(favoriteFilterList)
        }
        list.addAll(defaultFilterList)

        currentFilterList.clear()
        currentFilterList.addAll(list)

        // Category start indexes depend on the list just built, so they are recomputed here.
        updateFilterCategoryList()
    }

    /**
     * Builds the default filter list from the stored server config,
     * or from the built-in filters when that config has no CDN prefix or no filters.
     */
    private fun updateDefaultFilterList(isLoading: QualityMode?) {
        // After the first build, the list is reused until forceRequest is set again.
        if (defaultFilterList.isNotEmpty() && !forceRequest) {
            return
        }
        // The server config is the JSON stored under key 1 in the etag table.
        val filterConfig = DatabaseHolder.INSTANCE.database.etagDao.getData(1L)
        val response = convertJsonToFilterData(filterConfig)

        val newCdnPrefix = response.cdnPrefix
        // A config counts as invalid if its prefix is null or empty or its filter list is empty; a
        // null filter list alone does not.
        val isInvalid = newCdnPrefix.isNullOrEmpty() || response.filters?.isEmpty() == true

        val filterList: List<SodaFilterListModel> = if (isInvalid) {
            getLocalDefaultFilterList()
        } else {
            cdnPrefix = newCdnPrefix
            // populateFilterList reads statusMap, so statuses must be reconciled first.
            initFilterStatus(response)
            populateFilterList(response, isLoading)
        }

        defaultFilterList.clear()
        defaultFilterList.addAll(filterList)
        // Auto-download candidates come only from a server config, never from the built-in
        // fallback.
        if (!isInvalid) {
            makeAutoDownloadItems(response)
        }
        forceRequest = false
    }

    /**
     * Database favorites keep their order; a favorite with no matching default model is dropped
     * from the list, and a FilterFavorite record for its id is posted for insertion.
     */
    private fun updateFavoriteFilterList() {
        favoriteFilterList.clear()

        DatabaseHolder.INSTANCE.database.filterFavoriteDao.favorites
            .mapNotNull { favorite ->
                val model = defaultFilterList.firstOrNull { favorite.id == it.filterItemInfo?.id }
                    ?: DatabaseHolder.INSTANCE.post {
                        DatabaseHolder.INSTANCE.database.filterFavoriteDao
                            .insert(FilterFavorite(favorite.id, false, System.currentTimeMillis()))
                    }.let { null }
                model?.let { found ->
                    found.isFavorite = true
                    // The original model is flagged too, while the list gets a clone placed in the
                    // favorite group with the Favorite type.
                    found.clone().apply {
                        isFavorite = true
                        filterItemInfo = found.filterItemInfo?.copy(filterGroupId = 1L, filterGroupName = SodaApplication.getContext().getString(R.string.filter_category_favorite))
                        sodaFilterListModelType = Favorite
                    }
                }
            }.also {
                favoriteFilterList.addAll(it)
            }
    }

    private fun updateFilterCategoryList() {
        // Dividing lines and ungrouped items are excluded before grouping.
        val filterGroupIdList = getCurrentFilterList().toMutableList().filter {
            it.sodaFilterListModelType != DividingLine && (it.filterItemInfo?.filterGroupId ?: ORIGINAL_OR_NON_SELECTED_CATEGORY_ID) != ORIGINAL_OR_NON_SELECTED_CATEGORY_ID
        }

        // start index of each category; favorites do not advance it
        var startIndex = 0
        // mutableMapOf keeps insertion order, so categories appear in the order their first item
        // appears; the key pairs group id with name, so one id with two names forms two
        // categories.
        val filterList: MutableList<FilterCategoryInfo> = filterGroupIdList.foldIndexed(mutableMapOf<Pair<Long, String?>, MutableList<SodaFilterListModel>>()) { _, acc, sodaFilterListModel ->
            (sodaFilterListModel.filterItemInfo!!.filterGroupId to sodaFilterListModel.filterItemInfo!!.filterGroupName).let { key ->
                acc.getOrPut(key) { mutableListOf() }.add(sodaFilterListModel)
            }
            acc
        }.map { hashMapEntry ->
            hashMapEntry.value.forEachIndexed { index, sodaFilterListModel ->
                if (index == 0) {
                    // Marks the first member of each category as the start of its group.
                    sodaFilterListModel.lutFilterModel.setStartOfGroup(true)
                }
            }
            // Favorites do not advance the index: with 2 favorites, group A of 3 and group B of 4,
            // starts are Favorites 0, A 0, B 3.
            FilterCategoryInfo(hashMapEntry.key.first, hashMapEntry.key.second ?: "", startIndex).also {
                if (hashMapEntry.key.first != FAVORITE_CATEGORY_ID) {
                    startIndex += hashMapEntry.value.size
                }
            }
        }.toMutableList()

        if (getFavoriteFilterCount() == 0) {
            // With no favorites, a placeholder favorite category starting at 0 is still put first.
            filterList.add(0, FilterCategoryInfo(FAVORITE_CATEGORY_ID, SodaApplication.getContext().getString(R.string.filter_category_favorite), 0))
        }
        filterCategoryList.clear()
        filterCategoryList.addAll(filterList)
    }

    /**
     * Inserts at the front and flags the source model; currentFilterList changes only after
     * updateCurrentFilterList runs.
     */
    fun addFavorite(model: SodaFilterListModel) {
        model.isFavorite = true
        favoriteFilterList.add(
            0,
            model.clone().apply {
                filterItemInfo = model.filterItemInfo?.copy(filterGroupId = 1L, filterGroupName = SodaApplication.getContext().getString(R.string.filter_category_favorite))
                isFavorite = true
                sodaFilterListModelType = Favorite
            }
        )
    }

    /**
     * Returns the live list, so later rebuilds show through it.
     */
    fun getCurrentFilterList(): MutableList<SodaFilterListModel> = currentFilterList
    fun getFavoriteFilterCount(): Int {
        return favoriteFilterList.size
    }
    /**
     * Returns the live list, which updateFilterCategoryList clears and refills.
     */
    fun getFilterCategoryList(): ArrayList<FilterCategoryInfo> {
        return filterCategoryList
    }

    /**
     * Matches by id and returns the removed entry's former index, or -1 when there was no such
     * favorite.
     */
    fun removeFavorite(model: SodaFilterListModel): Int {
        val removeItem = favoriteFilterList.firstOrNull { it.id == model.id }
        val removePos = removeItem?.let { favoriteFilterList.indexOf(it) } ?: -1
        removeItem?.let { favoriteFilterList.remove(it) }
        return removePos
    }

    /**
     * Called once per makeFilterList, from the IO executor thread.
     */
    interface CallbackFilterDataRepository {
        fun onFilterListLoadComplete()
    }
}

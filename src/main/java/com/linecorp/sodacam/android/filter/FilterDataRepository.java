/*
 * Holds the app's filter lists in static state and rebuilds them from the server filter JSON
 * cached in the etag repository under key 1, falling back to the bundled LUT filters.
 * requestFilterApi only refreshes that cache through FilterListCallback. makeFilterList runs
 * FilterListCommand, which calls updateDefaultFilterList, updateFavoriteFilterList and
 * removeMarketIdsIfNeeded in that order, and then getCurrentFilterList assembles the visible list.
 * The default list feeds favorites, market-id pruning and auto-download items, so it must be
 * rebuilt first. Per-filter download status is kept in statusMap and mirrored to the database
 * filter repository.
 */
package com.linecorp.sodacam.android.filter;

import android.arch.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.linecorp.sodacam.android.database.DatabaseHolder;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.DividerFilterListModel;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.filter.model.ContentType;
import com.linecorp.sodacam.android.filter.model.FilterData;
import com.linecorp.sodacam.android.filter.model.FilterGroupData;
import com.linecorp.sodacam.android.filter.model.FilterResponse;
import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager;
import com.linecorp.sodacam.android.infra.serverapi.ApiClient;
import com.linecorp.sodacam.android.utils.concurrent.SafeAsyncCommandEx;
import com.linecorp.sodacam.android.utils.concurrent.SafeAsyncTaskEx;
import com.linecorp.sodacam.android.utils.FileUtils;
import com.linecorp.sodacam.android.utils.MediaSaver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.sequences.TransformingSequence;

import org.jetbrains.annotations.NotNull;

import unnamed.NetworkChecker;
import unnamed.CameraPreference;
import unnamed.FavoriteRecord;
import unnamed.FilterPreference;
import unnamed.FilterStatusInfo;
import com.linecorp.sodacam.android.database.entity.NewMarkStatus;
import unnamed.ReadyStatus;
import unnamed.Region;
import unnamed.RegionHolder;

public final class FilterDataRepository {

    /**
     * Favorite-typed copies of default entries; addFavorite puts new ones at index 0.
     */
    private static final List<SodaFilterListModel> favoriteFilterList = new ArrayList<SodaFilterListModel>();
    /**
     * Package-private so DefaultFilterFinder can search it; it is cleared and refilled only by
     * updateDefaultFilterList.
     */
    static final List<SodaFilterListModel> defaultFilterList = new ArrayList<SodaFilterListModel>();
    /**
     * Stored download status keyed by filter id. After initFilterStatus it holds only statuses
     * whose id matches a non-built-in filter of the current response, in database order because it
     * is a LinkedHashMap.
     */
    private static final Map<Integer, FilterStatusInfo> statusMap = new LinkedHashMap<Integer, FilterStatusInfo>();
    /**
     * Default entries for server filters that qualify for automatic download;
     * makeAutoDownloadItems appends to it.
     */
    @NotNull
    private static final List<SodaFilterListModel> autoDownloadItems = new ArrayList<SodaFilterListModel>();

    /**
     * Starts true so that the first updateDefaultFilterList always rebuilds; that method sets it
     * back to false on every path.
     */
    private static boolean forceRequest = true;

    /**
     * Replaced by the response prefix whenever the server branch of updateDefaultFilterList runs.
     */
    @NotNull
    private static String cdnPrefix = "";

    /**
     * Root of the downloaded filter files; each filter uses the subdirectory localDir + "/" + id,
     * which initFilterStatus deletes for filters that are no longer served.
     */
    @NotNull
    private static final String localDir = MediaSaver.getFilesDirectory() + "/filters";

    public static final FilterDataRepository INSTANCE = new FilterDataRepository();

    private FilterDataRepository() {
    }

    @NotNull
    public final String getCdnPrefix() {
        return cdnPrefix;
    }

    public final void setCdnPrefix(@NotNull String cdnPrefix) {
        FilterDataRepository.cdnPrefix = cdnPrefix;
    }

    @NotNull
    public final List<SodaFilterListModel> getAutoDownloadItems() {
        return autoDownloadItems;
    }

    public final boolean getForceRequest() {
        return forceRequest;
    }

    public final void setForceRequest(boolean forceRequest) {
        FilterDataRepository.forceRequest = forceRequest;
    }

    @NotNull
    public final String getLocalDir() {
        return localDir;
    }

    /**
     * Retries populate only for models whose ready status is Failed. Any exception, whether from
     * reading the status or from populate, marks the model Ready instead of propagating.
     */
    private final void checkIfValid(SodaFilterListModel model) {
        try {
            if (Intrinsics.areEqual(model.getReadyStatus(), ReadyStatus.Failed.INSTANCE)) {
                model.populate();
            }
        } catch (Exception e) {
            model.updateReadyStatus(ReadyStatus.Ready.INSTANCE);
            CameraPreference preference = CameraPreference.instance();
            // Fall back to the default filter when the selected one can't be loaded
            if (preference.getSelectedFilterId() == model.getId()) {
                CameraPreference.instance().setSelectedFilter(new SodaFilterListModel(SodaFilterListModel.SodaFilterListModelType.Filter, LutFilterModelManager.INSTANCE.getDefaultFilter(), 0L));
            }
        }

    }

    /**
     * Parses the cached JSON with a new Gson instance; any exception yields FilterResponse's NULL
     * companion value instead of propagating.
     */
    private final FilterResponse convertJsonToFilterData(JsonObject jsonObject) {
        FilterResponse response;
        try {
            Object result = (new Gson()).fromJson(jsonObject, FilterResponse.class);
            response = (FilterResponse) result;
        } catch (Exception e) {
            response = FilterResponse.Companion.getNULL();
        }
        return response;
    }

    /**
     * Returns null only when the response has no filter list. Otherwise it returns the first
     * filter whose id equals filterId and throws NoSuchElementException when none does, so a group
     * id with no filter entry makes populateFilterList throw. A null filter id never matches.
     */
    private final FilterData getFilterById(FilterResponse data, int filterId) {

        FilterData filterData = null;
        Iterable<FilterData> filterDatas = data.getFilters();

        if (filterDatas != null) {
            Iterator iterator = filterDatas.iterator();
            Object element;
            Integer id;
            do {
                if (!iterator.hasNext()) {
                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                }
                element = iterator.next();
                id = ((FilterData) element).getId();
            } while (!(id != null && id == filterId));
            filterData = (FilterData) element;
        }
        return filterData;
    }

    /**
     * Built-in filters never get a status here; for other types the result is null when the id has
     * no stored status.
     */
    final FilterStatusInfo getFilterStatusInfo(FilterData filterData) {
        return filterData.getType() != ContentType.BUILT_IN ? statusMap.get(filterData.getId()) : null;

    }

    /**
     * Fallback list with one Filter entry for each bundled LUT filter, in LutFilterModelManager
     * order, sized from statusMap or 0 when there is no status.
     */
    private final List<SodaFilterListModel> getLocalDefaultFilterList() {

        List<SodaFilterListModel> list = new ArrayList<SodaFilterListModel>();

        Iterable filterList = LutFilterModelManager.INSTANCE.getFilters();
        Iterator iterator = filterList.iterator();

        while (iterator.hasNext()) {
            Object element = iterator.next();
            LutFilterModel lutFilterModel = (LutFilterModel) element;
            Map<Integer, FilterStatusInfo> statusMap = FilterDataRepository.statusMap;
            FilterStatusInfo status = statusMap.get(lutFilterModel.getId());

            list.add(new SodaFilterListModel(SodaFilterListModel.SodaFilterListModelType.Filter, lutFilterModel, status != null ? status.getSize() : 0L));
        }

        return list;
    }

    /**
     * Plain concatenation: for example, prefix "p/" and thumbnail "t.png" give "p/t.png".
     */
    private final String getThumbnailUrl(String cdnPrefix, FilterData filterData) {
        return Intrinsics.stringPlus(cdnPrefix, filterData.getThumbnail());
    }

    /**
     * Linear search of defaultFilterList; the int model id widens to long for the comparison, and
     * an empty list gives false.
     */
    private final boolean hasFilterId(long filterId) {

        Iterator iterator = defaultFilterList.iterator();

        do {
            if (!iterator.hasNext()) {
                return false;
            }

            SodaFilterListModel item = (SodaFilterListModel) iterator.next();
            if (item.getId() == filterId) {
                return true;
            }
        } while (true);
    }

    /**
     * Reloads statusMap from every stored status, keeping only those that match a non-built-in
     * filter of the response and deleting the rest from disk and the database.
     */
    private final void initFilterStatus(FilterResponse data) {
        this.statusMap.clear();

        Iterable statuses = DatabaseHolder.INSTANCE.getFilterRepository().getAllStatuses();
        Collection items = new ArrayList(CollectionsKt.collectionSizeOrDefault(statuses, 10));

        Iterator iterator = statuses.iterator();

        while (iterator.hasNext()) {
            FilterStatusInfo status = (FilterStatusInfo) iterator.next();
            // Pairs each status with its id so that the id can be matched against the response
            // filters.
            items.add(new Pair(status.getId(), status));
        }

        Iterator item = ((Iterable) items).iterator();

        while (item.hasNext()) {
            Pair entry = (Pair) item.next();
            Iterable filterDatas = data.getFilters();
            FilterData filterData = null;
            // When the response has no filter list, filterData stays null and every stored status
            // is deleted below.
            if (filterDatas != null) {
                Iterator iterator2 = filterDatas.iterator();

                while (iterator2.hasNext()) {
                    Object element = iterator2.next();
                    FilterData filter = (FilterData) element;
                    boolean notBuiltIn = filter.getType() != ContentType.BUILT_IN;

                    // Built-in filters are skipped, so a status whose id belongs only to a
                    // built-in filter is deleted as well.
                    if (!notBuiltIn) {
                        continue;
                    }
                    Integer id = filter.getId();
                    int statusId = ((Number) entry.getFirst()).intValue();
                    if (id != null && id == statusId) {
                        filterData = (FilterData) element;
                        break;
                    }
                }
            }

            // Filters no longer served lose their stored files and status
            if (filterData == null) {
                FileUtils.deleteRecursivelyPath(this.getLocalDir() + "/" + ((Number) entry.getFirst()).intValue());
                DatabaseHolder.INSTANCE.getFilterRepository().deleteStatus((FilterStatusInfo) entry.getSecond());
                continue;
            }
            this.statusMap.put((Integer) entry.getFirst(), (FilterStatusInfo) entry.getSecond());
        }
    }

    /**
     * Builds the auto-download set from the response: it keeps non-built-in filters, then applies
     * AutoDownloadableFilterPredicate, then maps each filter to its defaultFilterList entry
     * through DefaultFilterFinder and drops those without one. It must run after
     * populateFilterList has refilled defaultFilterList, as updateDefaultFilterList does. A
     * response without filters adds nothing.
     */
    private final void makeAutoDownloadItems(FilterResponse data) {
        List result;

        Iterable filterDatas = data.getFilters();
        if (filterDatas != null) {
            Sequence filtered = SequencesKt.filter(SequencesKt.filter(CollectionsKt.asSequence(filterDatas), NotBuiltInFilterPredicate.INSTANCE), AutoDownloadableFilterPredicate.INSTANCE);
            Sequence noNulls = SequencesKt.filterNotNull(new TransformingSequence(filtered, DefaultFilterFinder.INSTANCE));
            if (noNulls != null) {
                List objects = SequencesKt.toMutableList(noNulls);
                result = CollectionsKt.optimizeReadOnlyList(objects);
                if (result == null) {
                    result = EmptyList.INSTANCE;
                }
            } else {
                result = EmptyList.INSTANCE;
            }
        } else {
            result = EmptyList.INSTANCE;
        }

        // Adds to whatever the list already holds rather than replacing it.
        this.autoDownloadItems.addAll(result);

    }

    /**
     * Turns the response groups into one flat list of default entries, in group order and, inside
     * each group, in the order of its filter ids. Ids with no server filter or no matching LUT
     * filter give null and are dropped, and every kept entry goes through checkIfValid. Example:
     * groups A [3, 5] and B [] give entries for 3 and 5, with only 3 marked as a group start,
     * because B is skipped as empty.
     */
    private final List<SodaFilterListModel> populateFilterList(final FilterResponse data) {
        List result;

        Iterable groups = data.getGroups();
        if (groups != null) {
            Collection groupArray = new ArrayList();
            Iterator iterator = groups.iterator();
            Object element;
            while (iterator.hasNext()) {
                element = iterator.next();
                FilterGroupData group = (FilterGroupData) element;

                // Groups whose filter id list is null or empty are left out entirely.
                if (group.getFilterIds() != null && !group.getFilterIds().isEmpty()) {
                    groupArray.add(element);
                }
            }
            Iterable getGroups = (Iterable) groupArray;

            Collection collection = new ArrayList(CollectionsKt.collectionSizeOrDefault(getGroups, 10));

            iterator = getGroups.iterator();

            while (iterator.hasNext()) {
                element = iterator.next();
                final FilterGroupData group = (FilterGroupData) element;
                Iterable filterIds = group.getFilterIds();

                Collection filterIterable = new ArrayList(CollectionsKt.collectionSizeOrDefault(filterIds, 10));
                int index = 0;
                Iterator iterator2 = filterIds.iterator();
                while (iterator2.hasNext()) {
                    Object item = iterator2.next();
                    int nextIndex = index + 1;
                    // Guards the running index against wrapping past Integer.MAX_VALUE.
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }

                    final int filterId = ((Number) item).intValue();

                    SodaFilterListModel sodaFilterListModel = null;

                    // Throws when the group names an id that is absent from the filter list; it is
                    // null only if the response has no filter list.
                    final FilterData filterById = FilterDataRepository.INSTANCE.getFilterById(data, filterId);
                    if (filterById != null) {
                        final FilterStatusInfo status = statusMap.get(filterId);
                        boolean serverFilter = filterById.getType() != ContentType.BUILT_IN;
                        LutFilterModel model = null;
                        if (serverFilter) {
                            // A newer server version invalidates the downloaded one
                            if (status != null) {
                                int currentVersion = status.getVersion();
                                Integer ver = filterById.getVersion();
                                // A null server version counts as 0. For example, stored version 2
                                // and server version 3 set the status to version 3 and Ready, and
                                // save it to the database.
                                if (currentVersion < (ver == null ? 0 : ver)) {
                                    Integer v = filterById.getVersion();
                                    status.setVersion(v == null ? 0 : v);
                                    status.setReadyStatus(ReadyStatus.Ready.INSTANCE);
                                    DatabaseHolder.INSTANCE.getFilterRepository().updateStatus(status);
                                }
                            }

                            String itemName = filterById.getName();
                            if (itemName == null) {
                                itemName = "";
                            }

                            // In the GLOBAL region both labels use the name; elsewhere the second
                            // label comes from subName.
                            String itemSubName = (Region.GLOBAL == RegionHolder.region) ? filterById.getName() : filterById.getSubName();
                            if (itemSubName == null) {
                                itemSubName = "";
                            }

                            // Only the first id of each group marks the start of a group.
                            boolean isGroup = index == 0;
                            Integer groupId = group.getId();
                            long res = filterById.getNewmarkEndDate() == null ? 0L : filterById.getNewmarkEndDate().longValue();
                            // Without a stored status, the entry gets a new one with None
                            // readiness, the server version or 0, an Unset new mark and size 0.
                            // This new status is not added to statusMap or the database here.
                            sodaFilterListModel = new SodaFilterListModel(SodaFilterListModel.SodaFilterListModelType.Filter,
                                    new FilterItemInfo(filterId, ContentType.SERVER, itemName, itemSubName, groupId == null ? 0 : groupId.intValue(),
                                            isGroup, res, filterById.getScreenCaptureMode(), FilterDataRepository.INSTANCE.getThumbnailUrl(data.getCdnPrefix(), filterById), null, 0),
                                    status == null ? (new FilterStatusInfo(filterId, ReadyStatus.None.INSTANCE, filterById.getVersion() == null ? 0 : filterById.getVersion(), NewMarkStatus.Unset.INSTANCE, 0L)) : status,
                                    filterById.getForMarketing());
                        } else {
                            // Built-in ids are looked up among the bundled LUT filters; with no
                            // match the entry stays null.
                            Iterable categoryFilter = LutFilterModelManager.INSTANCE.getFilters();
                            Iterator it = categoryFilter.iterator();
                            LutFilterModel element2;
                            do {
                                if (!it.hasNext()) {
                                    element2 = null;
                                    break;
                                }
                                element2 = (LutFilterModel) it.next();
                            } while (element2.getId() != filterId);

                            LutFilterModel lut = element2;
                            if (lut != null) {
                                // The model returned by setStartOfGroup is the one used for the
                                // entry, flagged when this is the group's first id.
                                model = lut.setStartOfGroup(index == 0);
                            }
                            if (model != null) {
                                sodaFilterListModel = new SodaFilterListModel(SodaFilterListModel.SodaFilterListModelType.Filter, model, status != null ? status.getSize() : (long) 0);
                            }
                        }
                    }

                    filterIterable.add(sodaFilterListModel);
                    index = nextIndex;
                }

                // Drops ids that produced no entry before the marketing check runs.
                Iterable refreshList = CollectionsKt.filterNotNull(filterIterable);

                Collection refreshNotNull = new ArrayList();

                // Marketing filters are shown only when their id is registered in the preference
                Iterator refreshIterator = refreshList.iterator();
                Object refreshElement;
                while (refreshIterator.hasNext()) {
                    refreshElement = refreshIterator.next();
                    SodaFilterListModel model = (SodaFilterListModel) refreshElement;
                    boolean keep;
                    if (model.forMarketing) {
                        if (model.forMarketing) {
                            keep = FilterPreference.instance().getMarketFilterIdList().contains(Long.valueOf((long) model.getId()));
                        } else {
                            keep = false;
                        }
                    } else {
                        keep = true;
                    }
                    if (keep) {
                        refreshNotNull.add(refreshElement);
                    }
                }

                collection.add(refreshNotNull);
            }
            // Flattens the per-group lists into one list, keeping group order.
            result = new ArrayList();
            iterator = ((Iterable) collection).iterator();
            while (iterator.hasNext()) {
                CollectionsKt.addAll(result, (Iterable) iterator.next());
            }
        } else {
            // A response without groups gives an empty list.
            result = EmptyList.INSTANCE;
        }

        Iterator resultIterator = result.iterator();
        while (resultIterator.hasNext()) {
            SodaFilterListModel item = (SodaFilterListModel) resultIterator.next();
            // Runs after the whole list is built, so every Failed entry gets one populate retry.
            INSTANCE.checkIfValid(item);
        }
        return result;
    }

    /**
     * Removes preference market filter ids that no longer appear in defaultFilterList, so it must
     * run after the default list is rebuilt. Each removal reads the preference list again, removes
     * the id and writes the list back.
     */
    final void removeMarketIdsIfNeeded() {
        List marketIds = FilterPreference.instance().getMarketFilterIdList();
        Iterator iterator = marketIds.iterator();

        while (iterator.hasNext()) {
            Long marketFilterId = (Long) iterator.next();

            if (!this.hasFilterId(marketFilterId)) {
                FilterPreference preference = FilterPreference.instance();
                List marketIdList = preference.getMarketFilterIdList();
                marketIdList.remove(marketFilterId);
                preference.setMarketFilterIdList(marketIdList);
            }
        }
    }

    /**
     * Rebuilds defaultFilterList from the cached filter JSON, unless the list is already filled
     * and no refresh is forced.
     */
    final void updateDefaultFilterList() {
        if (defaultFilterList.size() != 0 && !forceRequest) {
            return;
        }
        FilterDataRepository.defaultFilterList.clear();
        // Key 1 is the entry that SaveETagRunnable writes and that requestFilterApi reads the eTag
        // from.
        JsonObject json = DatabaseHolder.INSTANCE.getEtagRepository().loadJson(1L);
        FilterResponse response = this.convertJsonToFilterData(json);
        CharSequence responseCdnPrefix = response.getCdnPrefix();
        // A missing or empty CDN prefix falls back to the bundled LUT filters and leaves
        // cdnPrefix, statusMap and autoDownloadItems unchanged.
        if (responseCdnPrefix == null || responseCdnPrefix.length() == 0) {

            defaultFilterList.addAll(this.getLocalDefaultFilterList());

        } else {
            List filters = response.getFilters();
            // Only a filter list that is present but empty falls back. A null list takes the
            // server branch, where initFilterStatus then deletes every stored status.
            boolean filterList = filters != null && filters.isEmpty();

                if (filterList) {

                    defaultFilterList.addAll(this.getLocalDefaultFilterList());

                } else {

                    // Order matters: statuses must be loaded before populateFilterList reads them,
                    // and the default list must be filled before makeAutoDownloadItems maps
                    // filters onto it.
                    this.cdnPrefix = response.getCdnPrefix();
                    this.initFilterStatus(response);
                    defaultFilterList.addAll(this.populateFilterList(response));
                    this.makeAutoDownloadItems(response);

                }

        }

        // Cleared on every path, so later calls keep the list until forceRequest is set again.
        this.forceRequest = false;
    }

    /**
     * Rebuilds favorites from the stored favorite records, in record order, as Favorite-typed
     * clones of the matching default entries, and also flags each matched default entry as
     * isFavorite. Records whose id is not in defaultFilterList are dropped, so the default list
     * must be current first.
     */
    public final void updateFavoriteFilterList() {
        FilterDataRepository.favoriteFilterList.clear();
        List favorites = FilterDataRepository.favoriteFilterList;

        Iterable records = DatabaseHolder.INSTANCE.getFilterRepository().getAllFavorites();
        Collection models = new ArrayList(CollectionsKt.collectionSizeOrDefault(records, 10));
        Iterator recordIterator = records.iterator();

        while (recordIterator.hasNext()) {
            FavoriteRecord record = (FavoriteRecord) recordIterator.next();

            Iterator it = defaultFilterList.iterator();
            SodaFilterListModel found = null;
            while (it.hasNext()) {
                SodaFilterListModel filterModel = (SodaFilterListModel) it.next();

                // Matching compares the record id with the filterItemInfo id.
                if (record.getId() == filterModel.filterItemInfo.getId()) {
                    found = filterModel;
                    break;
                }
            }

            SodaFilterListModel favorite = null;
            if (found != null) {
                found.isFavorite = true;
                SodaFilterListModel clone = found.clone();
                clone.isFavorite = true;
                clone.sodaFilterListModelType = SodaFilterListModel.SodaFilterListModelType.Favorite;
                favorite = clone;
            }

            models.add(favorite);
        }

        favorites.addAll(CollectionsKt.toList(CollectionsKt.filterNotNull(models)));
    }

    /**
     * Only asks the server for fresh filter JSON, sending the stored eTag, and requests nothing
     * while offline. The reply just updates the cache through FilterListCallback; the lists change
     * only on a later updateDefaultFilterList that is forced or finds the list empty.
     */
    public final void requestFilterApi() {
        String eTag = DatabaseHolder.INSTANCE.getEtagRepository().getETag(1L);
        if (NetworkChecker.INSTANCE.isNetworkConnected()) {
            ApiClient.getService().getFilterList(eTag).enqueue(new FilterListCallback());
        }
    }

    /**
     * Marks the given entry as favorite and inserts a Favorite-typed clone at the front. Adding
     * the same filter twice inserts two clones.
     */
    public final void addFavorite(@NotNull SodaFilterListModel model) {
        model.isFavorite = true;
        SodaFilterListModel clone = model.clone();
        clone.sodaFilterListModelType = SodaFilterListModel.SodaFilterListModelType.Favorite;
        clone.isFavorite = true;
        FilterDataRepository.favoriteFilterList.add(0, clone);
    }

    /**
     * Removes the first favorite with the same id and returns the index it had, or -1 when none
     * matched. For example, removing the second of three favorites returns 1.
     */
    public final int removeFavorite(@NotNull SodaFilterListModel model) {
        Object found = null;
        Iterator iterator = FilterDataRepository.favoriteFilterList.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            SodaFilterListModel it = (SodaFilterListModel) element;

            if (it.getId() == model.getId()) {
                found = element;
                break;
            }
        }
        SodaFilterListModel sodaFilterListModel = (SodaFilterListModel) found;

        int i;

        if (sodaFilterListModel != null) {
            i = FilterDataRepository.favoriteFilterList.indexOf(sodaFilterListModel);
            FilterDataRepository.favoriteFilterList.remove(sodaFilterListModel);
        } else i = -1;

        return i;
    }

    /**
     * Returns the LiveData at once. FilterListCommand runs the rebuild through SafeAsyncTaskEx and
     * sets the value only when the command reports success.
     */
    @NotNull
    public final MutableLiveData<List<SodaFilterListModel>> makeFilterList() {
        MutableLiveData<List<SodaFilterListModel>> resultLiveData = new MutableLiveData<List<SodaFilterListModel>>();
        SafeAsyncCommandEx asyncCommand = new FilterListCommand(resultLiveData);
        SafeAsyncTaskEx task = new SafeAsyncTaskEx(asyncCommand);
        task.execute();
        return resultLiveData;
    }

    /**
     * Builds the displayed list: the original filter first, then the favorites between two
     * dividers when there are any, then the default list. Example: 2 favorites and 10 defaults
     * give 1 + 1 + 2 + 1 + 10 = 15 items; with no favorites the result has 11.
     */
    @NotNull
    public final List<SodaFilterListModel> getCurrentFilterList() {
        List<SodaFilterListModel> list = new ArrayList<SodaFilterListModel>();
        SodaFilterListModel originalModel = new SodaFilterListModel(SodaFilterListModel.SodaFilterListModelType.Filter, LutFilterModelManager.INSTANCE.getOriginalFilter(), 0L);
        list.add(originalModel);

        if (favoriteFilterList.size() > 0) {
            list.add(new DividerFilterListModel(true, true));
            list.addAll(favoriteFilterList);
            list.add(new DividerFilterListModel(true, false));
        }

        list.addAll(defaultFilterList);
        return list;
    }

    /**
     * Counts favorites only, not the dividers or the original entry around them.
     */
    public final int getFavoriteFilterCount() {
        return favoriteFilterList.size();
    }
}

/*
 * Fetches asset and category data from a remote source, writes it to a local store, and serves Rx
 * streams of models that are always re-read from that store. Each remote path saves metadata,
 * categories and assets before anything is read back. In-memory sets track which asset ids have
 * been saved and which menu type and position pairs are loaded or loading. observeAssets uses
 * these sets to choose between the cache alone, the cache plus a pending request's subject, or a
 * new request. requestCategories registers the subject and the loading flag when it is called, before
 * its deferred fetch runs, because the fetch publishes its result through that subject.
 */
package unnamed

import android.util.Log
import com.fendezo.common.scp.ScpMenuType
import com.fendezo.common.scp.api.exception.NotModifiedException
import com.fendezo.common.scp.data.local.asset.ScpAssetStatusEntity
import com.fendezo.common.scp.data.remote.ScpAssetCategoriesJson
import com.fendezo.common.scp.data.remote.ScpAssetDto
import com.fendezo.common.scp.model.ScpAssetCategoryModel
import com.fendezo.common.scp.model.ScpAssetModel
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.subjects.PublishSubject
import io.reactivex.rxkotlin.toObservable

class AssetRepositoryImpl(
    private val remoteSource: RemoteAssetSource,
    private val localSource: ExpressionFactory,
    private val mapper: AssetEntityMapper,
    private val remoteMapper: RemoteAssetMapper,
    private val eventListener: AssetEventListener
) : AssetRepository {

    private val seenIds = HashSet<Long>()
    /**
     * Ids of assets saved by this instance; loadRemoteAssets and refreshAssets skip them, and
     * deleteAssets removes them so they can be fetched again.
     */
    private val assetIds = HashSet<Long>()
    /**
     * Ids of saved categories that contained at least one asset.
     */
    private val categoryIds = HashSet<Long>()
    
    /**
     * Per menu type, the positions whose fetch finished or came back not modified; observeAssets
     * then reads only the cache for them.
     */
    private val loadedPositions = HashMap<ScpMenuType, HashSet<String>>()
    /**
     * Per menu type, the positions with a request created but not yet finished; a type's entry is
     * removed once its set is empty.
     */
    private val loadingPositions = HashMap<ScpMenuType, HashSet<String>>()

    /**
     * One subject per menu type and position pair, replaced on every requestCategories call; observers
     * arriving during a request receive the fetch result through it.
     */
    private val subjects = HashMap<Pair<ScpMenuType, String>, PublishSubject<List<ScpAssetCategoryModel>>>()

    /**
     * Example: ids [1,2,3] with 2 already saved fetches [1,3]; if the response holds only 1, the
     * result is [3]. It completes empty when nothing is missing, and errors are logged and turned
     * into completion, so callers never receive an error.
     */
    override fun loadRemoteAssets(ids: List<Long>, engineVersion: String): Maybe<List<Long>> {
        val filteredIds = ids.filter { id -> assetIds.contains(id).not() }
        if (filteredIds.isEmpty()) return Maybe.empty()

        // Metadata is saved before mapping, and the fetched assets are saved before the missing
        // ids are emitted.
        return remoteSource.fetchAssetsByIds(filteredIds, engineVersion)
            .flatMap { saveCategoriesThenEmit(it) }
            .map { categoryResponse -> toCategoryList(categoryResponse) }
            .flatMap { categories -> fetchMissingAssets(filteredIds, categories) }
            .doOnError { logError(it) }
            .onErrorComplete()
    }

    override fun getAllCategories(): Single<List<ScpAssetRecord>> {
        return localSource.createEmpty()
            .map { entities -> mapCategoryEntities(entities) }
    }

    override fun getAssets(ids: List<Long>): Single<List<ScpAssetModel>> {
        return localSource.createGroup(ids)
            .map { entities -> mapLocalAssets(entities) }
    }

    /**
     * The ids leave the in-memory set at call time, before the returned delete is subscribed.
     */
    fun deleteAssets(ids: List<Long>): Completable {
        assetIds.removeAll(ids)
        return localSource.createJoin(ids)
    }

    override fun updateStatus(status: ScpAssetRecord): Completable {
        return localSource.createFromSpec(mapper.toStatusEntity(status))
    }

    /**
     * The subject and the loading flag are set at call time, while the network work waits for
     * subscription.
     */
    override fun requestCategories(item: ScpMenuType, isPremium: Boolean, position: String): Maybe<List<ScpAssetCategoryModel>> {
        val key = Pair(item, position)
        subjects[key] = PublishSubject.create()
        synchronized(loadingPositions) {
            loadingPositions.getOrPut(item) { hashSetOf() }.add(position)
        }
        return Maybe.defer { fetchAssetsDeferred(item, isPremium, position, key) }
    }

    /**
     * When every id is already saved, this only reads the store. Otherwise it fetches the unsaved
     * ids with an empty engine version, saves metadata and assets, then reads all requested ids.
     * Read errors become an empty list, but fetch errors propagate. Assets saved here are not
     * added to assetIds.
     */
    override fun refreshAssets(ids: List<Long>): Single<List<ScpAssetModel>> {
        val filteredIds = ids.filter { id -> assetIds.contains(id).not() }
        if (filteredIds.isEmpty()) {
            return getAssets(ids).onErrorReturnItem(emptyList())
        }

        return remoteSource.fetchAssetsByIds(filteredIds, "")
            .flatMap { saveCategoriesThenEmit(it) }
            .map { toCategoryList(it) }
            .flatMapCompletable { saveAssets(it) }
            .andThen(getAssets(ids).onErrorReturnItem(emptyList()))
    }

    override fun getCachedCategories(item: ScpMenuType): Single<List<ScpAssetCategoryModel>> {
        // Reads the category ids stored for this menu type and position; a failed read counts as
        // no ids, so the result is an empty list.
        return localSource.createNamed(item.apiKey)
            .map { entity -> entity.map { it.categoryId } }
            .onErrorResumeNext(Function<Throwable, Single<List<Long>>> { emptyListOnError(it) })
            .flatMap { ids -> resolveCachedAssets(ids) }
            .map { assets -> mapAssetsToModels(assets) }
    }

    /**
     * When no row matches, the result is ScpAssetModel.empty() rather than an error.
     */
    override fun getAssetModel(assetRowId: Long): Single<ScpAssetModel> {
        return localSource.createGroup(listOf(assetRowId))
            .map { assets -> firstAssetModel(assets) }
    }

    /**
     * Only the first category row's asset ids are used; the stream emits once and completes.
     */
    override fun observeChildren(assetRowId: Long): Observable<List<ScpAssetModel>> {
        return localSource.createSet(listOf(assetRowId))
            .map { entities -> firstAssetChildren(entities) }
            .flatMap { ids -> fetchAssetsByIds(ids) }
            .toObservable()
    }

    fun observeAssets(item: ScpMenuType, isPremium: Boolean, position: String): Observable<List<ScpAssetCategoryModel>> {
        val isLoaded: Boolean
        synchronized(loadedPositions) {
            isLoaded = loadedPositions[item]?.contains(position) ?: false
        }

        val isLoading: Boolean
        synchronized(loadingPositions) {
            isLoading = loadingPositions[item]?.contains(position) ?: false
        }

        // A finished fetch means the store is current, so no request is made.
        if (isLoaded) {
            return getCachedCategories(item).toObservable()
        }

        // A request is in flight: emit the cache, then whatever the pending request publishes
        if (isLoading) {
            val key = Pair(item, position)
            // With no subject registered, the empty fallback makes the cache the only emission.
            val subject = subjects[key] ?: Observable.empty<List<ScpAssetCategoryModel>>().take(1)
            // If the cache read fails, the subject's items take its place; otherwise the cached
            // list comes first and the pending request's published list follows.
            return getCachedCategories(item).toObservable().onErrorResumeNext(subject).concatWith(subject)
        }

        // Neither loaded nor loading: emit the cache, or an empty list on error, then start a
        // request whose empty completion also maps to an empty list.
        return getCachedCategories(item)
            .onErrorReturnItem(emptyList())
            .concatWith(requestCategories(item, isPremium, position).toSingle(emptyList()))
            .toObservable()
    }

    override fun getCdnPrefix(): String {
        return localSource.getName()
    }

    /**
     * Passes the response on unchanged, only after the metadata save completes.
     */
    private fun saveCategoriesThenEmit(categoryResponse: ScpAssetCategoriesJson): Maybe<ScpAssetCategoriesJson> {
        return localSource.createLiteral(categoryResponse.cdnPrefix)
            .andThen(Maybe.just(categoryResponse))
    }

    private fun toCategoryList(categoryResponse: ScpAssetCategoriesJson): List<ScpAssetDto> {
        return remoteMapper.toAssets(categoryResponse)
    }

    private fun fetchMissingAssets(requestedIds: List<Long>, fetchedAssets: List<ScpAssetDto>): Maybe<List<Long>> {
        // Example: requested [1,3] and fetched [1] gives missing [3]; ids are recorded only after
        // the save completes.
        val fetchedIds = fetchedAssets.map { it.id }
        val missingIds = requestedIds.filter { !fetchedIds.contains(it) }

        return localSource.createUnion(fetchedAssets.map { mapper.toAssetEntity(it) })
            .doOnComplete { recordFetchedAssetIds(fetchedAssets) }
            .andThen(Maybe.defer { toMaybe(missingIds) })
    }

    private fun recordFetchedAssetIds(assets: List<ScpAssetDto>) {
        assetIds.addAll(assets.map { it.id })
    }

    private fun toMaybe(missingIds: List<Long>): Maybe<List<Long>> {
        // Empty completion tells the caller that nothing is missing.
        if (missingIds.isEmpty()) return Maybe.empty()
        return Maybe.just(missingIds)
    }

    private fun logError(error: Throwable) {
        Log.w("yu", "error : " + error.message, error)
    }

    // The local store answers an id it has no asset for with null in its place: such ids are skipped.
    private fun firstAssetModel(entities: List<ScpAssetEntity?>): ScpAssetModel {
        return entities.firstOrNull()?.let { mapper.toAssetModel(it) } ?: ScpAssetModel.default
    }

    private fun mapCategoryEntities(entities: List<ScpAssetStatusEntity>): List<ScpAssetRecord> {
        return entities.map { mapper.toAssetRecord(it) }
    }

    private fun mapLocalAssets(entities: List<ScpAssetEntity?>): List<ScpAssetModel> {
        return if (entities.isNotEmpty()) entities.filterNotNull().map { mapper.toAssetModel(it) } else emptyList()
    }

    private fun firstAssetChildren(entities: List<ScpAssetCategory>): List<Long> {
        return if (entities.isNotEmpty()) entities[0].assetIds else emptyList()
    }

    private fun fetchAssetsByIds(ids: List<Long>): Single<List<ScpAssetModel>> {
        return localSource.createGroup(ids).map { assets -> toAssetModels(assets) }
    }

    private fun toAssetModels(assets: List<ScpAssetEntity?>): List<ScpAssetModel> {
        return assets.filterNotNull().map { mapper.toAssetModel(it) }
    }

    private fun resolveCachedAssets(assetRowIds: List<Long>): Single<List<ScpAssetCategory>> {
        return localSource.createSet(assetRowIds)
            .map { resultList -> matchAssetsToIds(assetRowIds, resultList) }
    }

    // Keeps the order of the requested ids and drops ids without a stored entry
    private fun matchAssetsToIds(ids: List<Long>, resultList: List<ScpAssetCategory>): List<ScpAssetCategory> {
        // Example: ids [5,2,9] with stored rows for 2 and 5 yields [5,2].
        return ids.mapNotNull { id ->
            resultList.firstOrNull { it.categoryId == id }
        }
    }

    private fun mapAssetsToModels(assets: List<ScpAssetCategory>): List<ScpAssetCategoryModel> {
        return assets.map { mapper.toCategoryModel(it) }
    }

    /**
     * The error is discarded; the cached read continues with no category ids.
     */
    private fun emptyListOnError(throwable: Throwable): Single<List<Long>> {
        return Single.just(emptyList())
    }

    private fun fetchAssetsDeferred(
        type: ScpMenuType,
        isPremium: Boolean,
        position: String,
        subjectKey: Pair<ScpMenuType, String>
    ): Maybe<List<ScpAssetCategoryModel>> {

        val stickerType = type.apiKey

        return remoteSource.fetchCategories(
            stickerType,
            isPremium,
            position,
            null,
            null
        )
            .flatMapSingle { response -> saveCategoriesAndAssets(type, position, stickerType, response) }
            .doOnSuccess { result -> markRequestFinished(type, position, result) }
            .onErrorResumeNext(Function<Throwable, Single<ScpMenuType>> { throwable -> handleFetchError(type, position, throwable) })
            .flatMap { result -> loadFromCache(type, position, result) }
            .toObservable()
            .subscribeWith(subjects[subjectKey]!!)
            .firstOrError()
            .toMaybe()
    }

    private fun saveCategoriesAndAssets(
        type: ScpMenuType,
        position: String,
        stickerType: String,
        assetCategoriesJson: ScpAssetCategoriesJson
    ): Single<ScpMenuType> {
                val versionCategories = assetCategoriesJson.categories.filter { it.type == stickerType }

        return Completable.mergeArray(
            localSource.createQuery(type.apiKey, versionCategories.map { it.id }),
            localSource.createIntersection(assetCategoriesJson.categories.map { mapper.toCategoryEntity(it) })
                .doOnComplete { recordCategoriesWithAssets(assetCategoriesJson) },
            localSource.createUnion(assetCategoriesJson.assets.map { mapper.toAssetEntity(it) })
                .doOnComplete { recordAssetIds(assetCategoriesJson) },
            localSource.createLiteral(assetCategoriesJson.cdnPrefix)
        ).andThen(Single.just(type))
    }

    private fun recordCategoriesWithAssets(assetCategoriesJson: ScpAssetCategoriesJson) {
        categoryIds.addAll(assetCategoriesJson.categories.filter { it.assetIds.isNotEmpty() }.map { it.id })
    }

    private fun recordAssetIds(assetCategoriesJson: ScpAssetCategoriesJson) {
        assetIds.addAll(assetCategoriesJson.assets.map { it.id })
    }

    /**
     * Moves the position from loading to loaded so that later observeAssets calls serve the cache
     * only.
     */
    private fun markRequestFinished(type: ScpMenuType, position: String, result: ScpMenuType) {
        synchronized(loadedPositions) {
            loadedPositions.getOrPut(type) { hashSetOf() }.add(position)
        }
        synchronized(loadingPositions) {
            loadingPositions[type]?.remove(position)
            if (loadingPositions[type]?.isEmpty() == true) {
                loadingPositions.remove(type)
            }
        }
    }

    /**
     * A not-modified response means the stored data is still current, so the position counts as
     * loaded. Other errors leave it unloaded, so the next observeAssets call requests again. The
     * type is always returned, so the cache read still runs.
     */
    private fun handleFetchError(type: ScpMenuType, position: String, throwable: Throwable): Single<ScpMenuType> {
        if (throwable is NotModifiedException) {
            synchronized(loadedPositions) {
                loadedPositions.getOrPut(type) { hashSetOf() }.add(position)
            }
        }
        synchronized(loadingPositions) {
            loadingPositions[type]?.remove(position)
            if (loadingPositions[type]?.isEmpty() == true) {
                loadingPositions.remove(type)
            }
        }
        return Single.just(type)
    }

    /**
     * The result argument is ignored; only type and position choose what is read.
     */
    private fun loadFromCache(type: ScpMenuType, position: String, result: ScpMenuType): Single<List<ScpAssetCategoryModel>> {
        return getCachedCategories(type)
    }

    /**
     * Unlike the other save paths, this does not add the ids to assetIds.
     */
    private fun saveAssets(assets: List<ScpAssetDto>): Completable {
        return localSource.createUnion(assets.map { mapper.toAssetEntity(it) })
    }
}

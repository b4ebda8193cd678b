/*
 * Loads popups of one type from a local database cache or from a server, then turns them into a
 * display model on the main thread. A server reply replaces every stored popup row, and file
 * downloads and deletions then run in the background. Subclasses supply the two hooks: toEntities
 * picks entities out of server data, and fetchEntities builds the model from entities. load is the
 * entry point: it picks the order of cache and server from a Source, turns failures into an empty
 * model and cancels the previous load before starting a new one.
 */
package unnamed

import com.fendezo.common.san.feature.common.SanFileModel
import android.util.Log
import com.fendezo.common.san.data.local.SanDB
import com.fendezo.common.san.data.remote.SanPopupData
import com.fendezo.common.san.data.remote.api.model.PopupRequest
import com.fendezo.common.san.feature.common.Source
import com.fendezo.common.san.feature.popup.PopupPreference
import com.fendezo.common.san.feature.popup.PopupType
import com.fendezo.common.san.feature.popup.model.SanPopupModel
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/**
 * Sealed, so the hook implementations come from subclasses in this package. popupType is public
 * and picks the database rows read by loadFromCache.
 */
sealed class SanPopupLoader(
    val popupType: PopupType,
    private val api: SanApiClient,
    private val database: SanDB,
    private val listener: LoaderCallback? = null
) {
    /**
     * Log tag shared by every error log in this class.
     */
    private val tag = "SanPopupLoader"
    /**
     * Holds every subscription started by load.
     */
    private val disposables = CompositeDisposable()
    /**
     * The subscription of the most recent load, kept so that the next load can dispose it first.
     */
    private var loadDisposable: Disposable? = null

    // ---- Hooks ----
    abstract fun fetchEntities(
        entities: List<SanPopupEntity>, areTitlesEnabled: Boolean, options: PopupOptions
    ): Single<SanPopupModel>

    /**
     * Converts freshly saved server data into entities for fetchEntities, with no database read in
     * between.
     */
    abstract fun toEntities(data: SanPopupData): List<SanPopupEntity>

    /**
     * Removes the whole directory of one popup id, together with all its downloaded files.
     */
    private fun deletePopupFiles(entity: SanPopupEntity) {
        val directory = SanDirectory.getIdDir(entity.id)
        if (directory.exists()) {
            FileUtil.deleteRecursively(directory)
        }
    }

    /**
     * A null files list downloads nothing. Files already on disk are skipped, so running the sync
     * again only fetches what is missing.
     */
    private fun downloadPopupFiles(entity: SanPopupEntity) {
        entity.popupFiles?.filterIsInstance<SanFileModel>()?.forEach { fileModel ->
            val file = SanDirectory.getFileForUrl(entity.id, fileModel.url)
            if (!file.exists()) {
                api.downloadFile(file, fileModel.url)
            }
        }
    }

    /** Emits the entity only if every display condition is met. */
    fun filterDisplayable(
        entity: SanPopupEntity,
        appVersion: String,
        pref: PopupPreference,
        compareDeviceLevel: (String) -> Boolean
    ): Observable<SanPopupEntity> {
        // Emits zero or one item. The filters run in order and stop at the first one that fails,
        // so compareDeviceLevel is only called for an entity that passed every earlier check, and
        // it gets the device level in lowercase.
        return Observable.just(entity)
            .filter { PopupConditionChecker.isCurrentTimeInRange(it.startTime, it.endTime) }
            .filter { PopupConditionChecker.isOsVersionInRange(it.androidVersionStart, it.androidVersionEnd) }
            .filter { PopupConditionChecker.isAppVersionInRange(appVersion, it.androidAppVersionStart, it.androidAppVersionEnd) }
            .filter { PopupConditionChecker.shouldDisplay(it.displayClear, it.displayClearCount, pref, it.id) }
            .filter { PopupConditionChecker.isDelayElapsed(pref.getDisplayTime(it.id), it.displayGap) }
            .filter { compareDeviceLevel(it.minDeviceLevel.lowercase(Locale.getDefault())) }
    }

    /** 캐시에서 로드 */
    fun loadFromCache(areTitlesEnabled: Boolean, options: PopupOptions): Single<SanPopupModel> {
        // Reads only rows whose type equals popupType.name, on the io scheduler. A database error
        // passes both doOnError steps, so it is logged twice.
        return database.popupDao().getPopupsByType(popupType.name)
            .doOnError { e -> Log.e(tag, "error : ${e.localizedMessage}", e) }
            .subscribeOn(Schedulers.io())
            .flatMap { entities -> fetchEntities(entities, areTitlesEnabled, options) }
            .doOnError { e -> Log.e(tag, "error : ${e.localizedMessage}", e) }
    }

    /**
     * Each entity is repeated weight times, so the chance of picking it is its share of the total
     * weight. Example: weights A=2 and B=1 give [A, A, B], so A is picked 2 times in 3. An entity
     * with weight zero or less is never picked. An empty list, or one where no weight is positive,
     * makes random() throw NoSuchElementException.
     */
    fun pickWeighted(entities: List<SanPopupEntity>): SanPopupEntity {
        val weighted = mutableListOf<SanPopupEntity>()
        entities.forEach { entity ->
            repeat(entity.priority) { weighted.add(entity) }
        }
        return weighted.random()
    }

    /**
     * 서버에서 로드
     */
    protected fun loadFromServer(
        token: String,
        excludeNoticeList: List<String>?,
        excludeMaintenanceList: List<String>?
    ): Single<SanPopupData> {
        // Wraps the client in a Single so that the request is made on the io scheduler at
        // subscription time, not when the chain is built.
        return Single.fromCallable { api }
            .observeOn(Schedulers.io())
            .flatMap { client ->
                client.getPopup(token, PopupRequest(excludeNoticeList, excludeMaintenanceList))
            }
            .subscribeOn(Schedulers.io())
            .flatMap { container ->
                if (container.data != null && container.isSuccess) {
                    // Only a reply that is successful and has data is saved. The listener is
                    // notified after the save finishes.
                    savePopups(container.data as SanPopupData)
                } else {
                    // Any other reply fails the chain with a Throwable that has no message.
                    Single.error<SanPopupData>(Throwable())
                }
            }
            .doOnSuccess { listener?.onServerDataLoaded() }
    }

    /** Replaces the stored popups with the server data and returns that data. */
    private fun savePopups(data: SanPopupData): Single<SanPopupData> {
        // Old rows are read before deleteAll so that syncPopupFiles can tell which popup ids have
        // disappeared.
        return database.popupDao().getAllPopups()
            .flatMap { oldEntities ->
                Single.fromCallable {
                    val newEntities = ArrayList<SanPopupEntity>()
                    // Clears rows of every type, not just popupType, because the server reply
                    // holds all four groups.
                    database.popupDao().deleteAll()

                    // A missing group or popup list maps to an empty list. Entities are collected
                    // in the order notice, maintenance, update, guide.
                    val notices = data.noticePopupData?.noticePopups?.asSequence()
                        ?.map { dto -> SanModelMapper.toPopupModel(dto, PopupType.NOTICE) }
                        ?.toList() ?: emptyList()
                    if (notices.isNotEmpty()) {
                        newEntities.addAll(notices)
                    }

                    val maintenances = data.maintenancePopupData?.maintenancePopups?.asSequence()
                        ?.map { dto -> SanModelMapper.toPopupModel(dto, PopupType.MAINTENANCE) }
                        ?.toList() ?: emptyList()
                    if (maintenances.isNotEmpty()) {
                        newEntities.addAll(maintenances)
                    }

                    // Update popups also carry the updateInfo of their group.
                    val updates = data.updatePopupData?.updatePopups?.asSequence()
                        ?.map { dto ->
                            SanModelMapper.buildPopupModel(dto, PopupType.UPDATE, data.updatePopupData!!.buttons)
                        }
                        ?.toList() ?: emptyList()
                    if (updates.isNotEmpty()) {
                        newEntities.addAll(updates)
                    }

                    val guides = data.guidePopupData?.guidePopups?.asSequence()
                        ?.map { dto -> SanModelMapper.toPopupModel(dto, PopupType.GUIDE) }
                        ?.toList() ?: emptyList()
                    if (guides.isNotEmpty()) {
                        newEntities.addAll(guides)
                    }

                    // insertAll is skipped when the reply held no popups, which leaves the table
                    // empty.
                    if (newEntities.isNotEmpty()) {
                        database.popupDao().insertAll(newEntities)
                    }

                    // Sync the popup files in the background
                    Single.fromCallable { syncPopupFiles(newEntities, oldEntities) }
                        .subscribeOn(Schedulers.io())
                        .subscribe()
                    // The file sync is started without waiting for it and is not added to
                    // disposables, so the Single finishes once the database write is done. It then
                    // emits the original server data.
                    true
                }
            }
            .flatMap { Single.just(data) }
    }

    /** Downloads files of the new popups and deletes files of popups that no longer exist. */
    private fun syncPopupFiles(newEntities: List<SanPopupEntity>, oldEntities: List<SanPopupEntity>) {
        // Example: old ids {a, b} and new ids {b, c}: files of b and c that are not yet on disk
        // are downloaded, and the directory of a is deleted.
        newEntities.forEach { downloadPopupFiles(it) }
        oldEntities
            .filter { old -> !newEntities.map { it.id }.contains(old.id) }
            .forEach { deletePopupFiles(it) }
    }

    /**
     * Server, then toEntities, then fetchEntities. A failure at any step is logged and passed on;
     * the cache is never read here.
     */
    fun loadWithFallback(
        token: String,
        areTitlesEnabled: Boolean,
        options: PopupOptions,
        excludeNoticeList: List<String>?,
        excludeMaintenanceList: List<String>?
    ): Single<SanPopupModel> {
        return loadFromServer(token, excludeNoticeList, excludeMaintenanceList)
            .map { popupData -> toEntities(popupData) }
            .flatMap { list -> fetchEntities(list, areTitlesEnabled, options) }
            .doOnError { e -> Log.e(tag, "error : ${e.localizedMessage}", e) }
    }

    /** PopupManager.fetchPopups' form: the server answer for an already hashed id, no cache. */
    internal fun load(hashedId: String, forceLoad: Boolean, options: PopupOptions): Single<SanPopupModel> =
        loadWithFallback(hashedId, forceLoad, options, null, null)

    /** PopupManager.showPopup's form: load from source and hand the model to the callback. */
    internal fun show(
        source: Source,
        id: String,
        forceLoad: Boolean,
        callback: PopupManager.PopupModelCallback?,
        options: PopupOptions
    ) = load(source, id, forceLoad, options, null, null) { model -> callback?.onModel(model) }

    /**
     * 통합 로드 함수
     */
    fun load(
        source: Source,
        id: String,
        areTitlesEnabled: Boolean,
        options: PopupOptions,
        excludeNoticeList: List<String>?,
        excludeMaintenanceList: List<String>?,
        onResult: (SanPopupModel) -> Unit
    ) {
        // The token is built from id and used by every branch that calls the server.
        val token = ConnectionUtils.hashWithSalt(id)

        // Disposing the previous load stops its onResult call if that call has not happened yet.
        loadDisposable?.let { disposables.remove(it) }
        val disposable = when (source) {
            Source.SERVER -> {
                // Any failure becomes an empty model, so onResult runs exactly once, on the main
                // thread.
                loadWithFallback(token,
                    areTitlesEnabled, options, excludeNoticeList, excludeMaintenanceList)
                    .onErrorReturn { SanPopupModel.getEmpty() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { model -> onResult(model) }
                    .subscribe({ }) { e ->
                        Log.e(tag, "error : ${e.localizedMessage}", e)
                        // Reached only if onResult itself throws, because errors before it have
                        // already been replaced by the empty model.
                        onResult(SanPopupModel.getEmpty())
                    }
            }

            // onResult gets the cached model right away. Unless options.cacheOnly is set, the
            // server data is then fetched and saved for later cache reads. That server result
            // never reaches onResult.
            Source.CACHE -> {
                loadFromCache(areTitlesEnabled, options)
                    .onErrorReturn { SanPopupModel.getEmpty() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { model -> onResult(model) }
                    .flatMap { model ->
                        if (options.cacheOnly) Single.just(model)
                        else loadFromServer(token, excludeNoticeList, excludeMaintenanceList)
                            .map { model }
                            .onErrorReturnItem(model)
                    }
                    .subscribe({ }) { e ->
                        Log.e(tag, "error : ${e.localizedMessage}", e)
                        // Reached only if onResult itself throws, because a failed server refresh
                        // is replaced by the cached model.
                        onResult(SanPopupModel.getEmpty())
                    }
            }

            // The cache is read when the server succeeds with an empty model or when the server
            // fails.
            Source.SERVER_CACHE -> {
                loadWithFallback(token,
                    areTitlesEnabled, options, excludeNoticeList, excludeMaintenanceList)
                    .flatMap { model ->
                        if (model.isInvalid) loadFromCache(areTitlesEnabled, options)
                        else Single.just(model)
                    }
                    .onErrorResumeNext(loadFromCache(areTitlesEnabled, options))
                    .onErrorReturn { SanPopupModel.getEmpty() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { model -> onResult(model) }
                    .subscribe({ }) { e ->
                        Log.e(tag, "error : ${e.localizedMessage}", e)
                        onResult(SanPopupModel.getEmpty())
                    }
            }

            // The server is asked only when the cached model is empty. An error from either source
            // gives an empty model.
            Source.CACHE_SERVER -> {
                loadFromCache(areTitlesEnabled, options)
                    .flatMap { model ->
                        if (model.isInvalid) loadWithFallback(token,
                            areTitlesEnabled, options, excludeNoticeList, excludeMaintenanceList)
                        else Single.just(model)
                    }
                    .onErrorReturn { SanPopupModel.getEmpty() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { onResult(it) }
                    .subscribe({ }) { e ->
                        Log.e(tag, "error : ${e.localizedMessage}", e)
                        onResult(SanPopupModel.getEmpty())
                    }
            }
        }
        // loadDisposable points at the newest load, which is the only load kept in disposables.
        loadDisposable = disposable
        disposables.add(disposable)
    }
}

/*
 * Loads LUT filter assets from the shared asset container and falls back to a JSON overview
 * bundled in the app assets when the remote data is missing or fails. Each asset becomes a
 * StickerAssetState that pairs a sticker with its asset model and status. fetchLutFilters also
 * auto-downloads pending assets marked "AUTO" and then replaces the in-memory cache.
 * loadingSubject tracks that fetch, and readySubject turns true once fetchModel finishes.
 */
package unnamed

import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.makeup.MakeupViewModel
import com.linecorp.sodacam.android.kuru.sticker.AssetStickerModel
import com.linecorp.sodacam.android.kuru.sticker.DownloadedStickerModel
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.scp.CommonScpAssetHelper
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.fendezo.common.scp.ScpMenuType
import com.fendezo.common.scp.api.model.ScpResultContainer
import com.fendezo.common.scp.data.remote.ScpAssetCategoriesJson
import com.fendezo.common.scp.model.ScpAssetModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.File
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Completable
import okio.buffer
import okio.source
import io.reactivex.CompletableEmitter
import unnamed.AssetEntityMapper as ModelMapper
import io.reactivex.Single

object IphoneFilterRepository {

    /**
     * Cleared and refilled only when fetchLutFilters succeeds; cache returns this same live list
     * typed as read-only, not a copy.
     */
    private val modelCache = mutableListOf<StickerAssetState>()

    val cache: List<StickerAssetState>
        get() = modelCache

    /**
     * Built lazily on the first loadOverview call; the parameterized type is needed because the
     * generic container type is erased at runtime.
     */
    private val adapter: JsonAdapter<ScpResultContainer<ScpAssetCategoriesJson>> by lazy {
        val type = Types.newParameterizedType(ScpResultContainer::class.java, ScpAssetCategoriesJson::class.java)
        Moshi.Builder().build().adapter<ScpResultContainer<ScpAssetCategoriesJson>>(type)
    }

    /**
     * True from the moment fetchLutFilters is called until its doFinally runs.
     */
    val loadingSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    val readySubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    private var initialized = false

    /**
     * The container is initialized before the asset is requested. onErrorReturn sits before
     * doOnSuccess, so a failure still yields an empty state and still marks readySubject true; the
     * returned Single does not error from these steps.
     */
    fun fetchModel(id: Long): Single<StickerAssetState> =
        AppContainer.getInstance().assetContainer.initialize()
            .andThen(AppContainer.getInstance().assetContainer.getAsset(id))
            .map { resolveModel(id, it) }
            .onErrorReturn { emptyResult(it) }
            .doOnSuccess { markReady(it) }

    /**
     * If the id is missing from the bundled overview, first throws, and fetchModel's onErrorReturn
     * turns that into an empty state.
     */
    private fun resolveModel(id: Long, model: ScpAssetModel): StickerAssetState =
        if (model == ScpAssetModel.default) {
            // Fall back to the bundled overview entry with the requested id
            toDownloadModel(loadOverview().first { it.id == id }, isDefault = true)
        } else {
            toDownloadModel(model, isDefault = false)
        }

    private fun emptyResult(t: Throwable) = StickerAssetState.empty()
    private fun markReady(dm: StickerAssetState) { readySubject.onNext(true) }

    fun fetchLutFilters(): Single<List<StickerAssetState>> {
        loadingSubject.onNext(true)

        // materialize plus the isOnNext filter keeps every emitted category list and drops the
        // error or completion notification, so a failing source ends the stream with whatever
        // arrived instead of failing it.
        return AppContainer.getInstance().assetContainer.loadCategories(ScpMenuType.LUT_FILTER, true)
            .materialize()
            .filter { it.isOnNext }
            .map { it.value!! }
            .toList()
            .flatMap { listOfList ->
                if (listOfList.isNotEmpty() && listOfList.last().isNotEmpty()) {
                    AppContainer.getInstance().assetContainer
                        .getAssets(listOfList.last().first().assetIds)
                        .map { it to false }
                } else {
                    Single.just(loadOverview() to true)
                }
            }
            .map { (assetModels, isDefault) ->
                toDownloadModels(assetModels, isDefault)
            }
            .flatMap { dmList: List<StickerAssetState> ->
                Completable.merge(dmList.map { dm: StickerAssetState ->
                    Completable.create { e: CompletableEmitter ->
                        if (dm.isDownloadPending && dm.assetModel.downloadType == "AUTO") {
                            downloadModel(dm, object : MakeupViewModel.DownloadListener {
                                override fun onComplete(asset: ScpAssetModel) {
                                    e.onComplete()
                                }
                                override fun onFail(asset: ScpAssetModel, t: Throwable) {
                                    e.onError(t)
                                }
                            })
                        } else {
                            e.onComplete()
                        }
                    }
                }).andThen(Single.just(dmList))
                    .onErrorResumeNext { t: Throwable -> Single.just(toDownloadModels(loadOverview(), isDefault = true)) }
            }
            .doOnSuccess { list: List<StickerAssetState> ->
                modelCache.clear()
                modelCache.addAll(list)
            }
            .doFinally {
                loadingSubject.onNext(false)
                initialized = true
            }
    }

    fun toDownloadModels(assetModels: List<ScpAssetModel>, isDefault: Boolean): List<StickerAssetState> =
        assetModels.map { toDownloadModel(it, isDefault) }

    /**
     * A non-default asset is read from its asset directory and warmed in StickerCacheManager; any
     * exception while loading keeps the asset but uses SodaSticker.NULL, with the status still
     * taken from the container.
     */
    fun toDownloadModel(assetModel: ScpAssetModel, isDefault: Boolean): StickerAssetState {
        return if (!isDefault) {
            try {
                val sticker = toDownloadedSticker(assetModel)
                val downloadedSticker = sticker.sodaDownloaded
                StickerCacheManager.prepare(downloadedSticker)
                StickerCacheManager.preload(downloadedSticker)
                StickerAssetState(
                    sticker,
                    assetModel,
                    AppContainer.getInstance().assetContainer.getStickerStatus(assetModel)
                )
            } catch (e: Exception) {
                StickerAssetState(
                    SodaSticker.NULL,
                    assetModel,
                    AppContainer.getInstance().assetContainer.getStickerStatus(assetModel)
                )
            }
        } else {
            // Bundled assets get their sticker from the app assets and an available status from
            // DefaultPolicy, with the extra true flag.
            val stickerProps = toAssetSticker(assetModel)
            StickerAssetState(
                stickerProps,
                assetModel,
                DefaultPolicy.available(),
                true
            )
        }
    }

    /**
     * Categories and assets pass through the entity and model mappers, then each category's ids
     * are resolved to assets in category order. Example: a category with ids "3","1" and assets 1
     * and 3 yields asset 3 then asset 1; unknown ids are dropped and ids shared by two categories
     * appear twice. A non-numeric id or any read error gives an empty list.
     */
    fun loadOverview(): List<ScpAssetModel> {
        val assets = SodaApplication.getContext().resources.assets
        return try {
            assets.open("iphone_filter/iphone_filter_overview.json")
                .let { JsonReader.of(it.source().buffer()) }
                .use { adapter.fromJson(it) }
                ?.result
                ?.let { catContainer ->
                    catContainer.categories
                        .map { ModelMapper.toCategoryEntity(it) }
                        .map { ModelMapper.toCategoryModel(it) }
                        .let { catEntities ->
                            RemoteAssetMapper.collectAssets(catContainer)
                                .map { ModelMapper.toAssetEntity(it) }
                                .map { ModelMapper.toAssetModel(it) }
                                .let { assetEntities ->
                                    catEntities.map { cat ->
                                        cat.assetIds.mapNotNull { name ->
                                            assetEntities.firstOrNull { it.id == name.toLong() }
                                        }
                                    }.flatten()
                                }
                        }
                } ?: listOf()
        } catch (e: Exception) {
            e.printStackTrace()
            listOf()
        }
    }

    /**
     * The sticker id loaded from the folder's JSON also becomes its encryption suffix.
     */
    private fun toDownloadedSticker(s: ScpAssetModel): SodaSticker {
        val sticker = DownloadedStickerModel(SodaStickerContentType.SODA_STYLE)
            .setFolderPathAndLoadJson(CommonScpAssetHelper.getAssetDirectory(s).toString())
        sticker.isAiHair = true
        sticker.extension.packageFileExtProcessed = true
        sticker.encryptionSuffix = sticker.stickerId.toString()
        return sticker
    }

    private fun toAssetSticker(s: ScpAssetModel): SodaSticker {
        // For id 12 and version 3 this is "iphone_filter/12_3".
        val name = "iphone_filter/" + s.id + "_" + s.version
        val sticker = AssetStickerModel()
            .setFolderPathAndLoadJson(name)
        sticker.isAiHair = true
        sticker.setUseEncryptionSuffix(true)
        sticker.extension.packageFileExtProcessed = true
        sticker.encryptionSuffix = sticker.stickerId.toString()
        return sticker
    }

    fun downloadModel(model: StickerAssetState, callback: MakeupViewModel.DownloadListener) {
        // Ready assets call back immediately on the calling thread.
        if (model.assetStatus.readyStatus.ready()) {
            callback.onComplete(model.assetModel)
        } else {
            ScpHolder.downloadManager
                .queueDownload(
                    model.assetModel,
                    CommonScpAssetHelper.resourceFactory.createDownloadItem(model.assetModel),
                    object : ScpAssetPopulator {
                        override fun populate(asset: ScpAssetModel, jsonFile: File) {
                            // Nothing to populate for these assets
                        }
                    },
                    { id ->
                        model.stickerModel = toDownloadModel(model.assetModel, isDefault = false).stickerModel
                        callback.onComplete(model.assetModel)
                    },
                    { throwable ->
                        callback.onFail(model.assetModel, throwable)
                    }
                )
        }
    }

}

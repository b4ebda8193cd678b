/*
 * Loads LUT filter stickers from the remote asset repository, or, when that yields nothing or a
 * download fails, from a bundled overview JSON in the app assets. Each asset becomes an
 * IphoneModeItem, and loadFilters drives the flow: it sets the loading flag, fetches categories
 * and assets, maps them to items, auto-downloads the eligible ones, fills the cache and clears the
 * flag. Overview items are built from bundled asset folders and count as already downloaded.
 * Remote items are built from their download directory and registered with StickerSdkInitializer.
 * The cache and loading subject are shared state of this singleton, and every caller sees them.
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
import com.fendezo.common.scp.model.ScpAssetCategoryModel
import com.fendezo.common.scp.model.ScpAssetModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import com.fendezo.common.scp.data.local.element.DownloadStatus

object FilterStickerRepository {
    /**
     * Replaced as a whole after each successful loadFilters; getCachedStickers hands out this same
     * mutable list, not a copy.
     */
    private val cachedStickers = ArrayList<IphoneModeItem>()
    /**
     * Starts at false; as a BehaviorSubject it replays the latest flag to each new subscriber.
     */
    private val loadingSubject = BehaviorSubject.createDefault(false)
    /**
     * Set to true once the first loadFilters stream ends, whether it succeeded or failed.
     */
    private var loaded = false
    /**
     * Lazy, so the Moshi adapter is built once, on first use.
     */
    private val jsonAdapter by lazy { createJsonAdapter() }

    /**
     * Turns download callbacks into Completable signals, so loadFilters can wait for every
     * auto-download to finish.
     */
    private class EmitterDownloadListener(
        private val emitter: CompletableEmitter
    ) : MakeupViewModel.DownloadListener {
        override fun onComplete(asset: ScpAssetModel) {
            emitter.onComplete()
        }

        override fun onFail(asset: ScpAssetModel, t: Throwable) {
            emitter.onError(t)
        }
    }

    private fun createJsonAdapter(): JsonAdapter<ScpResultContainer<ScpAssetCategoriesJson>> {
        // The generic type must be built explicitly because of erasure, so that Moshi parses the
        // nested ScpAssetCategoriesJson payload.
        val type = Types.newParameterizedType(
            ScpResultContainer::class.java,
            ScpAssetCategoriesJson::class.java
        )
        return Moshi.Builder().build().adapter(type)
    }

    private fun getJsonAdapter(): JsonAdapter<ScpResultContainer<ScpAssetCategoriesJson>> {
        return jsonAdapter
    }

    /**
     * Converts each JSON category and asset to an entity and then to a model, and returns the
     * assets grouped by category in each category's assetIds order. Any exception, such as a
     * missing file or bad JSON, yields an empty list.
     */
    fun loadOverview(): List<ScpAssetModel> {
        val assetManager = SodaApplication.getContext().resources.assets

        try {
            val inputStream = assetManager.open("iphone_filter/iphone_filter_overview.json")
            val scpAssetResultObject = inputStream.use { stream ->
                getJsonAdapter().fromJson(
                    JsonReader.of(stream.asSource().buffered())
                )
            }

            val categoryDao = mutableListOf<AssetMainCategoryDao>()
            val assets = mutableListOf<AssetDao>()

            // Since apply returns its receiver, the elvis branch runs only when the parse result
            // or its data is null.
            scpAssetResultObject?.data?.apply {
                categoryDao.addAll(categories.map { AssetMapper.toCategoryEntity(it) })
                assets.addAll(RemoteAssetMapper.extractAssets(this).map { AssetMapper.toAssetEntity(it) })
            } ?: return listOf()

            val daoCategories = categoryDao.map { AssetMapper.toCategoryModel(it) }
            val daoAssets = assets.map { AssetMapper.toAssetModel(it) }

            // Ids with no matching asset are dropped, and shared ids repeat; for example,
            // categories [3,1] and [1,9] with assets 1 and 3 give [3,1,1].
            return daoCategories.map {
                it.assetIds.mapNotNull { assetId ->
                    daoAssets.find { asset -> asset.id == assetId }
                }
            }.flatten()
        } catch (e: Exception) {
            e.printStackTrace()
            return listOf()
        }
    }

    fun getCachedStickers(): List<IphoneModeItem> {
        return cachedStickers
    }

    /**
     * Initializes the repository before the lookup. An empty model means the id is unknown
     * remotely, so the bundled overview entry is used instead.
     */
    fun getSticker(id: Long): Single<IphoneModeItem> {
        val scpAssetManager = ScpAssetManagers.instance

        return scpAssetManager.assetRepository().initialize().andThen(
            scpAssetManager.assetRepository().getAsset(id)
        ).map { asset ->

            if (asset == ScpAssetModel.default) {
                // first throws if the id is not in the overview either, and that error, like any
                // other, becomes IphoneModeItem.empty().
                return@map toStickerItem(loadOverview().first { it.id == id }, true)
            } else {
                return@map toStickerItem(asset, false)
            }
        }.onErrorReturn { IphoneModeItem.empty() }
    }

    fun getLoadingSubject(): BehaviorSubject<Boolean> {
        return loadingSubject
    }

    fun loadFilters(): Single<List<IphoneModeItem>> {
        // Emitted as soon as this is called, before anyone subscribes.
        loadingSubject.onNext(true)

        // materialize plus the isOnNext filter collects every category emission and swallows a
        // source error, so the flatMap below still runs with whatever arrived before the error.
        return ScpAssetManagers.instance.assetRepository().loadCategories(
            ScpMenuType.LUT_FILTER,
            true
        ).materialize()
            .filter { it.isOnNext }.map { it.value!! as List<ScpAssetCategoryModel> }.toList()
            .flatMap { categories: List<List<ScpAssetCategoryModel>> ->
                if ((categories.isEmpty() || categories.last().isEmpty())) {
                    // The true flag makes toStickerItems build bundled-folder items that need no
                    // download.
                    Single.just(loadOverview() to true)
                } else {
                    // Only the first category of the most recent emission is used.
                    val assetIds = categories.last().first().assetIds
                    // The false flag makes each asset go through the download-directory builder.
                    ScpAssetManagers.instance.assetRepository().getAssets(assetIds).map { assets -> assets to false }
                }
            }.map { (fetchedAssets, shouldUseFallback) ->
                toStickerItems(fetchedAssets, shouldUseFallback)
            }
            .flatMap { stickers ->
                val downloadTasks = stickers.map { sticker ->
                    Completable.create { emitter ->
                        if (sticker.needsDownload && sticker.rawAsset.downloadType == "AUTO") {
                            // Only items that still need a download and are marked AUTO are
                            // fetched; all others complete at once.
                            download(sticker, EmitterDownloadListener(emitter))
                        } else {
                            emitter.onComplete()
                        }
                    }
                }

                // If any auto-download fails, the whole result is replaced by overview items
                // instead of a partial list.
                Completable.merge(downloadTasks)
                    .andThen(Single.just(stickers))
                    .onErrorResumeNext { _ ->
                        Single.just(toStickerItems(loadOverview(), true))
                    }
            }
            .doOnSuccess { stickers ->
                cachedStickers.clear()
                // Runs after the clear, so the cache never mixes old and new results.
                cachedStickers.addAll(stickers)
            }.doFinally {
                // doFinally runs on success, error or dispose, so the loading flag is always
                // reset.
                loadingSubject.onNext(false)
                loaded = true
            }
    }

    /**
     * Overview items are marked completed and skip SDK registration. Otherwise the sticker is
     * built from the download directory and prepared and registered with StickerSdkInitializer.
     */
    fun toStickerItem(assetModel: ScpAssetModel, isOverview: Boolean): IphoneModeItem {
        if (isOverview) {
            return IphoneModeItem(
                sticker = assetModel.buildAssetSticker(),
                rawAsset = assetModel,
                downloadStatus = DownloadStatus.completed(),
                isOverview = true,
            )
        }

        return try {
            val sticker = assetModel.buildDownloadedSticker()

            val sodaDownloaded = sticker.sodaDownloaded
            StickerSdkInitializer.prepare(sodaDownloaded)
            StickerSdkInitializer.register(sodaDownloaded)

            IphoneModeItem(
                sticker = sticker,
                rawAsset = assetModel,
                downloadStatus = ScpAssetManagers.instance.assetRepository().getDownloadStatus(assetModel),
            )
        } catch (e: Exception) {
            // Any failure keeps the raw asset and its real download status but uses
            // SodaSticker.NULL, so download can still run and rebuild the sticker later.
            IphoneModeItem(
                sticker = SodaSticker.NULL,
                rawAsset = assetModel,
                downloadStatus = ScpAssetManagers.instance.assetRepository().getDownloadStatus(assetModel),
            )
        }
    }

    fun toStickerItems(assetModels: List<ScpAssetModel>, isOverview: Boolean): List<IphoneModeItem> {
        return assetModels.map { toStickerItem(it, isOverview) }
    }

    private fun ScpAssetModel.buildAssetSticker(): SodaSticker {
        // For example, id 12 and version 3 give the folder "iphone_filter/12_3".
        val path = "iphone_filter/${id}_${version}"

        return AssetStickerModel().setFolderPathAndLoadJson(path).apply {
            this.isAiHair = true
            this.setUseEncryptionSuffix(true)
            this.extension.packageFileExtProcessed = true
            this.encryptionSuffix = stickerId.toString()
        }
    }

    private fun ScpAssetModel.buildDownloadedSticker(): SodaSticker {
        val model = DownloadedStickerModel(SodaStickerContentType.SODA_STYLE)
        val path = CommonScpAssetHelper.getAssetDirectory(this)
        val sticker = model.setFolderPathAndLoadJson(path.toString()).apply {
            this.isAiHair = true
            this.extension.packageFileExtProcessed = true
            this.encryptionSuffix = stickerId.toString()
        }
        return sticker
    }

    /**
     * When the status is already ready, the callback fires synchronously without downloading.
     * Otherwise the asset is fetched into the repository's download directory.
     */
    fun download(model: IphoneModeItem, callback: MakeupViewModel.DownloadListener) {
        if (model.downloadStatus.state.ready()) {
            callback.onComplete(model.rawAsset)
        } else {
            val listener = PopulateCallback()

            ScpAssetManagers.instance.downloader().download(model.rawAsset,
                CommonScpAssetHelper.pathProvider().getDownloadDir(model.rawAsset), listener,
                { _ ->
                    // Reload the sticker from the freshly downloaded files.
                    model.sticker = toStickerItem(model.rawAsset, false).sticker
                    // Fires only after the sticker is swapped in, so callers and the shared cache
                    // see the rebuilt sticker.
                    callback.onComplete(model.rawAsset)
                }) { callback.onFail(model.rawAsset, it) }
        }
    }

    private class PopulateCallback : AssetPopulateListener {
        override fun populate(asset: ScpAssetModel, jsonFile: File) {
            // Nothing to populate for filter assets.
        }
    }
}

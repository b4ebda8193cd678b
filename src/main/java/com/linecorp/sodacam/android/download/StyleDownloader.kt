/*
 * Downloads a style archive, unpacks it to a local directory and makes sure every asset listed in
 * its JSON descriptor is available. The archive step runs first; only on success is the directory
 * scanned and each listed asset checked. Assets missing from the bulk fetch are resolved one at a
 * time, with a chosen version, and downloaded when not yet ready. All work is chained as RxSingle
 * steps, so nothing runs until the result is subscribed to.
 */
package com.linecorp.sodacam.android.download

import com.linecorp.exception.AssetInfoInvalidException
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.sodacam.android.kuru.sticker.LensSticker
import com.linecorp.sodacam.android.kuru.style.StickerItemHelper
import com.linecorp.sodacam.android.scp.LensEditorScpAssetHelper
import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.common.scp.model.StickerReadyStatus
import java.io.File
import java.util.concurrent.Callable
import unnamed.ZipDownloader2 as ArchiveDownloader
import io.reactivex.Single as RxSingle
import unnamed.ScpHolder
import unnamed.SimpleProcessCallback as v05

class StyleDownloader {
    
    /**
     * Holds the published version, keyed by asset name, for every asset whose pinned version was
     * replaced by the published one.
     */
    private val assetVersions = HashMap<String?, Int>()
     
    /**
     * Emits true with the asset ids when the archive step succeeds, or false with an empty list
     * otherwise.
     */
    fun downloadFileAndUnZip(serverFileUri: String, localFileUri: String,
                                    password: String, withStatusCheck: Boolean): RxSingle<Pair<Boolean, List<Long>>> {

        return RxSingle.fromCallable(Callable { ArchiveDownloader.downloadAndUnzip(serverFileUri, localFileUri, password, withStatusCheck) })
            .flatMap { success ->
                if (success) {
                    downloadAssets(File(localFileUri))
                        .map { assetIds -> Pair(true, assetIds) }
                } else {
                    RxSingle.just(Pair(false, listOf()))
                }
            }
    }

    fun downloadAssets(dir: File): RxSingle<List<Long>> {
        // Uses the first file whose name contains ".json". A null from listFiles or the lack of
        // such a file leaves assetInfos null.
        val assetInfos = dir.listFiles()
            ?.firstOrNull{ it.name.contains(".json") }
            ?.let{ StickerItemHelper.extractAssetIds(it) }

        // A null or empty id list emits an empty list without contacting the container.
        return if (assetInfos.isNullOrEmpty()) {
            RxSingle.just(listOf())
        } else {
            // Ids that come back in the bulk result count as handled. Only the ids left out of it
            // are fetched one by one below.
            ScpHolder.container
                .getUnpublishedAssetIds(
                    assetInfos.map { it.id },
                    KuruEngineWrapper.getCurrentEngineVersion()
                )
                .flatMap { unpublished ->
                    val missedAssets = assetInfos.filter { it.id !in unpublished }
                    if (missedAssets.isEmpty()) {
                        RxSingle.just(unpublished)
                    } else {
                        missedAssets.map { assetInfo ->
                            ScpHolder.container
                                .getAsset(assetInfo.id)
                                .flatMap { fetchedAsset ->
                                    if (fetchedAsset == ScpAssetModel.default) {
                                        // An empty model fails the whole chain with
                                        // AssetInfoInvalidException, so no ids are emitted.
                                        RxSingle.error(AssetInfoInvalidException())
                                    } else {
                                        // Fall back to the published version when the style pins none or a newer one
                                        val assetModel: ScpAssetModel
                                        // Example: a pinned version of 0 or 5 against published
                                        // version 3 gives 3, while a pinned version of 2 gives 2.
                                        // The pinned Long is narrowed with toInt.
                                        if (assetInfo.version == 0L || assetInfo.version.toInt() > fetchedAsset.version) {
                                            assetVersions[fetchedAsset.name] = fetchedAsset.version
                                            assetModel = ScpAssetModel(fetchedAsset, fetchedAsset.version)
                                        } else {
                                            assetModel = ScpAssetModel(fetchedAsset, assetInfo.version.toInt())
                                        }

                                        // blockingGet waits for the status check on the current
                                        // thread before a download is decided.
                                        val status = ScpHolder.container.getAssetRecord(assetModel).readyStatus
                                        if (!status.ready()) {
                                            // The task gets its local and server paths from the
                                            // shared path provider.
                                            RxSingle.just(LensSticker(assetModel))
                                                .map { sticker ->
                                                    ScpHolder.downloadManager.createDownloaderTask(assetModel,
                                                        LensEditorScpAssetHelper.factory.createDownloadItem(assetModel),
                                                        LensEditorScpAssetHelper.factory.createPopulator(assetModel),
                                                        object : v05() {
                                                            // Left empty on purpose, because completion is
                                                            // detected through waitUntil below.
                                                            override fun onComplete(asset: ScpAssetModel) {
                                                            }

                                                        })
                                                }
                                                .flatMap { assetTask ->
                                                    assetTask.start()
                                                    // The id is emitted only after the task reports
                                                    // READY_EXCLUDED_IN_MY.
                                                    assetTask.waitUntil(StickerReadyStatus.READY_EXCLUDED_IN_MY)
                                                        .andThen(RxSingle.just(assetInfo.id))
                                                }
                                        } else {
                                            // Assets that are already ready skip the download and
                                            // pass their id straight on.
                                            RxSingle.just(assetInfo.id)
                                        }
                                    }
                                }
                        // Once every missing asset is ready, emit the unpublished ids
                        }.run { RxSingle.zip(this) { unpublished } }
                    }
                }
        }
    }
    

}

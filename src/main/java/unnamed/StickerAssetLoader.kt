/*
 * Downloads a sticker package, reads the asset references from the first JSON file in its
 * directory and makes sure each referenced asset is on the device before reporting ids.
 * downloadAndExtract runs the download when subscribed, and only on success hands the local path
 * to extractStickerIds. That method asks the asset repository which ids are unpublished for the
 * current engine version. It then fetches every remaining asset, picks a version for it and, when
 * it is not yet ready, downloads it, all in parallel through Single.zip. Any asset that comes back
 * as the default model fails the whole Single with AssetInfoInvalidException.
 */
package unnamed

import com.linecorp.exception.AssetInfoInvalidException
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.sodacam.android.kuru.sticker.LensSticker
import com.linecorp.sodacam.android.kuru.style.StickerItemHelper
import com.linecorp.sodacam.android.scp.LensEditorScpAssetHelper
import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.common.scp.model.StickerReadyStatus
import io.reactivex.Single
import java.io.File
import unnamed.ZipDownloader2 as DownloadHelper
import unnamed.SimpleProcessCallback as AssetDownloadCallback

class StickerAssetLoader {
    private val services = AppServices.stickerServices()
    /**
     * Server versions keyed by asset id, written only when a reference has no usable version of
     * its own; entries persist for the life of this loader.
     */
    private val assetVersions = HashMap<Long, Int>()

    fun downloadAndExtract(
        serverFileUri: String, localFileUri: String, password: String, isVipContent: Boolean,
    ): Single<kotlin.Pair<Boolean, List<Long>>> {
        // fromCallable defers the blocking download until subscription; a false result yields
        // (false, empty list) without scanning the directory.
        return Single.fromCallable { DownloadHelper.downloadAndUnzip(serverFileUri, localFileUri, password, isVipContent) }
            .flatMap { success ->
                if (success) {
                    extractStickerIds(File(localFileUri))
                        .map { true to it }
                } else Single.just(false to emptyList<Long>())
            }
    }

    fun extractStickerIds(dir: File): Single<List<Long>> {
        // listFiles returns null when the path is not a readable directory, which falls through to
        // the empty result; only the first .json match is used.
        val jsonFile =
            dir.listFiles()?.firstOrNull { it.name.endsWith(".json") }
        val assetRefs = jsonFile?.let { StickerItemHelper.extractAssetIds(it) }
        if (assetRefs.isNullOrEmpty()) {
            return Single.just(emptyList())
        }
        return services.assetRepository().getUnpublishedAssetIds(assetRefs.map { it.id }, KuruEngineWrapper.getCurrentEngineVersion())
            .flatMap { unpublished ->
                val pending = assetRefs.filterNot { unpublished.contains(it.id) }
                if (pending.isEmpty()) {
                    Single.just(unpublished)
                } else {
                    val statusSingles = pending.map { assetRef ->
                        services.assetRepository().getAsset(assetRef.id)
                            .flatMap { asset ->
                                if (asset == ScpAssetModel.default) {
                                    Single.error<Long>(AssetInfoInvalidException())
                                } else {
                                    // A reference version is kept only when it is set and not
                                    // newer than the server's: ref 3 against server 5 uses 3,
                                    // while ref 0 or ref 7 against server 5 uses 5.
                                    val target = if (assetRef.version != 0L && assetRef.version.toInt() <= asset.version) {
                                        ScpAssetModel(asset, assetRef.version.toInt())
                                    } else {
                                        assetVersions[asset.id] = asset.version
                                        ScpAssetModel(asset, asset.version)
                                    }
                                    if (services.assetRepository().getAssetRecord(target).readyStatus.ready()) {
                                        Single.just(assetRef.id)
                                    } else {
                                        Single.just(LensSticker(target))
                                            .map { sticker ->
                                                val editorAssetHelper = LensEditorScpAssetHelper
                                                services.downloader().createDownloaderTask(
                                                    target,
                                                    editorAssetHelper.factory.createDownloadItem(target),
                                                    editorAssetHelper.factory.createPopulator(target),
                                                    EmptyCompleteCallback()
                                                )
                                            }
                                            .flatMap { task ->
                                                task.start()
                                                task.waitUntil(StickerReadyStatus.READY_EXCLUDED_IN_MY)
                                                    .andThen(Single.just(assetRef.id))
                                            }
                                    }
                                }
                            }
                    }
                    Single.zip(statusSingles) { unpublished }
                }
            }
    }

    private class EmptyCompleteCallback : AssetDownloadCallback() {
        override fun onComplete(asset: ScpAssetModel) {
            // do nothing
        }
    }
}

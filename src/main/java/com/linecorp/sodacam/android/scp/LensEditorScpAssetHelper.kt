/*
 * Singleton that turns SCP asset models into download parameters and loads downloaded lens
 * stickers from their JSON files. The factory delegates to buildDownloadTask and createPopulator,
 * and the populator routes through populateLensSticker into populateDownloaded. setBaseUrl should
 * run before buildDownloadTask, because the URLs are built from baseUrl at call time. Parsed
 * stickers are stored in downloadedCache keyed by id and version, and invalidate removes entries
 * from it.
 */
package com.linecorp.sodacam.android.scp

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.linecorp.b612.android.stickerlist.domain.BooleanJsonDeserializer
import com.fendezo.sticker.model.sticker.DownloadedSticker
import com.linecorp.kale.android.camera.shooting.sticker.ResultContainer
import com.linecorp.sodacam.android.kuru.sticker.LensSticker
import com.linecorp.sodacam.android.kuru.style.StickerItemHelper
import com.fendezo.common.scp.model.ScpAssetModel
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import unnamed.AssetInfo
import unnamed.AssetReference
import unnamed.IdGenerator as AssetKeyPrefix
import unnamed.CacheReleaser
import unnamed.StickerResourceFactory as ScpAssetFactory
import unnamed.ScpAssetPopulator
import unnamed.StickerAssetParams
import unnamed.StickerCacheManager

/**
 * SCP asset helper for the LensEditor module.
 */
object LensEditorScpAssetHelper {
    /**
     * Empty until setBaseUrl is called; read on every buildDownloadTask call.
     */
    private var baseUrl = ""

    /**
     * Concurrent map so cache writes and invalidations from different threads do not corrupt it.
     */
    private val downloadedCache = ConcurrentHashMap<AssetInfo, DownloadedSticker>()

    /**
     * Factory that builds download tasks and populators for lens assets.
     */
    val factory: ScpAssetFactory = object : ScpAssetFactory {
        override fun createDownloadItem(asset: ScpAssetModel): StickerAssetParams =
            this@LensEditorScpAssetHelper.buildDownloadTask(asset)

        override fun createPopulator(asset: ScpAssetModel): ScpAssetPopulator =
            this@LensEditorScpAssetHelper.createPopulator()
    }

    /**
     * Prepare a StickerAssetParams from an ScpAssetModel.
     */
    fun buildDownloadTask(asset: ScpAssetModel): StickerAssetParams = StickerAssetParams(
        orderId = AssetKeyPrefix.nextId() + asset.version + "_" + asset.id,
        downloadDirectory = File(StickerItemHelper.getLensAssetDirPath(asset.id, asset.version)),
        jsonFile = getJsonFile(asset),
        downloadUrl = baseUrl + "sticker/asset/" + asset.id + "/" + asset.id + "_" + asset.version + ".zip",
        downloadFallbackUrl = baseUrl + "sticker/asset/" + asset.id + "/" + asset.thumbnail,
    )

    /**
     * Create a populator that loads a downloaded lens asset from its JSON file.
     */
    fun createPopulator(): ScpAssetPopulator = object : ScpAssetPopulator {
        override fun populate(asset: ScpAssetModel, jsonFile: File) {
            this@LensEditorScpAssetHelper.populateLensSticker(asset, jsonFile)
        }
    }

    /**
     * Get the expected JSON file for an asset.
     */
    fun getJsonFile(asset: ScpAssetModel): File = File(StickerItemHelper.lensAssetBaseDir + "/" + asset.id + "/" + asset.version + "/" + asset.id + ".json")

    /**
     * Set SCP server base URL.
     */
    fun setBaseUrl(url: String) {
        baseUrl = url
    }

    /** Drops the parsed sticker cached for this asset version, so the next populate reads its files anew. */
    fun invalidate(reference: AssetReference) {
        // The version is converted to Int so the key matches the AssetInfo built from the asset's
        // id and version in populateDownloaded.
        downloadedCache.remove(AssetInfo(reference.id, reference.version.toInt()))
    }

    private fun populateLensSticker(model: ScpAssetModel, json: File) {
        populateDownloaded(LensSticker(model), json)
    }

    /**
     * Returns no cached sticker, so the JSON file is parsed again on every populate.
     */
    fun findDownloaded(assetInfo: AssetInfo): DownloadedSticker? = null

    fun populateDownloaded(lensSticker: LensSticker, jsonFile: File) {
        val info = AssetInfo(lensSticker.asset.id, lensSticker.asset.version)

        // Local download types reuse the sticker the LensSticker already holds and skip reading
        // any file.
        val downloaded = if (lensSticker.downloadType.isLocal) {
            lensSticker.downloadedSticker
        } else {
            findDownloaded(info) ?: run {
                // Reads the file and parses it with Gson as a ResultContainer wrapper, using
                // BooleanJsonDeserializer for Boolean values; read or parse errors propagate out
                // of populate.
                val json = CacheReleaser.readFile(jsonFile.absolutePath)
                val d = GsonBuilder()
                    .registerTypeAdapter(object : TypeToken<Boolean>() {}.getType(), BooleanJsonDeserializer())
                    .create()
                    .fromJson<ResultContainer<DownloadedSticker>>(json, object : TypeToken<ResultContainer<DownloadedSticker>>() {}.getType())
                    .result
                // A null result is not cached, and it leaves the sticker unloaded below.
                if (d != null) cacheDownloaded(info, d)
                d
            }
        }

        // With no sticker, nothing is registered and the folder path is not set.
        downloaded?.also {
            registerSticker(it)
            // Runs after prepare and register on StickerCacheManager, and before the LensSticker
            // loads its JSON from the id/version folder.
            it.populate()
            lensSticker.setFolderPathAndLoadJson(StickerItemHelper.lensAssetBaseDir + "/" + lensSticker.stickerId + "/" + lensSticker.asset.version)
        }
    }

    private fun registerSticker(sticker: DownloadedSticker?) {
        sticker?.also {
            StickerCacheManager.prepare(it)
            StickerCacheManager.register(it)
        }
    }

    private fun cacheDownloaded(key: AssetInfo, sticker: DownloadedSticker) {
        downloadedCache[key] = sticker
    }
}

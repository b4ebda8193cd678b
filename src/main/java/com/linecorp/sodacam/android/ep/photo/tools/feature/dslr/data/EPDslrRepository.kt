/*
 * Supplies the render configuration for a single sticker asset and forwards event requests to a
 * remote source. getRenderInfo resolves the asset through getDslrSticker, which tries an in-memory
 * cache, then local assets, then a remote fetch, and records the asset's status policy. The
 * generator then builds the config. Its listener reads and writes readyStatusMap through
 * queryReadyStatus and updateReadyStatus. Status changes are published on readyStatusFlow and
 * saved once downloading stops.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.data

import android.util.Log
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventRequest
import com.linecorp.sodacam.android.ep.model.EPCommonError
import com.linecorp.sodacam.android.ep.photo.data.EPScpGenerator
import com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.data.remote.EPDslrRemoteSource
import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.common.scp.model.StickerReadyStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import unnamed.AppContainer
import unnamed.AssetFileManager
import unnamed.AssetInfo
import unnamed.BasicScpGenerator
import unnamed.JsonDirConfig
import unnamed.DefaultPolicy
import unnamed.DispatcherProvider
import unnamed.DslrResult
import unnamed.GeneratorListener
import unnamed.OperationResult
import unnamed.ServiceType
import unnamed.StickerAssetContainer

class EPDslrRepository (
    private val remoteSource: EPDslrRemoteSource
) {
    companion object {
        /**
         * The getter runs on every access, so the id follows the debug setting at the moment it is
         * read: one id when the setting is on, another otherwise.
         */
        private val stickerId: Long
            get() {
                return if (unnamed.DebugSettings.isDebug()) {
                    142013L
                } else {
                    142014L
                }
            }
    }

    private val readyStatusManager = BasicScpGenerator(
        AssetFileManager.DEFAULT,
        object : GeneratorListener {
            override fun getReadyStatus(stickerId: Long, type: Int): StickerReadyStatus {
                return queryReadyStatus(stickerId, type)
            }

            override fun onReadyStatusChanged(stickerId: Long, readyStatus: StickerReadyStatus) {
                updateReadyStatus(stickerId, readyStatus)
            }
        }
    )
    private val service: StickerAssetContainer by lazy { AppContainer.getInstance().stickerAssetContainer() }
    private val assetCache: MutableMap<Long, ScpAssetModel> = mutableMapOf()
    private val readyStatusMap: MutableMap<Long, DefaultPolicy> = mutableMapOf()
    /**
     * With replay = 1, a new collector gets the latest map at once. Every emit passes the same
     * mutable map instance.
     */
    private val readyStatusFlow: MutableSharedFlow<Map<Long, DefaultPolicy>> = MutableSharedFlow(replay = 1)
    private val scope = CoroutineScope(DispatcherProvider.background())

    init {
        // Publish the initial status map
        scope.launch {
            readyStatusFlow.emit(readyStatusMap)
        }
    }

    private suspend fun getDslrSticker(): ScpAssetModel? {
        return withContext(DispatcherProvider.background()) {
            // A cache hit returns early, skipping both lookups and the status refresh.
            assetCache[stickerId]?.let { return@withContext it }
            val ids = listOf(stickerId)
            // runCatching turns any exception from either lookup into null, so a failed fetch is
            // treated the same as an asset that does not exist.
            val asset: ScpAssetModel? =
                runCatching {
                    // Use the second lookup when the first one yields nothing
                    val sticker = service.getLocalAssets(ids).await()?.firstOrNull()
                        ?: service.fetchAssets(ids).await()?.firstOrNull()
                    sticker
                }.getOrNull()
            if (asset != null) {
                assetCache[asset.id] = asset
                // Storing the policy here lets later queryReadyStatus calls answer from the map
                // without asking the service.
                readyStatusMap[asset.id] = service.getStickerStatus(asset)
            }
            asset
        }
    }

    private fun queryReadyStatus(stickerId: Long, type: Int): StickerReadyStatus {
        // Checks the map first. On a miss it asks the service and caches the result only if one is
        // found. Otherwise it returns INITIAL without caching, so the next call asks the service
        // again.
        readyStatusMap[stickerId]?.let {
            return it.readyStatus()
        }
        val key = AssetInfo(stickerId, type)
        val status = service.findStickerStatus(key)
        status?.let { readyStatusMap[stickerId] = it }
        return status?.readyStatus() ?: StickerReadyStatus.INITIAL
    }

    private fun updateReadyStatus(stickerId: Long, readyStatus: StickerReadyStatus) {
        // A status for an id with no cached policy is dropped: no map update, no emission and no
        // save.
        val policy = readyStatusMap[stickerId] ?: return
        policy.changeReadyStatus(readyStatus)
        readyStatusMap[stickerId] = policy
        scope.launch {
            readyStatusFlow.emit(readyStatusMap)
            // While the status reports downloading, changes are only emitted. The policy is saved
            // once the status leaves the downloading state.
            if (!readyStatus.downloading()) {
                service.saveStickerStatus(policy).await()
            }
        }
    }

    suspend fun getRenderInfo(): OperationResult<JsonDirConfig> {
        return withContext(DispatcherProvider.background()) {
            val asset = getDslrSticker()
            // A missing asset, whether caused by an exception or by empty results, is reported as
            // NETWORK_DISCONNECT.
            if (null == asset) {
                Log.e("dslr_repo", "getRenderInfo asset is Null!")
                return@withContext OperationResult.ErrorResult(EPCommonError.NETWORK_DISCONNECT)
            }
            val videoMimeType = service.mediaConfig().videoMimeType()
            val generator: EPScpGenerator<JsonDirConfig> = readyStatusManager
            val renderInfo = generator.generate(asset, videoMimeType)
            // A null config from the generator is reported with the same NETWORK_DISCONNECT error
            // as a missing asset.
            if (null == renderInfo) {
                Log.e("dslr_repo", "getRenderInfo renderInfo is Null!")
                return@withContext OperationResult.ErrorResult(EPCommonError.NETWORK_DISCONNECT)
            }
            OperationResult.SuccessResult(renderInfo)
        }
    }

    suspend fun requestDslr(request: SimpleEventRequest) : OperationResult<DslrResult> {
        return withContext(DispatcherProvider.background()) {
            // Only moves the remote call onto the background dispatcher; the result is returned
            // unchanged.
            remoteSource.requestDslr(request)
        }
    }
}

/*
 * Resolves the AI flash sticker asset and turns it into render info for the caller.
 * loadSodaSticker asks getAiFlashSticker for an asset; on a cache miss, loadOverview tries cached
 * categories, then the network, then loads statuses. Along the way it moves the public state
 * through LOADING, SUCCESS or FAILED. Asset models, the chosen content and per-asset status
 * policies live in in-memory maps. The generator's callbacks read and update statusCache, and that
 * map is pushed through updateFlow after status loads and ready-status changes.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.data

import android.util.Log
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.model.EPAiFlashError
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.model.EPAiFlashState
import com.fendezo.common.scp.ScpMenuType
import com.fendezo.common.scp.model.ScpAssetCategoryModel
import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.common.scp.model.StickerReadyStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.coroutines.withContext
import unnamed.AiFlashScpGenerator
import unnamed.AppContainer
import unnamed.AssetInfo
import unnamed.DefaultPolicy
import unnamed.DispatcherProvider
import unnamed.ErrorInfo as EnhanceErrorType
import unnamed.GeneratorListener
import unnamed.NetworkUtil
import unnamed.OperationResult
import unnamed.StickerRenderInfo as RenderInfo
import unnamed.ScpFileManager
import unnamed.StickerAssetContainer

class EPAiFlashRepository {
    /**
     * The generator calls back into this repository: ready-status lookups go to queryReadyStatus
     * and changes go to updateReadyStatus, both backed by statusCache.
     */
    private val statusListener = AiFlashScpGenerator(ScpFileManager, object : GeneratorListener {
        override fun getReadyStatus(assetId: Long, type: Int): StickerReadyStatus {
            return queryReadyStatus(assetId, type)
        }

        override fun onReadyStatusChanged(assetId: Long, status: StickerReadyStatus) {
            updateReadyStatus(assetId, status)
        }
    })

    /**
     * Background scope for fire-and-forget work (the initial emit and status saves), not tied to
     * any caller's lifetime.
     */
    private val scope: CoroutineScope = CoroutineScope(DispatcherProvider.background())

    /**
     * The container is resolved on the first getScpApi call, not at construction.
     */
    private val scpApi: Lazy<StickerAssetContainer> = lazy { createScpApi() }

    private val mutableState = MutableStateFlow<EPAiFlashState>(EPAiFlashState.NONE)
    val state: StateFlow<EPAiFlashState> = mutableState.asStateFlow()

    private val categoriesFlow = MutableStateFlow<List<ScpAssetCategoryModel>>(emptyList())
    private val categories: StateFlow<List<ScpAssetCategoryModel>> = categoriesFlow.asStateFlow()

    /**
     * Holds only the "contentVip" key: the first asset of the first non-empty category, which
     * getAiFlashSticker returns directly when present.
     */
    private val contentCache = mutableMapOf<String, ScpAssetModel>()
    private val assetModels = mutableMapOf<Long, ScpAssetModel>()
    /**
     * Maps asset id to its status policy; the same mutable map instance is what updateFlow emits,
     * so collectors observe later in-place changes too.
     */
    private val statusCache = mutableMapOf<Long, DefaultPolicy>()
    /**
     * replay = 1 lets a collector that subscribes late still get the latest map.
     */
    private val updateFlow = MutableSharedFlow<Map<Long, DefaultPolicy>>(replay = 1)

    /**
     * Emits the still-empty map so the replay slot holds a value before any load finishes.
     */
    init {
        scope.launch {
            updateFlow.emit(statusCache)
        }
    }

    /**
     * Fails either when no asset can be resolved or when the generator returns null; the error
     * kind then depends on connectivity at that moment.
     */
    suspend fun loadSodaSticker(): OperationResult<RenderInfo> {
        return withContext(DispatcherProvider.background()) {

            val asset = when (val res = getAiFlashSticker()) {
                is OperationResult.ErrorResult -> return@withContext OperationResult.ErrorResult(res.error)
                is OperationResult.SuccessResult -> res.data
            }

            val s1 = getScpApi().cdnPrefix()
            val renderInfo = statusListener.generate(asset, s1)

            if (renderInfo == null) {
                Log.e("ai_flash_repo", "getRenderInfo renderInfo is Null!")
                OperationResult.ErrorResult(resolveError())
            } else {
                OperationResult.SuccessResult(renderInfo)
            }
        }
    }

    /**
     * Example: offline with a usable cache leaves state SUCCESS and loads statuses, yet returns
     * ErrorResult(NetworkError), so getAiFlashSticker reports the error on this call.
     */
    private suspend fun loadOverview(): OperationResult<Unit> {
        return withContext(DispatcherProvider.background()) {
            try {
                var errorType: EnhanceErrorType? = null

                if (loadCacheAiFlash()) {
                    mutableState.value = EPAiFlashState.SUCCESS
                }

                // Starts from the cache outcome, but when online the network outcome replaces it,
                // so a failed network load ends in FAILED even after a cache hit.
                var isLoadedOverview = state.value.isSuccess
                if (!NetworkUtil.isConnected()) {
                    errorType = EPAiFlashError.NetworkError
                } else {
                    // LOADING is shown only when nothing came from the cache, avoiding a flash
                    // over cached content.
                    if (!isLoadedOverview) {
                        mutableState.value = EPAiFlashState.LOADING
                    }
                    isLoadedOverview = loadAiFlash()
                }

                if (isLoadedOverview) {
                    loadStatus()
                    mutableState.value = EPAiFlashState.SUCCESS
                } else {
                    mutableState.value = EPAiFlashState.FAILED
                }

                if (errorType == null) {
                    OperationResult.SuccessResult(Unit)
                } else {
                    OperationResult.ErrorResult(errorType)
                }
            } catch (e: Exception) {
                // Any exception ends in FAILED, and the error kind is chosen by current
                // connectivity.
                mutableState.value = EPAiFlashState.FAILED
                OperationResult.ErrorResult(resolveError())
            }
        }
    }

    /**
     * Stored statuses go in first. Then each known asset without a stored status, or whose model
     * fails isDownloadable, gets a fresh DefaultPolicy.
     */
    private suspend fun loadStatus() {
        getScpApi().loadStatuses().await()?.forEach { model ->
            statusCache[model.getId()] = model
        }

        for (model in assetModels.values) {
            if (statusCache.containsKey(model.id) && ScpFileManager.isDownloadable(model)) {
                continue
            }

            statusCache[model.id] = DefaultPolicy(model)
        }

        updateFlow.emit(statusCache)
    }

    /**
     * Ids missing from statusCache are ignored. Otherwise the policy is changed in place,
     * re-emitted, and saved only once the status is no longer downloading.
     */
    private fun updateReadyStatus(assetId: Long, readyStatus: StickerReadyStatus) {
        val status = statusCache[assetId] ?: return

        status.setStatus(readyStatus)
        statusCache[assetId] = status

        scope.launch {
            updateFlow.emit(statusCache)

            if (!readyStatus.downloading()) {
                getScpApi().saveStickerStatus(status).await()
            }
        }
    }

    private fun createScpApi(): StickerAssetContainer {
        return AppContainer.getInstance().stickerAssetContainer()
    }

    private suspend fun getAiFlashSticker(): OperationResult<ScpAssetModel> {
        return withContext(DispatcherProvider.background()) {
            val contentModel = contentCache["contentVip"]

            return@withContext if (contentModel != null) {
                OperationResult.SuccessResult(contentModel)
            } else {
                try {
                    // After a successful overview, loadModel2 re-reads the chosen asset through
                    // the container rather than using the category listing's copy.
                    when (val result = loadOverview()) {
                        is OperationResult.SuccessResult -> loadModel2()
                        is OperationResult.ErrorResult -> OperationResult.ErrorResult(result.error)
                    }
                } catch (e: Throwable) {
                    OperationResult.ErrorResult(resolveError())
                }
            }
        }
    }

    private fun getScpApi(): StickerAssetContainer {
        return scpApi.value
    }

    /**
     * NetworkError when offline; every other failure is reported as DownloadError.
     */
    private fun resolveError(): EnhanceErrorType = when {
        !NetworkUtil.isConnected() -> EPAiFlashError.NetworkError
        else -> EPAiFlashError.DownloadError
    }

    /**
     * Looks in statusCache first, then asks the container with AssetInfo(assetId, type) and caches
     * any hit; INITIAL when neither has an entry.
     */
    private fun queryReadyStatus(assetId: Long, type: Int): StickerReadyStatus {
        statusCache[assetId]?.let { return it.readyStatus() }

        val ok = getScpApi().findStickerStatus(AssetInfo(assetId, type))?.also {
            statusCache[assetId] = it
        }
        ok.toString()
        return ok?.readyStatus() ?: StickerReadyStatus.INITIAL
    }

    /**
     * Example: categories A(no ids) and B(ids 7, 9) leave only B, so asset 7 is chosen; the result
     * is false if no loaded content has id 7.
     */
    private suspend fun loadAiFlash(): Boolean {
        val categories = getScpApi().loadCategories(
            ScpMenuType.AI_STYLE,
            true,
            "AI_FLASH"
        ).await()

        // A null response from the container counts as a failed load.
        val aiFlashCategories = categories?.filter { it.assetIds.isNotEmpty() } ?: return false

        if (aiFlashCategories.isEmpty()) {
            return false
        }

        // Categories are published before their assets are fetched, so observers may see
        // categories whose assets are not yet in assetModels.
        categoriesFlow.value = aiFlashCategories.toList()

        val assetId = aiFlashCategories.firstOrNull()?.assetIds?.firstOrNull()

        //get all contents
        aiFlashCategories.forEach { category ->
            val contents = getScpApi().loadCategoryAssets(category.id).awaitFirst()

            contents?.forEach { content ->
                assetModels[content.id] = content
            }
        }

        val contentModel = assetId?.let { assetModels[it] } ?: return false
        contentCache["contentVip"] = contentModel

        return true
    }

    /**
     * Same selection as loadAiFlash but from cached categories; any throw while loading them
     * yields false instead of propagating.
     */
    private suspend fun loadCacheAiFlash(): Boolean {
        val aiFlashCategories = try {
            getScpApi().loadCachedCategories(ScpMenuType.AI_STYLE).await().filter { it.assetIds.isNotEmpty() }
        } catch (e: Throwable) {
            return false
        }

        if (aiFlashCategories.isEmpty()) {
            return false
        }

        categoriesFlow.value = aiFlashCategories.toList()

        val assetId = aiFlashCategories.firstOrNull()?.assetIds?.firstOrNull()

        getScpApi().cdnPrefix()

        //get all contents
        aiFlashCategories.forEach { category ->
            val contents = getScpApi().loadCategoryAssets(category.id).awaitFirst()

            contents?.forEach { content ->
                assetModels[content.id] = content
            }
        }

        val contentModel = assetId?.let { assetModels[it] } ?: return false
        contentCache["contentVip"] = contentModel

        return true
    }

    /**
     * Tries local assets first and fetches remotely only when none is found; an absent
     * "contentVip" entry or no model ends in an error.
     */
    private suspend fun loadModel2(): OperationResult<ScpAssetModel> {
        return withContext(DispatcherProvider.background()) {
            try {
                val id = contentCache["contentVip"]?.id
                var model: ScpAssetModel? = null

                if (id != null) {
                    val assetIds = listOf(id)
                    model = getScpApi()
                        .getLocalAssets(assetIds)
                        .await()
                        ?.firstOrNull()

                    if (model == null) {
                        model = getScpApi()
                            .fetchAssets(assetIds)
                            .await()
                            ?.firstOrNull()
                    }
                }

                if (model != null) {
                    assetModels[model.id] = model
                    // This status replaces any cached entry without an emit on updateFlow.
                    statusCache[model.id] = getScpApi().getStickerStatus(model)

                    OperationResult.SuccessResult(model)
                } else {
                    OperationResult.ErrorResult(resolveError())
                }
            } catch (e: Throwable) {
                return@withContext OperationResult.ErrorResult(resolveError())
            }
        }
    }

    companion object
}

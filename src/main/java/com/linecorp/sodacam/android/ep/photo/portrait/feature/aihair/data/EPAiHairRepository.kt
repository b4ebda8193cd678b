/*
 * Loads AI hair categories and their assets from the sticker asset container, first from its cache
 * and then from the network, and publishes them through state flows together with a render state.
 * A concurrent map of per-asset ready statuses is re-emitted through a replaying shared flow after
 * each change, so callers can watch each item's status. The sticker generator reads and writes
 * that map through its listener. requestAiHair gets a token, uploads the request's files, writes
 * the returned image to a temp file keyed by request id and item id, and returns it decoded and
 * flipped. loadOverview fills the item map and the status map that the other methods read.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.data

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventRequest
import com.linecorp.sodacam.android.ep.model.EPCommonError
import com.linecorp.sodacam.android.ep.photo.model.ApiError2
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.model.EPAiHairState
import com.linecorp.sodacam.android.infra.HttpClientFactory
import com.fendezo.common.scp.ScpMenuType
import com.fendezo.common.scp.model.StickerReadyStatus
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import unnamed.AiHairItem
import unnamed.AiHairTempFiles
import unnamed.AppContainer
import unnamed.AssetInfo
import unnamed.BitmapUtils2
import unnamed.CategoryItem
import unnamed.EPAiHairSimpleEventResult as HairSimpleEventResult
import unnamed.OperationResult
import unnamed.OperationResult.ErrorResult as ErrorResult2
import unnamed.OperationResult.SuccessResult
import unnamed.ServiceType
import unnamed.StickerScpGenerator
import unnamed.DefaultPolicy as AssetStatus
import unnamed.EPAiHairRenderInfo as EpAiHairRenderInfo
import unnamed.NetworkUtil
import unnamed.GeneratorListener
import unnamed.ErrorInfo
import unnamed.ScpFileManager

class EPAiHairRepository {
    companion object

    /**
     * Resolved on first use, so creating the repository does not touch the app container.
     */
    private val stickerContainer by lazy { AppContainer.getInstance().stickerAssetContainer() }
    /**
     * Every launch below runs in this scope; after close() cancels it, later status emits and
     * saves no longer run.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Starts at NONE; loadOverview moves it through CACHE, LOADING, SUCCESS or ERROR.
     */
    private val mutableRenderState = MutableStateFlow(EPAiHairState.NONE)
    val renderState = mutableRenderState.asStateFlow()

    private val mutableCategories = MutableStateFlow<List<CategoryItem>>(listOf())
    private val categories = mutableCategories.asStateFlow()


    /**
     * Keyed by category id and written from several IO-dispatched methods; a category absent here
     * is fetched on demand by getAiHairList.
     */
    private val itemsByCategory = mutableMapOf<Long, List<AiHairItem>>()
    /**
     * Concurrent because it is written both by loading and by generator listener callbacks.
     */
    private val readyStatusById: MutableMap<Long, AssetStatus> = ConcurrentHashMap()
    /**
     * replay = 1 lets a new collector of getReadyStatusFlow get the latest map at once. Every emit
     * passes the same live map instance rather than a snapshot.
     */
    private val readyStatusMap = MutableSharedFlow<Map<Long, AssetStatus>>(replay = 1)

    /**
     * Emits the still-empty map so status flows produce INITIAL before any loading has happened.
     */
    init {
        scope.launch {
            readyStatusMap.emit(readyStatusById)
        }
    }

    /**
     * Every emission carries the whole map, so distinctUntilChanged keeps a change to another item
     * from re-emitting this item's unchanged status. An id missing from the map reads as INITIAL.
     */
    fun getReadyStatusFlow(item: AiHairItem): Flow<StickerReadyStatus> = readyStatusMap.map {
        val ready = it[item.id]
        ready?.getStatus() ?: StickerReadyStatus.INITIAL
    }.distinctUntilChanged()

    /**
     * Ids that are not already tracked are ignored. The status is persisted only once it is no
     * longer a downloading status, so intermediate download states are only emitted and not saved.
     */
    private fun updateReadyStatus(id: Long, status: StickerReadyStatus) {
        val asset = readyStatusById[id] ?: return
        asset.setStatus(status)
        readyStatusById[id] = asset
        scope.launch {
            readyStatusMap.emit(readyStatusById)
            if (!status.downloading()) {
                stickerContainer.saveStickerStatus(asset).await()
            }
        }
    }

    /**
     * Returns false when the container yields null or when every category has an empty asset id
     * list. Assets are fetched one category at a time and replace any cached items for that
     * category.
     */
    private suspend fun loadAiHair(): Boolean {
        val categories = stickerContainer.loadCategories(ScpMenuType.AI_HAIR, true, "EDIT").await()
            ?: return false

        val validCategories = categories.filter { it.assetIds.isNotEmpty() }
        if (validCategories.isEmpty()) {
            return false
        }

        mutableCategories.value = validCategories.map { category -> CategoryItem(category) }

        val type = stickerContainer.cdnPrefix()

        for (cat in mutableCategories.value) {
            val assets = stickerContainer.fetchAssets(cat.getKey().assetIds).await()
            itemsByCategory[cat.getId()] = assets.map { AiHairItem(cat.getId(), it, type) }
        }

        return true
    }


    /**
     * Any exception from the cache read counts as a miss and returns false. A category whose asset
     * load emits null keeps whatever items it already had.
     */
    private suspend fun loadCacheAiHair(): Boolean {
        val list = runCatching {
            stickerContainer.loadCachedCategories(
                ScpMenuType.AI_HAIR
            ).await().filter { it.assetIds.isNotEmpty() }
        }.getOrNull() ?: return false
        if (list.isEmpty()) {
            return false
        }

        mutableCategories.value = list.map { category -> CategoryItem(category) }

        val type = stickerContainer.cdnPrefix()

        for (cat in mutableCategories.value) {
            val item = stickerContainer.loadCategoryAssets(cat.getId()).awaitFirst()
            if (item != null) {
                itemsByCategory[cat.getId()] = item.map { AiHairItem(cat.getId(), it, type) }
            }
        }
        return true
    }

    /**
     * Stored statuses are loaded first. Then each item with no status, or whose asset
     * ScpFileManager reports as not downloadable, gets a fresh AssetStatus, which replaces any
     * stored one in the second case.
     */
    private suspend fun loadStatus() {
        stickerContainer.loadStatuses().await()?.forEach {
            readyStatusById[it.getId()] = it
        }
        itemsByCategory.values.forEach {
            it.forEach { item ->
                if (!readyStatusById.contains(item.id)
                    || !ScpFileManager.isDownloadable(item.asset)
                ) {
                    readyStatusById[item.id] = AssetStatus(item.asset)
                }
            }
        }
        readyStatusMap.emit(readyStatusById)
    }

    fun getCategories(): StateFlow<List<CategoryItem>> {
        return categories
    }

    /**
     * Default categories never have items. Otherwise the cached list is returned, or the assets
     * are fetched and cached; the !! throws if the fetch yields null.
     */
    suspend fun getAiHairList(category: CategoryItem): List<AiHairItem> {
        return withContext(Dispatchers.IO) {
            if (category.isDefaultCategory()) {
                return@withContext listOf()
            }
            itemsByCategory[category.getId()]?.let {
                return@withContext it
            }

            val type = stickerContainer.cdnPrefix()

            stickerContainer.fetchAssets(category.getKey().assetIds).await()!!
                .map {
                    AiHairItem(category.getId(), it, type)
                }.apply {
                    itemsByCategory[category.getId()] = this
                }
        }
    }

    /**
     * A call made while the state reports loading returns success at once without doing any work.
     */
    suspend fun loadOverview(): OperationResult<Unit> {
        if (renderState.value.isLoading) {
            return SuccessResult(Unit)
        }
        return withContext(Dispatchers.IO) {
            var error: ErrorInfo? = null
            try {
                if (loadCacheAiHair()) {
                    mutableRenderState.value = EPAiHairState.CACHE
                }
                // Read after the cache step, so whether cached data counts as loaded depends on
                // the isLoaded flag of the CACHE state.
                var isLoaded = renderState.value.isLoaded
                when {
                    // When offline, no network load happens. A cache hit can still end in SUCCESS,
                    // while the returned result carries NETWORK_DISCONNECT.
                    !NetworkUtil.isConnected() -> {
                        error = EPCommonError.NETWORK_DISCONNECT
                    }

                    else -> {
                        if (!isLoaded) {
                            // LOADING is set only when nothing is loaded yet, so cached content
                            // stays visible while the network refresh runs.
                            mutableRenderState.value = EPAiHairState.LOADING
                        }
                        // The network result replaces the cache outcome. A failed refresh after a
                        // cache hit therefore ends in ERROR.
                        isLoaded = loadAiHair()
                    }
                }
                mutableRenderState.value = if (isLoaded) {
                    loadStatus()
                    EPAiHairState.SUCCESS
                } else {
                    EPAiHairState.ERROR
                }
            } catch (ex: Exception) {
                mutableRenderState.value = EPAiHairState.ERROR
            }
            if (error == null) {
                SuccessResult(Unit)
            } else {
                ErrorResult2(error)
            }
        }
    }

    /**
     * Checks the in-memory map first, then the container's stored status, and caches the stored
     * one in the map. INITIAL is returned when neither has it.
     */
    private fun getReadyStatusOf(id: Long, type: Int): StickerReadyStatus {
        readyStatusById[id]?.let {
            return it.getStatus()
        }
        val assetInfo = AssetInfo(id, type)
        val status = stickerContainer.findStickerStatus(assetInfo)?.apply {
            readyStatusById[id] = this
        }?.getStatus()
        return status ?: StickerReadyStatus.INITIAL
    }

    /**
     * The listener ties the generator to this repository's status map and to the status flow
     * emits.
     */
    private val stickerGenerator = StickerScpGenerator(
        ScpFileManager,
        object : GeneratorListener {
            override fun getReadyStatus(id: Long, type: Int): StickerReadyStatus {
                return getReadyStatusOf(id, type)
            }

            override fun onReadyStatusChanged(id: Long, status: StickerReadyStatus) {
                updateReadyStatus(id, status)
            }
        }
    )

    private fun serviceCode(): String {
        // Picks the service code header value by region.
        return if (ServiceType.isChina()) "TIANYAN" else "SODA"
    }

    /**
     * Runs a blocking HTTP call and is only called from requestAiHair inside Dispatchers.IO. On a
     * 200 the token comes from the JSON "token" field, and optString gives an empty string when it
     * is missing. The !! on the body and JSON parsing can throw, and requestAiHair catches that.
     */
    private fun requestToken(request: SimpleEventRequest): OperationResult<String> {
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("client_id", "YOUR_CLIENT_ID")
            .addFormDataPart(
                "client_secret",
                "YOUR_CLIENT_SECRET"
            )
            .build()

        val req = Request.Builder()
            .url(request.authUrl)
            .header("x-Service-Code", serviceCode())
            .post(requestBody)
            .build()

        val resp = FirebasePerfOkHttpClient.execute(
            HttpClientFactory.INSTANCE_WITHOUT_SESSIONKEY.get().newCall(req)
        )
        val respBody = resp.body!!.string()
        val json = JSONObject(respBody)
        json.optInt("errorCode", 0)

        return when {
            resp.code == 200 -> {
                val token = json.optString("token")
                SuccessResult(token)
            }

            else -> {
                val ex = ApiError2.fromHttpResponse(resp)
                ErrorResult2(ex)
            }
        }
    }

    /**
     * Sends each file in the request as a "data" form part, authorised by the token header.
     */
    private fun downloadAiHair(request: SimpleEventRequest, id: Long, token: String): OperationResult<String> {
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .apply {
                request.fileParamList.forEach {
                    val file = File(it.filePath)
                    addFormDataPart(
                        "data", it.fileName, file.asRequestBody()
                    )
                }
            }.build()
        val req = Request.Builder()
            .url(request.requestUrl)
            .addHeader("x-Service-Code", serviceCode())
            .addHeader("x-token", token)
            .post(requestBody)
            .build()

        val resp = FirebasePerfOkHttpClient.execute(
            HttpClientFactory.INSTANCE_WITHOUT_SESSIONKEY.get().newCall(req)
        )

        return when {
            // Success requires both a 200 and a response content type whose type contains "image".
            // Any other response is turned into an ApiError2.
            resp.code == 200 && resp.body?.contentType()?.type?.contains("image") == true -> {
                val tempFile = AiHairTempFiles.createTempFile(request.requestId, id)
                resp.body?.byteStream()?.use {
                    try {
                        FileOutputStream(tempFile).use { fos ->
                            it.copyTo(fos)
                        }
                    } catch (e: Exception) {
                        // Deletes a partly written file so it is not later taken as a finished
                        // result, then rethrows.
                        tempFile.delete()
                        throw e
                    }
                }
                SuccessResult(tempFile.canonicalPath)
            }

            else -> {
                val ex = ApiError2.fromHttpResponse(resp)
                ErrorResult2(ex)
            }
        }
    }

    fun close() {
        scope.cancel()
    }

    suspend fun requestAiHair(request: SimpleEventRequest, id: Long): OperationResult<HairSimpleEventResult> {
        return withContext(Dispatchers.IO) {
            // The temp file doubles as a cache. If it already exists for this request id and item
            // id, the token and upload calls are skipped.
            val cur = AiHairTempFiles.createTempFile(request.requestId, id)
            try {
                val path = if (cur.exists()) {
                    cur.canonicalPath
                } else {
                    when (val tokenRes = requestToken(request)) {
                        is ErrorResult2 -> {
                            return@withContext ErrorResult2(tokenRes.error)
                        }

                        is SuccessResult -> {
                            val token = tokenRes.data
                            when (val downloadRes = downloadAiHair(request, id, token)) {
                                is ErrorResult2 -> {
                                    return@withContext ErrorResult2(downloadRes.error)
                                }

                                is SuccessResult -> {
                                    downloadRes.data
                                }
                            }
                        }
                    }
                }
                // The !! throws when the file cannot be decoded, and the catch below turns that
                // into an ErrorResult.
                val bitmap = BitmapFactory.decodeFile(path)!!
                val flipped = BitmapUtils2.flip(bitmap, false, true)
                SuccessResult(
                    HairSimpleEventResult(
                        requestId = request.requestId,
                        filePath = cur.canonicalPath,
                        bitmap = flipped
                    )
                )
            } catch (err: Exception) {
                ErrorResult2(ApiError2.fromException(err))
            }
        }
    }

    /**
     * A null from the generator is reported as NETWORK_DISCONNECT. While generating, the generator
     * reads and updates ready statuses through the listener above.
     */
    suspend fun getRenderInfo(item: AiHairItem): OperationResult<EpAiHairRenderInfo> {
        return withContext(Dispatchers.IO) {
            val type = stickerContainer.cdnPrefix()
            val state = stickerGenerator.generate(item.asset, type)
            when (state) {
                null -> {
                    ErrorResult2(EPCommonError.NETWORK_DISCONNECT)
                }

                else -> {
                    SuccessResult(state)
                }
            }
        }
    }
}

/*
 * Loads AI face effect categories and their items from the sticker asset container, tracks each
 * item's download readiness, and sends a photo to the remote source to get a processed bitmap.
 * loadOverview is the entry point: it reads cached categories, then loads from the network when
 * connected, then fills statusMap through loadStatus and moves stateFlow to SUCCESS or ERROR. The
 * generator listener routes status reads and changes back into statusMap, and each change is
 * re-emitted on readyStatusFlow. requestBytePlus first reuses a saved result for the sticker;
 * otherwise it gets a token, resizes the input image and stores the result. assetMap and statusMap
 * are shared mutable state touched from Dispatchers.Default coroutines, and clear cancels the
 * internal scope.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

import com.linecorp.sodacam.android.edit.aiface.NotSupportFileFormatException
import com.linecorp.sodacam.android.ep.model.EPCommonError
import com.linecorp.sodacam.android.ep.photo.model.ApiError2
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.data.remote.EPAiFaceRemoteSource
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.model.EPAiFaceState
import com.fendezo.common.scp.ScpMenuType
import com.fendezo.common.scp.model.StickerReadyStatus

import io.reactivex.Single

import java.io.File
import java.net.SocketException
import java.net.UnknownHostException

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
import kotlinx.coroutines.rx2.awaitFirstOrNull
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.withContext

import unnamed.OperationResult
import unnamed.AiFaceItem
import unnamed.ScpFileManager
import unnamed.AssetInfo
import unnamed.DefaultPolicy as AssetStatus
import unnamed.EPAiFaceCategory
import unnamed.EPAiFaceRenderInfo as FaceRenderInfo
import unnamed.GeneratorListener
import unnamed.StickerAssetContainer
import unnamed.StickerAssetScpGenerator
import unnamed.ErrorInfo
import unnamed.AppContainer
import unnamed.ImageFileCompressor
import unnamed.NetworkUtil

internal class EPAiFaceRepository(private val remoteSource: EPAiFaceRemoteSource) {
    companion object

    /**
     * The listener passes status queries to getReadyStatus and status changes to
     * updateReadyStatus, so the generator reads and updates this repository's statusMap;
     * getRenderInfo uses the generator.
     */
    private val readyStatusManager = StickerAssetScpGenerator(
        ScpFileManager,
        object : GeneratorListener {
            override fun getReadyStatus(id: Long, version: Int): StickerReadyStatus = this@EPAiFaceRepository.getReadyStatus(id, version)

            override fun onReadyStatusChanged(id: Long, status: StickerReadyStatus) = updateReadyStatus(id, status)
        },
    )

    /**
     * Lazy, so the container is looked up from AppContainer on first use rather than at
     * construction.
     */
    private val scpService: StickerAssetContainer by lazy {
        AppContainer.getInstance().stickerAssetContainer()
    }

    /**
     * Starts at NONE; loadOverview moves it through CACHE, LOADING, SUCCESS or ERROR.
     */
    private val mutableState = MutableStateFlow(EPAiFaceState.NONE)
    val stateFlow: StateFlow<EPAiFaceState> = mutableState.asStateFlow()


    private val mutableCategories = MutableStateFlow<List<EPAiFaceCategory>>(emptyList())
    val categoriesFlow: StateFlow<List<EPAiFaceCategory>> = mutableCategories.asStateFlow()

    /**
     * Keyed by category id; filled by loadAiFace, loadCacheAiFace and getAiFaceList.
     */
    private val assetMap = mutableMapOf<Long, List<AiFaceItem>>()
    /**
     * Keyed by sticker id; holds the status object whose readyStatus() observers see.
     */
    private val statusMap = mutableMapOf<Long, AssetStatus>()
    /**
     * replay = 1, so a collector that subscribes late still gets the latest map at once.
     */
    private val readyStatusFlow = MutableSharedFlow<Map<Long, AssetStatus>>(replay = 1)
    private val scope = CoroutineScope(Dispatchers.Default)

    init {
        // Emits the map while it is still empty, so observers start with INITIAL for every item
        // before loadStatus runs.
        scope.launch {
            readyStatusFlow.emit(statusMap)
        }
    }

    // UI에서 아이템의 준비 상태를 observe할 수 있음
    fun getReadyStatusFlow(item: AiFaceItem): Flow<StickerReadyStatus> {
        // Every emission carries the whole map, so distinctUntilChanged drops emissions where this
        // item's status did not change; an id missing from the map reads as INITIAL.
        return readyStatusFlow.map { map ->
            map[item.stickerId()]?.readyStatus() ?: StickerReadyStatus.INITIAL
        }.distinctUntilChanged()
    }

    private fun getReadyStatus(id: Long, version: Int): StickerReadyStatus {
        // 이미 맵에 적재된 상태가 있으면 즉시 반환
        statusMap[id]?.let { return it.readyStatus() }

        // 처음 조회하는 경우에만 스티커 가져오기
        val assetId = AssetInfo(id, version)
        // Only a status that is found gets stored. When the container has none, the result is
        // INITIAL and nothing is stored, so the next call asks the container again.
        return scpService.findStickerStatus(assetId)?.also {
            statusMap[id] = it
        }?.readyStatus() ?: StickerReadyStatus.INITIAL
    }

    /**
     * A null result from the generator is reported as NETWORK_DISCONNECT rather than as a separate
     * error.
     */
    suspend fun getRenderInfo(item: AiFaceItem): OperationResult<FaceRenderInfo> =
        withContext(Dispatchers.Default) {
            val device = scpService.cdnPrefix()
            val info: FaceRenderInfo? = readyStatusManager.generate(item.asset(), device)
            return@withContext info?.let { OperationResult.SuccessResult(data = it) }
                ?: OperationResult.ErrorResult(EPCommonError.NETWORK_DISCONNECT)
        }

    /**
     * Checks for the per-item file that requestBytePlus writes after a successful request.
     */
    fun hasTempFile(itemId: Long): Boolean {
        val tempFile = EPAiFaceTempFileHelper.getRequestFile(aiFaceId = itemId)
        return tempFile.exists()
    }

    suspend fun loadOverview(): OperationResult<Unit> {
        // If a load is already in progress, returns success at once without starting a second
        // load.
        if (stateFlow.value.isLoading) return OperationResult.SuccessResult(
            Unit,
        )
        return withContext(Dispatchers.Default) {
            var error: ErrorInfo? = null
            try {
                // The cache is read first so categories can show before the network load finishes.
                if (loadCacheAiFace()) {
                    mutableState.value = EPAiFaceState.CACHE
                }
                // Read back from the state, so it covers a cache load and any earlier successful
                // load.
                var loaded = stateFlow.value.isLoaded

                // When offline, loaded keeps the value read from the state, so existing data can
                // still reach SUCCESS below while the result reports the disconnect.
                if (!NetworkUtil.isConnected()) {
                    error = EPCommonError.NETWORK_DISCONNECT
                } else {
                    if (!loaded) {
                        mutableState.value = EPAiFaceState.LOADING
                    }

                    // When online, the network result decides: a failed network load ends in ERROR
                    // even if the cache was loaded.
                    loaded = loadAiFace()
                }

                // 네트워크가 없어도 캐시가 적재되어 있으면 상태를 불러옴
                if (loaded) {
                    loadStatus()
                    mutableState.value = EPAiFaceState.SUCCESS
                } else {
                    mutableState.value = EPAiFaceState.ERROR
                }
            } catch (e: Exception) {
                // Only the offline case sets error, so after an exception the method still returns
                // success and the failure shows only through stateFlow.
                mutableState.value = EPAiFaceState.ERROR
            }

            if (error == null) OperationResult.SuccessResult(
                data = Unit
            ) else OperationResult.ErrorResult(error)
        }
    }

    fun clear() {
        // After cancelling, coroutines launched by updateReadyStatus no longer run.
        scope.cancel()
    }

    // 서버 연결
    suspend fun requestBytePlus(
        file: File,
        stickerId: Long,
        faceEffect: String
    ): OperationResult<Bitmap?> {
        return withContext(Dispatchers.Default) {
            val resizedOriginalFile =
                EPAiFaceTempFileHelper.getRequestFile(aiFaceId = stickerId)

            // A saved result for this sticker is returned without contacting the server;
            // decodeFile can yield null, hence Bitmap?.
            if (resizedOriginalFile.exists()) {
                val bitmap =
                    BitmapFactory.decodeFile(resizedOriginalFile.canonicalPath)
                return@withContext OperationResult.SuccessResult(
                    bitmap
                )
            }

            // The token is fetched before any resizing, so a token failure returns early and
            // leaves no files behind.
            val authToken = when (val result = getToken()) {
                is OperationResult.SuccessResult -> result.data
                is OperationResult.ErrorResult -> return@withContext OperationResult.ErrorResult(
                    result.error
                )
            }

            try {
                // Awaits the Rx chain; a missing input file ends up as an exception here and is
                // caught below.
                val inputFile = getFileObservable(file.absolutePath).await()

                val resultBitmap = remoteSource.processImage(
                    token = authToken,
                    file = inputFile,
                    id = faceEffect
                )

                // Saving the result makes the next call for the same stickerId take the early
                // return above.
                EPAiFaceTempFileHelper.saveBitmap(resizedOriginalFile, resultBitmap)

                OperationResult.SuccessResult(
                    resultBitmap
                )
            } catch (e: Exception) {
                Log.e("ai_Face_repo", "request : $e")
                OperationResult.ErrorResult(
                    toApiError(e)
                )
            }
        }
    }

    /**
     * The resized original is one file shared by all stickers, so once it exists it is reused
     * whatever absolutePath is passed.
     */
    private fun getFileObservable(absolutePath: String): Single<File> {
        val resizedFile = EPAiFaceTempFileHelper.getResizedOriginalFile()
        return if (resizedFile.exists()) Single.just(resizedFile)
        else prepareInputImage(absolutePath)
    }

    private suspend fun getToken(): OperationResult<String> {
        return try {
            OperationResult.SuccessResult(remoteSource.fetchAuth())
        } catch (e: Exception) {
            Log.e("ai_Face_repo", "getToken : $e")
            OperationResult.ErrorResult(toApiError(e))
        }
    }

    /**
     * A server that can't be reached (refused, no route, unknown host) is the network error, which
     * the page shows as a tooltip; other failures map as ApiError2 maps them.
     */
    private fun toApiError(e: Exception): ApiError2 =
        if (e is SocketException || e is UnknownHostException) ApiError2.NetworkDisconnect else ApiError2.fromException(e)

    // 카테고리별 아이템 불러오기
    suspend fun getAiFaceList(categoryList: List<EPAiFaceCategory>): List<AiFaceItem> =
        withContext(Dispatchers.Default) {
            // Returns an empty list at once when no categories are given.
            if (categoryList.isEmpty()) return@withContext emptyList()
            val list = mutableListOf<AiFaceItem>()
            for (category in categoryList) {
                // Categories already in assetMap are served from memory; only missing ones are
                // fetched and then stored.
                val cached = assetMap[category.id]
                if (cached != null) {
                    list.addAll(cached)
                } else {
                    val device = scpService.cdnPrefix()

                    val result = scpService.fetchAssets(category.assetIds).await()
                    val items = result.map { info ->
                        AiFaceItem(
                            category.id,
                            info,
                            device,
                        )
                    }
                    assetMap[category.id] = items
                    list.addAll(items)
                }
            }
            return@withContext list
        }

    // AI Face 최초 로드
    private suspend fun loadAiFace(): Boolean {
        // Categories with no asset ids are dropped; a null response or an empty list after
        // filtering returns false.
        val menus = scpService.loadCategories(
            ScpMenuType.FACE_EFFECT,
            true,
            "EDIT",
        ).await()?.filter { it.assetIds.isNotEmpty() } ?: return false
        if (menus.isEmpty()) return false

        val categories = menus.map { menu -> EPAiFaceCategory(menu) }

        // Categories are published before their assets are fetched, so observers can see
        // categories while assetMap is still filling.
        mutableCategories.value = categories

        val device = scpService.cdnPrefix()
        for (category in categories) {
            val result = scpService.fetchAssets(category.assetIds).await()
            val items =
                result.map { info ->
                    AiFaceItem(
                        category.id,
                        info,
                        device,
                    )
                }
            assetMap[category.id] = items
        }
        return true
    }

    // AI Face 캐시 불러오기
    private suspend fun loadCacheAiFace(): Boolean {
        // runCatching turns any failure to read the cache into false instead of an exception; an
        // empty list also gives false.
        return runCatching {
            scpService.loadCachedCategories(ScpMenuType.FACE_EFFECT).await().filter { it.assetIds.isNotEmpty() }
        }.getOrNull()?.takeIf { it.isNotEmpty() }?.let { menus ->
            val categories = menus.map { menu -> EPAiFaceCategory(menu) }

            mutableCategories.value = categories

            val device = scpService.cdnPrefix()
            for (category in categories) {
                // A category with no cached assets keeps whatever entry assetMap already had.
                val result = scpService.loadCategoryAssets(category.id).awaitFirstOrNull()
                result?.let {
                    val items = it.map { info ->
                        AiFaceItem(
                            category.id,
                            info,
                            device,
                        )
                    }


                    assetMap[category.id] = items
                }
            }
            return true
        } ?: return false
    }


    private fun updateReadyStatus(id: Long, status: StickerReadyStatus) {
        // Only ids already in statusMap are updated; a change for an unknown id is ignored.
        val info = statusMap[id] ?: return
        info.changeReadyStatus(status)
        statusMap[id] = info
        scope.launch {
            readyStatusFlow.emit(statusMap)
            // The status is saved only when the item is not downloading, so in-progress download
            // states are emitted to observers but not saved.
            if (!status.downloading()) {
                scpService.saveStickerStatus(info).await()
            }
        }
    }

    private suspend fun loadStatus() {
        // Saved statuses are loaded first, so they take precedence over the defaults added below.
        scpService.loadStatuses().await()?.forEach {
            statusMap[it.stickerId()] = it
        }
        for (list in assetMap.values) {
            for (ai in list) {
                //이미 맵에 적재된 상태가 있는지 확인
                val isExist = statusMap.containsKey(ai.stickerId())

                // An existing entry is kept only when ScpFileManager.isDownloadable returns true
                // for the asset; in every other case the item gets a fresh AssetStatus.
                val isDownloadFinished = isExist && ScpFileManager.isDownloadable(ai.asset())
                //다운로드가 완성된 상태가 아니면 맵에 넣음
                if (!isDownloadFinished) statusMap[ai.stickerId()] = AssetStatus(ai.asset())
            }
        }
        readyStatusFlow.emit(statusMap)
    }

    private fun prepareInputImage(imagePath: String): Single<File> {
        // Compresses the image through toFile, then saves it as the shared resized original
        // through prepareImageFile.
        return Single.just(imagePath).map(
            this::toFile
        ).flatMap(
            this::prepareImageFile
        )
    }

    private fun toFile(path: String): File {
        val inputFile = File(path)
        // A missing file throws NotSupportFileFormatException, which fails the Single and reaches
        // the catch in requestBytePlus.
        if (!inputFile.exists()) throw NotSupportFileFormatException()

        val fileSize = inputFile.length()

        //원본 이미지 사용안하고 리사이징만 진행
        val reducedImage = ImageFileCompressor.compressToLimit(inputFile)

        val reducedImageFileSize = reducedImage.length()
        return reducedImage
    }

    private fun prepareImageFile(inputFile: File): Single<File> {
        // Saves the compressed file and then emits the fixed resized-original path, not the file
        // that was passed in.
        return rxSingle {
            EPAiFaceTempFileHelper.saveResizedOriginal(inputFile)
        }.map { EPAiFaceTempFileHelper.getResizedOriginalFile() }
    }
}

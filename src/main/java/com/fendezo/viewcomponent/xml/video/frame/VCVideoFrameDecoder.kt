/*
 * Decodes video frames into bitmaps and keeps one VideoDecoder per video URI string, shared by
 * single-frame and batch calls. Batch requests go into a bounded queue, with each request's
 * Context held in a separate identity map. The first caller to start the drain loop processes
 * queued requests one at a time; a caller that finds the queue full processes its own request
 * directly. Frames are decoded on the IO dispatcher and batch results are delivered on the Main
 * dispatcher. Cached decoders stay open until releaseDecoder closes and removes them.
 */
package com.fendezo.viewcomponent.xml.video.frame

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.Logger
import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import com.fendezo.viewcomponent.common.model.media.video.frame.VideoDecoder

object VCVideoFrameDecoder {

    /**
     * Holds at most 50 pending requests; once full, offer returns false and the request skips the
     * queue.
     */
    private val requestQueue = ArrayBlockingQueue<FrameRequest>(50)
    /**
     * Lets only one caller run the drain loop. Later callers enqueue their request and return, and
     * the running loop picks the request up.
     */
    private var isProcessing = false
    /**
     * Keys by reference because FrameRequest is a data class. Two requests with equal fields
     * therefore keep separate entries and are each removed exactly once.
     */
    private val requestContexts = Collections.synchronizedMap(IdentityHashMap<FrameRequest, Context>())

    /**
     * 프레임 배치 요청
     */
    suspend fun requestFramesBatch(
        context: Context,
        uri: Uri,
        timePositions: List<Long>,
        maxWidth: Int,
        maxHeight: Int,
        callback: (Map<Long, Bitmap?>) -> Unit
    ) {
        Logger.d("vc_video_decoder", "requestFramesBatch: ${timePositions.size}개 프레임 요청, uri=$uri")
        Logger.d("vc_video_decoder", "requestFramesBatch: timePositions=${timePositions}ms, maxSize=${maxWidth}x${maxHeight}")

        // The id combines the URI hash and the current time and is used here only in logs. toList
        // gives the request its own list, so later changes to the caller's list do not reach it.
        val request = FrameRequest(
            id = "${uri.hashCode()}_${System.currentTimeMillis()}",
            videoUri = uri,
            timePositions = timePositions.toList(),
            requestSize = Pair(maxWidth, maxHeight),
            callback = callback
        )

        // The context is stored before offer so the drain loop can find it as soon as it polls. If
        // offer fails, the entry is removed again.
        requestContexts[request] = context
        if (requestQueue.offer(request)) {
            Logger.d("vc_video_decoder", "requestFramesBatch: 요청 큐에 추가됨, requestId=${request.id}")
            // If another loop is already running, this returns at once, so requestFramesBatch can
            // finish before the callback fires.
            processRequests()
        } else {
            requestContexts.remove(request)
            Logger.e("vc_video_decoder", "requestFramesBatch: 요청 큐가 가득 참, 즉시 처리 모드")
            // 큐가 가득 찬 경우 즉시 처리
            processFrameRequest(context, request)
        }
    }

    private suspend fun processRequests() {
        if (isProcessing) {
            Logger.d("vc_video_decoder", "processRequests: 이미 처리 중")
            return
        }

        Logger.d("vc_video_decoder", "processRequests: 요청 처리 시작")
        isProcessing = true

        try {
            while (true) {
                // Blocks the current thread for up to 100 ms waiting for more work. The loop ends
                // only after a quiet interval of that length.
                val request = requestQueue.poll(100, TimeUnit.MILLISECONDS)
                if (request == null) {
                    Logger.d("vc_video_decoder", "processRequests: 더 이상 처리할 요청 없음")
                    break
                }
                Logger.d("vc_video_decoder", "processRequests: 요청 처리 - ${request.id}")
                // A request with no stored context is dropped without its callback being called.
                val requestContext = requestContexts.remove(request) ?: continue
                processFrameRequest(requestContext, request)
            }
        } finally {
            // Runs even when processFrameRequest throws, for example on a setDataSource failure,
            // so a later request can start a new loop.
            isProcessing = false
            Logger.d("vc_video_decoder", "processRequests: 요청 처리 완료")
        }
    }

    /**
     * Keyed by Uri.toString(), so two Uri objects with the same string share one decoder.
     */
    private val decoders = ConcurrentHashMap<String, VideoDecoder>()

    /**
     * 단일 프레임 추출
     */
    suspend fun extractFrame(
        context: Context,
        videoUri: Uri,
        timeMs: Long,
        maxWidth: Int = Int.MAX_VALUE,
        maxHeight: Int = Int.MAX_VALUE
    ): Bitmap? {
        Logger.d("vc_video_decoder", "extractFrame: ${timeMs}ms 프레임 추출 요청, uri=$videoUri, maxSize=${maxWidth}x${maxHeight}")
        
        // Decoding errors and null frames both return null. A setDataSource failure is rethrown
        // outside that try, so it reaches the caller and no decoder is cached.
        return withContext(Dispatchers.IO) {
            val videoKey = videoUri.toString()
            Logger.d("vc_video_decoder", "extractFrame: videoKey=$videoKey")
            
            // This block may run more than once under contention; only one decoder is stored and
            // the others are closed.
            val decoder = decoders[videoKey] ?: run {
                Logger.d("vc_video_decoder", "extractFrame: 새로운 VideoDecoder 생성")
                VideoDecoder().apply {
                    try {
                        setDataSource(context, videoUri)
                        Logger.d("vc_video_decoder", "extractFrame: VideoDecoder setDataSource 완료")
                    } catch (e: Exception) {
                        Logger.e("vc_video_decoder", "extractFrame: VideoDecoder setDataSource 실패", e)
                        throw e
                    }
                }.let { created -> decoders.putIfAbsent(videoKey, created)?.also { created.close() } ?: created }
            }
            
            try {
                Logger.d("vc_video_decoder", "extractFrame: VideoDecoder.extractFrameAtTime 호출")
                val result = decoder.extractFrameAtTime(timeMs, maxWidth, maxHeight)
                if (result != null) {
                    Logger.d("vc_video_decoder", "extractFrame: 성공 - ${result.width}x${result.height}")
                } else {
                    Logger.e("vc_video_decoder", "extractFrame: 실패 - null 반환")
                }
                result
            } catch (e: Exception) {
                Logger.e("vc_video_decoder", "extractFrame: 예외 발생", e)
                null
            }
        }
    }


    /**
     * 배치 프레임 추출 처리
     */
    private suspend fun processFrameRequest(context: Context, request: FrameRequest) {
        Logger.d("vc_video_decoder", "processFrameRequest: 요청 처리 시작 - ${request.id}")
        Logger.d("vc_video_decoder", "processFrameRequest: ${request.timePositions.size}개 프레임 처리")
        
        withContext(Dispatchers.IO) {
            // Holds only frames that decoded successfully. A failed time is missing from the map
            // rather than mapped to null.
            val results = mutableMapOf<Long, Bitmap>()

            val videoKey = request.videoUri.toString()
            // A setDataSource failure here escapes the whole function. The callback is then never
            // called, and inside the drain loop the exception ends the loop.
            val decoder = decoders[videoKey] ?: run {
                Logger.d("vc_video_decoder", "processFrameRequest: 새로운 VideoDecoder 생성")
                VideoDecoder().apply {
                    try {
                        setDataSource(context, request.videoUri)
                        Logger.d("vc_video_decoder", "processFrameRequest: VideoDecoder setDataSource 완료")
                    } catch (e: Exception) {
                        Logger.e("vc_video_decoder", "processFrameRequest: VideoDecoder setDataSource 실패", e)
                        throw e
                    }
                }.let { created -> decoders.putIfAbsent(videoKey, created)?.also { created.close() } ?: created }
            }

            try {
                Logger.d("vc_video_decoder", "processFrameRequest: 배치 프레임 추출 시작")
                
                // 배치로 모든 프레임 추출
                request.timePositions.forEachIndexed { index, timeMs ->
                    Logger.d("vc_video_decoder", "processFrameRequest: ${index + 1}/${request.timePositions.size} - ${timeMs}ms 프레임 추출")
                    // Frames are decoded one after another in list order with one shared size
                    // limit. A repeated time overwrites the same map key.
                    val bitmap = decoder.extractFrameAtTime(timeMs, request.requestSize.first, request.requestSize.second)
                    
                    if (bitmap != null) {
                        results[timeMs] = bitmap
                        Logger.d("vc_video_decoder", "processFrameRequest: ${timeMs}ms 프레임 추출 성공 (${bitmap.width}x${bitmap.height})")
                    } else {
                        Logger.e("vc_video_decoder", "processFrameRequest: ${timeMs}ms 프레임 추출 실패")
                    }
                }

                Logger.d("vc_video_decoder", "processFrameRequest: 배치 처리 완료 - ${results.size}/${request.timePositions.size}개 성공")
                
                // 메인 스레드에서 콜백 실행
                withContext(Dispatchers.Main) {
                    request.callback(results)
                }

            } catch (e: Exception) {
                Logger.e("vc_video_decoder", "processFrameRequest: 배치 처리 실패", e)
                withContext(Dispatchers.Main) {
                    request.callback(emptyMap())
                }
            }
        }
    }

    /**
     * 비디오 디코더 해제
     */
    fun releaseDecoder(videoUri: Uri) {
        val videoKey = videoUri.toString()
        Logger.d("vc_video_decoder", "releaseDecoder: videoKey=$videoKey")
        // After removal, the next request for this URI creates and opens a fresh decoder.
        decoders.remove(videoKey)?.let { decoder ->
            decoder.close()
            Logger.d("vc_video_decoder", "releaseDecoder: 디코더 해제 완료")
        } ?: run {
            Logger.e("vc_video_decoder", "releaseDecoder: 해제할 디코더가 없음")
        }
    }

    /**
     * Each timePositions entry becomes a key of the map passed to callback. requestSize holds the
     * maximum width first and the maximum height second.
     */
    data class FrameRequest(
        val id: String,
        val videoUri: Uri,
        val timePositions: List<Long>,
        val requestSize: Pair<Int, Int>,
        val callback: (Map<Long, Bitmap?>) -> Unit
    )
}

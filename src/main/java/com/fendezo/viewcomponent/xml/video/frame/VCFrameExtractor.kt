/*
 * Turns a video file path or content URI into Bitmap frames using two strategies: a lazily created
 * MediaMetadataRetriever, then VCVideoFrameDecoder as the fallback. A caller sets the source first
 * with setDataSource or setDataSourceUri, which store the context and a MediaDataSource2 and
 * discard any earlier retriever. getFrameAtTime runs on a background dispatcher and tries the
 * requested time, then a fallback time, with each strategy in turn. Once the retriever fails for
 * both times it is skipped until the source changes or close runs. getFramesBatch goes straight to
 * the decoder.
 */
package com.fendezo.viewcomponent.xml.video.frame

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.fendezo.viewcomponent.xml.video.MediaDataSource2
import com.fendezo.viewcomponent.xml.video.setRetrieverSource
import com.fendezo.viewcomponent.xml.video.VCMediaDataSourceNotSetException
import unnamed.CoroutineLauncher
import unnamed.DispatcherProvider
import unnamed.Logger3
import java.io.Closeable

class VCFrameExtractor : Closeable {

    /**
     * Needed only by the decoder stages; it is kept even when the path branch is used.
     */
    private var context: Context? = null
    /**
     * Null until a source is set; with it null, getRetriever throws and the decoder stages return
     * null or an empty map.
     */
    private var mediaData: MediaDataSource2? = null
    /**
     * Created on the first retriever extraction and reused after that; cleared by resetRetriever
     * and close.
     */
    private var retriever: MediaMetadataRetriever? = null
    /**
     * Sticky flag that routes later getFrameAtTime calls straight to the decoder; only
     * resetRetriever and close clear it.
     */
    private var failedByRetriever = false
    private var durationUs: Long? = null

    /**
     * A null or empty path returns before anything is assigned, so the earlier source and context
     * stay in place.
     */
    fun setDataSource(context: Context, path: String?) {
        Logger3.debug(TAG, "setDataSource: context=$context, path=$path")
        if (path.isNullOrEmpty()) {
            Logger3.warn(TAG, "setDataSource: path가 null 또는 empty")
            return
        }

        // Assigned here because setDataSourcePath takes no context, and the decoder fallback still
        // needs one for plain file paths.
        this.context = context

        // Android 리소스 경로인지 확인 (android.resource://...)
        if (isAndroidResourcePath(path)) {
            // URI로 변환하여 Uri 버전 사용
            val uri = Uri.parse(path)
            Logger3.debug(TAG, "setDataSource: Android 리소스로 인식, URI 변환: $uri")
            // Resource paths are URIs rather than file paths, so they go through UriDataSource
            // instead of PathDataSource.
            setDataSourceUri(context, uri)
        } else {
            // 일반 파일 경로로 처리
            setDataSourcePath(path)
        }
    }

    fun setDataSourceUri(context: Context?, uri: Uri?) {
        Logger3.debug(TAG, "setDataSource: context=$context, uri=$uri")
        // Null arguments are ignored silently, which keeps the current source, retriever and
        // failure flag.
        if (context == null || uri == null) return
        this.context = context
        // Reset before swapping the source so the next extraction builds a retriever for the new
        // media, and the retriever stage gets another chance.
        resetRetriever()
        mediaData = MediaDataSource2.UriDataSource(context, uri)
        Logger3.debug(TAG, "setDataSource: VCMediaData.Uri 생성 완료")
    }

    private fun setDataSourcePath(path: String?) {
        Logger3.debug(TAG, "setDataSource: path=$path")
        if (path.isNullOrEmpty()) {
            Logger3.warn(TAG, "setDataSource: path가 null 또는 empty")
            return
        }
        resetRetriever()
        mediaData = MediaDataSource2.PathDataSource(path)
        Logger3.debug(TAG, "setDataSource: VCMediaData.Path 생성 완료")
    }

    /**
     * Releases the old retriever and clears the failure flag, so a new source starts again at
     * stage one.
     */
    private fun resetRetriever() {
        retriever?.release()
        retriever = null
        failedByRetriever = false
    }

    /**
     * Takes microseconds; the log divides by 1000, so 5_000_000 is shown as 5000ms.
     */
    fun setDurationUs(duration: Long) {
        durationUs = duration
        Logger3.debug(TAG, "setDurationUs: ${duration}us (${duration / 1000}ms)")
    }

    /**
     * Builds the retriever lazily. If setRetrieverSource throws, the new instance is released and
     * not cached, so the next call starts from scratch.
     */
    private fun getRetriever(): MediaMetadataRetriever {
        val source = mediaData
            ?: throw VCMediaDataSourceNotSetException()

        var localRetriever = retriever
        if (localRetriever == null) {
            localRetriever = MediaMetadataRetriever()
            Logger3.debug(TAG, "getRetriever: 새로운 MediaMetadataRetriever 생성")
            try {
                localRetriever.setRetrieverSource(source)
            } catch (e: Exception) {
                localRetriever.release()
                throw e
            }
            retriever = localRetriever
            Logger3.debug(TAG, "getRetriever: setDataSource 완료")
        }
        return localRetriever
    }

    /**
     * MediaMetadataRetriever를 사용하여 프레임 추출 (1단계)
     */
    private fun extractFrameByRetriever(timeUs: Long): Bitmap? {
        // Any exception, including a missing source, becomes null so the caller can move on to the
        // fallback time or the decoder.
        return try {
            Logger3.debug(TAG, "getFrameAtTimeByRetriever: ${timeUs}us (${timeUs / 1000}ms) 프레임 추출 시도")
            // The single-argument overload uses the platform default seek option, so the frame may
            // come from a nearby sync frame rather than the exact time.
            val result = getRetriever().getFrameAtTime(timeUs)
            if (result != null) {
                Logger3.debug(TAG, "getFrameAtTimeByRetriever: 성공 - ${result.width}x${result.height}")
            } else {
                Logger3.warn(TAG, "getFrameAtTimeByRetriever: 실패 - null 반환")
            }
            result
        } catch (e: Exception) {
            Logger3.errorWithCause(TAG, "getFrameAtTimeByRetriever: 예외 발생", e)
            null
        }
    }

    /**
     * VCVideoFrameDecoder를 사용하여 프레임 추출 (2단계)
     */
    private suspend fun extractFrameByVideoDecoder(timeUs: Long): Bitmap? {
        Logger3.debug(TAG, "getFrameAtTimeByVideoDecoderAsync: ${timeUs}us (${timeUs / 1000}ms) 프레임 추출 시도")
        // A missing context or URI returns null instead of throwing, which lets getFrameAtTime
        // finish and report no frame.
        val context = context
        if (context == null) {
            Logger3.error(TAG, "getFrameAtTimeByVideoDecoderAsync: context가 null")
            return null
        }
        val videoUri = mediaData?.videoUri()
        if (videoUri == null) {
            Logger3.error(TAG, "getFrameAtTimeByVideoDecoderAsync: videoUri가 null")
            return null
        }
        return try {
            Logger3.debug(TAG, "getFrameAtTimeByVideoDecoderAsync: VCVideoFrameDecoder.extractFrame 호출 (${timeUs / 1000}ms)")
            // The decoder takes milliseconds, and integer division truncates the time: 1_234_567us
            // becomes 1234ms.
            val result = VCVideoFrameDecoder.extractFrame(
                context = context,
                videoUri = videoUri,
                timeMs = timeUs / 1000
            )
            if (result != null) {
                val resultBitmap = result
                Logger3.debug(TAG, "getFrameAtTimeByVideoDecoderAsync: 성공 - ${resultBitmap.width}x${resultBitmap.height}")
            } else {
                Logger3.warn(TAG, "getFrameAtTimeByVideoDecoderAsync: 실패 - null 반환")
            }
            result
        } catch (e: Exception) {
            Logger3.errorWithCause(TAG, "getFrameAtTimeByVideoDecoderAsync: 예외 발생", e)
            null
        }
    }

    /**
     * 비동기 버전 - 코루틴으로 백그라운드에서 실행
     *
     * @param timeUs - 요청한 프레임의 시간 (마이크로초)
     * @param fallbackTimeUs - 실패 시 재시도할 시간 (마이크로초)
     */
    suspend fun getFrameAtTime(timeUs: Long, fallbackTimeUs: Long): Bitmap? {
        // Allows up to four attempts, in order. With timeUs=2_000_000 and fallbackTimeUs=0 they
        // are retriever at 2s, retriever at 0, decoder at 2s and decoder at 0. When the two times
        // are equal, only two attempts are made.
        return CoroutineLauncher.withContext(DispatcherProvider.background()) {
            Logger3.debug(TAG, "getFrameAtTimeAsync: timeUs=${timeUs}us (${timeUs / 1000}ms), fallbackTimeUs=${fallbackTimeUs}us (${fallbackTimeUs / 1000}ms)")
            
            // 1단계: MediaMetadataRetriever 시도 (한번 실패하면 더 이상 시도 안 함)
            Logger3.debug(TAG, "getFrameAtTimeAsync: failedByRetriever=$failedByRetriever")
            var bitmap: Bitmap? = null
            if (!failedByRetriever) {
                Logger3.debug(TAG, "getFrameAtTimeAsync: 1단계 - MediaMetadataRetriever 시도")
                bitmap = extractFrameByRetriever(timeUs)
                // fallbackTimeUs가 다르면 그것도 시도
                if (bitmap == null && timeUs != fallbackTimeUs) {
                    Logger3.debug(TAG, "getFrameAtTimeAsync: 1단계 - fallback 시간으로 재시도")
                    bitmap = extractFrameByRetriever(fallbackTimeUs)
                }

                if (bitmap == null) {
                    // Set only after both times fail; a decoder failure sets no flag, so the
                    // decoder is tried on every call.
                    failedByRetriever = true
                    Logger3.warn(TAG, "getFrameAtTimeAsync: 1단계 실패 - MediaMetadataRetriever로 프레임 추출 불가, failedByRetriever=true 설정")
                } else {
                    Logger3.debug(TAG, "getFrameAtTimeAsync: 1단계 성공 - MediaMetadataRetriever로 프레임 추출 완료 (${bitmap.width}x${bitmap.height})")
                }
            } else {
                Logger3.debug(TAG, "getFrameAtTimeAsync: 1단계 스킵 - 이미 failedByRetriever=true")
            }

            // 2단계: 비동기 VCVideoFrameDecoder 시도 (1단계 실패 시)
            if (bitmap == null) {
                Logger3.debug(TAG, "getFrameAtTimeAsync: 2단계 - VCVideoFrameDecoder 시도 (비동기)")
                bitmap = extractFrameByVideoDecoder(timeUs)
                // fallbackTimeUs가 다르면 그것도 시도
                if (bitmap == null && timeUs != fallbackTimeUs) {
                    Logger3.debug(TAG, "getFrameAtTimeAsync: 2단계 - fallback 시간으로 재시도")
                    bitmap = extractFrameByVideoDecoder(fallbackTimeUs)
                }

                if (bitmap == null) {
                    Logger3.warn(TAG, "getFrameAtTimeAsync: 2단계 실패 - VCVideoFrameDecoder로 프레임 추출 불가")
                } else {
                    Logger3.debug(TAG, "getFrameAtTimeAsync: 2단계 성공 - VCVideoFrameDecoder로 프레임 추출 완료 (${bitmap.width}x${bitmap.height})")
                }
            }
            Logger3.debug(TAG, "getFrameAtTimeAsync: 최종 결과 - bitmap=${bitmap?.let { "성공(${it.width}x${it.height})" } ?: "null"}")
            // Null only when every attempt made has failed.
            bitmap
        }
    }

    /**
     * 여러 프레임을 한번에 추출 (배치)
     */
    internal suspend fun getFramesBatch(timePositions: List<Long>, maxWidth: Int, maxHeight: Int): Map<Long, Bitmap> {
        // Bypasses the retriever and ignores failedByRetriever; a missing context or URI yields an
        // empty map.
        return CoroutineLauncher.withContext(DispatcherProvider.background()) {
            Logger3.debug(TAG, "getFramesBatch: ${timePositions.size}개 프레임 요청, maxSize=${maxWidth}x${maxHeight}")
            Logger3.debug(TAG, "getFramesBatch: timePositions=${timePositions.map { it / 1000 }}ms")
            val context = context
            if (context == null) {
                Logger3.error(TAG, "getFramesBatch: context가 null")
                return@withContext emptyMap()
            }
            val videoUri = mediaData?.videoUri()
            if (videoUri == null) {
                Logger3.error(TAG, "getFramesBatch: videoUri가 null")
                return@withContext emptyMap()
            }
            // Truncates to milliseconds, and the result keys are multiplied back by 1000. A
            // request for 1_500_700us therefore comes back keyed 1_500_000, so callers should not
            // look it up by the exact requested value.
            val timePositionsMs = timePositions.map { it / 1000 }
            var result: Map<Long, Bitmap> = emptyMap()
            try {
                Logger3.debug(TAG, "getFramesBatch: VCVideoFrameDecoder.requestFramesBatch 호출")
                // result is read as soon as requestFramesBatch returns, so it holds only what the
                // callback wrote before then; otherwise the map stays empty.
                VCVideoFrameDecoder.requestFramesBatch(
                    context = context,
                    uri = videoUri,
                    timePositions = timePositionsMs,
                    maxWidth = maxWidth,
                    maxHeight = maxHeight
                ) { batchResult ->
                    Logger3.debug(TAG, "getFramesBatch: 배치 결과 수신 - ${batchResult.size}개 프레임")
                    val frames = mutableMapOf<Long, Bitmap>()
                    // Null bitmaps are dropped, and requests that truncate to the same millisecond
                    // collapse into one key.
                    batchResult.forEach { (timeMs, bitmap) ->
                        bitmap?.let { frames[timeMs * 1000] = it }
                    }
                    result = frames
                }

                Logger3.debug(TAG, "getFramesBatch: 최종 결과 - ${result.size}개 프레임")
            } catch (e: Exception) {
                // The failure is logged, and whatever result held, usually the empty map, is
                // returned.
                Logger3.errorWithCause(TAG, "getFramesBatch: 실패", e)
            }
            result
        }
    }

    /**
     * Releases only the decoder tied to the current URI, then the retriever. mediaData and context
     * are kept, so a later getFrameAtTime builds a new retriever for the same source.
     */
    override fun close() {
        Logger3.debug(TAG, "close: VCFrameExtractor 정리 시작")
        
        // VCVideoFrameDecoder 정리 (해당 URI에 대한 decoder만)
        mediaData?.videoUri()?.let { videoUri ->
            VCVideoFrameDecoder.releaseDecoder(videoUri)
        }
        
        // 플래그 리셋
        failedByRetriever = false
        durationUs = null
        
        // MediaMetadataRetriever 정리
        retriever?.release()
        retriever = null
        
        Logger3.debug(TAG, "close: VCFrameExtractor 정리 완료")
    }

    private fun isAndroidResourcePath(path: String): Boolean {
        // Exact, case-sensitive prefix match; any other string is treated as a file path.
        return path.startsWith("android.resource://")
    }

    companion object {
        private const val TAG = "vc_f_extractor"
    }
}

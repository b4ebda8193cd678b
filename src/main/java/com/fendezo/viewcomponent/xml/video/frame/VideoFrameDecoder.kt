/*
 * Decodes one video frame at a requested time into a Bitmap without a Surface, reading the
 * decoder's YUV output buffers and converting them to ARGB pixels in software. setDataSource must
 * run first. It opens an extractor, picks a video track the device can decode (preferring the
 * order of supportedMimeTypes), and records the frame size, rotation, stride and plane layout in
 * the fields. extractFrameAtTime then creates the codec lazily, flushes it, seeks the extractor
 * and runs a feed/drain loop until a frame at or after the target comes out. That frame is
 * converted, then rotated and scaled down to fit the requested box. The fields are shared decoder
 * state that close() releases.
 */
package com.fendezo.viewcomponent.xml.video.frame

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import com.fendezo.viewcomponent.xml.video.MediaDataSource2
import com.fendezo.viewcomponent.xml.video.setExtractorSource
import java.io.Closeable
import java.nio.ByteBuffer
import kotlin.math.abs
import kotlin.math.min
import unnamed.Logger

/**
 * 비디오 프레임 디코딩을 위한 디코더 클래스 - ByteBuffer 출력용 (Surface 없이처리)
 */
internal class VideoFrameDecoder : Closeable {
    /**
     * Set only when setDataSource completes; while null, extractFrameAtTime returns null.
     */
    private var extractor: MediaExtractor? = null
    /**
     * Created on the first extraction and reused by later ones, with a flush before each seek.
     */
    private var codec: MediaCodec? = null
    /**
     * Format of the selected track; setupCodec configures the decoder from it.
     */
    private var videoFormat: MediaFormat? = null
    private var videoTrackIndex: Int = -1
    /**
     * Width and height start from the track format and are overwritten when the decoder reports
     * its own output format.
     */
    private var width: Int = 0
    private var height: Int = 0
    private var rotationDegrees: Int = 0
    /**
     * Byte length of one luma row, which may exceed width; defaults to width when the format omits
     * it.
     */
    private var stride: Int = 0
    /**
     * Number of luma rows before the chroma data starts; defaults to height.
     */
    private var sliceHeight: Int = 0
    /**
     * True only for COLOR_FormatYUV420Planar (separate U then V planes); any other value is read
     * as interleaved U/V pairs.
     */
    private var isPlanar: Boolean = false

    /**
     * 디코더 리소스를 정리합니다.
     */
    override fun close() {
        Logger.info(TAG, "close: VideoDecoder 정리 시작")
        try {
            codec?.let {
                Logger.info(TAG, "close: MediaCodec 정리")
                // stop has its own try so that a failure there still lets release run.
                try {
                    it.stop()
                } catch (e: Exception) {
                    Logger.error(TAG, "close: MediaCodec stop 실패", e)
                }
                it.release()
            }
            codec = null
            extractor?.let {
                Logger.info(TAG, "close: MediaExtractor 정리")
                it.release()
            }
            extractor = null

            // After this reset, extractFrameAtTime returns null until setDataSource is called
            // again.
            videoTrackIndex = -1
            videoFormat = null
            width = 0
            height = 0
            stride = 0
            sliceHeight = 0
            Logger.info(TAG, "close: VideoDecoder 정리 완료")
        } catch (e: Exception) {
            Logger.error(TAG, "close: 정리 중 예외 발생", e)
        }
    }

    /**
     * 코덱이 지원되는지 확인합니다.
     */
    private fun isCodecSupported(mimeType: String): Boolean {
        // Support is tested by creating a decoder for the MIME type and releasing it at once; only
        // the MIME type is checked, and any exception counts as unsupported.
        return try {
            MediaCodec.createDecoderByType(mimeType).release()
            Logger.info(TAG, "isCodecSupported: $mimeType 지원됨")
            true
        } catch (e: Exception) {
            Logger.notice(TAG, "isCodecSupported: $mimeType 지원되지 않음 - ${e.message}")
            false
        }
    }

    /**
     * 포맷에 따라 MediaCodec를 초기화 및 시작합니다 . 출력은 ByteBuffer로 직접 사용합니다.
     */
    private fun setupCodec(format: MediaFormat) {
        // Without a MIME type the method returns with codec still null, which extractFrameAtTime
        // reports as a setup failure.
        val mime = format.getString(MediaFormat.KEY_MIME) ?: run {
            Logger.warn(TAG, "setupCodec: mime type이 null")
            return
        }

        Logger.info(TAG, "setupCodec: mime=$mime (ByteBuffer 출력)")

        try {
            val decoder = MediaCodec.createDecoderByType(mime)
            Logger.info(TAG, "setupCodec: MediaCodec 생성 완료")

            // With no Surface the decoder writes frames into ByteBuffers in its own color format,
            // which convertYuvToArgb reads.
            decoder.configure(format, null, null, 0) // Surface 없이 설정
            Logger.info(TAG, "setupCodec: MediaCodec configure 완료")
            decoder.start()
            Logger.info(TAG, "setupCodec: MediaCodec start 완료")

            // Stored only after start succeeds, so a decoder that failed to configure or start is
            // never kept in the field.
            codec = decoder
        } catch (e: Exception) {
            Logger.error(TAG, "setupCodec: 실패", e)
            throw e
        }
    }

    /**
     * The list order is the preference order used by TrackCodecComparator; MIME types not in the
     * list sort after all listed ones.
     */
    companion object {
        private const val TAG = "vc_video_decoder_internal"

        /**
         * 지원하는 MIME 타입 목록을 정의합니다. ( H.265 포함)
         */
        private val supportedMimeTypes = listOf(
            MediaFormat.MIMETYPE_VIDEO_AVC,        // H.264
            MediaFormat.MIMETYPE_VIDEO_MPEG4,
            MediaFormat.MIMETYPE_VIDEO_H263,
            MediaFormat.MIMETYPE_VIDEO_HEVC,       // H.265
            "video/vp8",
            "video/vp9",
            MediaFormat.MIMETYPE_VIDEO_AV1,
            MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION
        )
    }

    /**
     * YUV420 ByteBuffer를 Bitmap으로 변환합니다.
     */
    private fun convertYuvToBitmap(
        outputBuffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo, requestWidth: Int, requestHeight: Int
    ): Bitmap {
        Logger.info(
            TAG,
            "convertYUVToBitmap: YUV420 to Bitmap 변환 시작 - ${width}x$height"
        )

        // 1. ByteBuffer에서 YUV 데이터 추출
        val yuvData = ByteArray(bufferInfo.size)
        // Copies bufferInfo.size bytes from the start of the buffer.
        outputBuffer.rewind()
        outputBuffer.get(yuvData, 0, bufferInfo.size)

        // 2. YUV420 to ARGB_8888 픽셀 배열 변환
        val argbPixels = IntArray(width * height)
        // Uses the layout fields from the most recent updateOutputInfo, so a format change
        // reported by the decoder is applied before conversion.
        convertYuvToArgb(
            yuvData = yuvData, outPixels = argbPixels, width = width, height = height, stride = stride, sliceHeight = sliceHeight
        )

        // 3. Bitmap 생성
        val bitmap = Bitmap.createBitmap(argbPixels, width, height, Bitmap.Config.ARGB_8888)
        // 4. 필요한 변환 적용 (회전, 스케일 등)
        return transformBitmap(bitmap, requestWidth, requestHeight).also {
            Logger.info(
                TAG, "convertYUVToBitmap: 변환 완료 - ${it.width}x${it.height}"
            )
        }
    }

    /**
     * YUV420 to ARGB_8888 변환 수행
     */
    private fun convertYuvToArgb(
        yuvData: ByteArray, outPixels: IntArray, width: Int, height: Int, stride: Int, sliceHeight: Int
    ) {
        // The chroma data begins after sliceHeight full rows of luma; for example, stride 1920 and
        // sliceHeight 1088 give uvStart = 2,088,960.
        val uvStart = stride * sliceHeight

        for (y in 0 until height) {
            for (x in 0 until width) {
                // YUV420 포맷에서 x 위치의 짝수값으로 맞춘 후 1/2 크기를 적용하면
                // 동일한 UV 값을 공유하는 두 픽셀 영역을 나타낸다. 이를 통해 하나의 UV 값을 두 픽셀에 적용하여
                // YUV420 서브샘플링 방식을 구현한다.
                val uvOffset = uvStart + (y / 2) * stride + (x and 1.inv())
                // Luma is read at row y * stride plus x; the 16 and 128 offsets and the
                // coefficients below are the BT.601 limited-range conversion.
                val yValue = (yuvData[y * stride + x].toInt() and 0xFF) - 16
                // Planar chroma rows are stride/2 bytes wide. For x=5, y=3, stride 8, sliceHeight
                // 4: uvStart is 32, planar U is 32 + 1*4 + 2 = 38, and semi-planar U is 32 + 8 + 4
                // = 44.
                val uIndex = if (isPlanar) uvStart + (y / 2) * (stride / 2) + x / 2 else uvOffset
                // Planar V follows the whole U plane of (stride/2)*(sliceHeight/2) bytes, giving
                // 38 + 8 = 46 in the example; in semi-planar data V is the byte right after U,
                // which is 45.
                val vIndex = if (isPlanar) uIndex + (stride / 2) * (sliceHeight / 2) else uvOffset + 1
                val uValue = (yuvData[uIndex].toInt() and 0xFF) - 128
                val vValue = (yuvData[vIndex].toInt() and 0xFF) - 128

                // YUV to RGB 변환
                val y1192 = 1.164f * yValue
                // The float results can fall outside 0..255, so each channel is clamped.
                val r = (y1192 + 1.596f * vValue).toInt().coerceIn(0, 255)
                val g = (y1192 - 0.392f * uValue - 0.813f * vValue).toInt().coerceIn(0, 255)
                val b = (y1192 + 2.017f * uValue).toInt().coerceIn(0, 255)

                // ARGB 픽셀로 조합
                outPixels[y * width + x] = 255.shl(24) or (r.shl(16)) or (g.shl(8)) or b
            }
        }
    }

    /**
     * 비디오 소스를 설정하고 디코더를 초기화합니다.
     *
     * @param context 안드로이드 컨텍스트
     * @param videoUri 비디오 URI
     * @throws IllegalArgumentException 비디오 트랙이 없거나 지원하는 코덱을 가진 비디오 트랙이 없는 경우
     */
    fun setDataSource(context: Context, videoUri: Uri) {
        Logger.info(TAG, "setDataSource: uri=$videoUri")

        val dataSource = MediaDataSource2.UriDataSource(context, videoUri)

        try {
            // Any exception in the block below is logged and rethrown to the caller.
            val mediaExtractor = MediaExtractor()
            Logger.info(TAG, "setDataSource: MediaExtractor 생성")

            mediaExtractor.setExtractorSource(dataSource)
            Logger.info(TAG, "setDataSource: MediaExtractor setDataSource 완료")

            // 지원하는 비디오 트랙 찾기
            val supportedTrackInfo = mutableListOf<VideoTrackInfo>()
            Logger.info(
                TAG,
                "setDataSource: 비디오 트랙 스캔 시작 (총 ${mediaExtractor.trackCount}개 트랙)"
            )

            // Collects every track whose MIME type starts with video/, whether or not it can be
            // decoded; the check happens in findSupportedVideoTrack.
            for (i in 0 until mediaExtractor.trackCount) {
                val trackFormat = mediaExtractor.getTrackFormat(i)
                val mime = trackFormat.getString(MediaFormat.KEY_MIME)
                Logger.info(TAG, "setDataSource: 트랙 $i - mime=$mime")

                if (mime != null && mime.startsWith("video/")) {
                    supportedTrackInfo.add(VideoTrackInfo(i, trackFormat, mime))
                    Logger
                        .info(TAG, "setDataSource: 비디오 트랙 발견 - 인덱스=$i, mime=$mime")
                }
            }

            // The extractor is released before each throw because it has not yet been stored in
            // the field that close() would clean up.
            if (supportedTrackInfo.isEmpty()) {
                Logger.warn(TAG, "setDataSource: 비디오 트랙을 찾을 수 없음")
                mediaExtractor.release()
                throw IllegalArgumentException("비디오 트랙을 찾을 수 없습니다")
            }

            // 지원하는 코덱을 가진 비디오 트랙 선택
            val selectedTrack = findSupportedVideoTrack(supportedTrackInfo)
            if (selectedTrack == null) {
                Logger.warn(TAG, "setDataSource: 지원하는 비디오 코덱을 찾을 수 없음")
                mediaExtractor.release()
                throw IllegalArgumentException("지원하는 비디오 코덱을 찾을 수 없습니다")
            }

            // 지원하는 트랙 선택
            videoTrackIndex = selectedTrack.index
            videoFormat = selectedTrack.format
            // Selecting the track makes readSampleData return samples from this track only.
            mediaExtractor.selectTrack(videoTrackIndex)
            // Reads the initial size, rotation and layout from the container's track format;
            // throws if width or height is missing.
            updateOutputInfo(selectedTrack.format)

            Logger.info(
                TAG,
                "setDataSource: 비디오 트랙 선택 완료 - 인덱스=$videoTrackIndex, mime=${selectedTrack.mime}, 크기=${width}x$height"
            )

            // The extractor is kept only once a decodable track has been selected.
            extractor = mediaExtractor

            // 내부 비디오 디코딩을 위한 코덱은 필요한 시점에 설정됩니다
            Logger.info(TAG, "setDataSource: 완료 - videoTrackIndex=$videoTrackIndex")
        } catch (e: Exception) {
            Logger.error(TAG, "setDataSource: 실패", e)
            throw e
        }
    }

    /**
     * 지원하는 비디오 코덱을 가진 트랙을 찾습니다.
     */
    private fun findSupportedVideoTrack(tracks: List<VideoTrackInfo>): VideoTrackInfo? {
        Logger.info(
            TAG,
            "findSupportedVideoTrack: ${tracks.size}개 비디오 트랙에서 지원하는 코덱 찾기"
        )

        // Tracks are tried in preference order, and the first one that can create a decoder wins;
        // with HEVC and AVC tracks, AVC is tried first because it comes earlier in the list.
        for (track in tracks.sortedWith(TrackCodecComparator())) {
            Logger
                .info(TAG, "findSupportedVideoTrack: 코덱 지원 여부 확인 - ${track.mime}")
            if (isCodecSupported(track.mime)) {
                Logger.info(TAG, "findSupportedVideoTrack: 지원하는 코덱 발견 - ${track.mime}")
                return track
            } else {
                Logger
                    .notice(TAG, "findSupportedVideoTrack: 지원하지 않는 코덱 - ${track.mime}")
            }
        }

        Logger.warn(TAG, "findSupportedVideoTrack: 지원하는 코덱을 찾을 수 없음")
        return null
    }

    /**
     * 내부 클래스: 비디오 트랙 정보 저장
     */
    private data class VideoTrackInfo(
        val index: Int, val format: MediaFormat, val mime: String
    )

    /**
     * 코덱 지원에 따라 미디어 트랙을 정렬하기 위한 Comparator 클래스
     */
    private class TrackCodecComparator : Comparator<VideoTrackInfo> {
        /**
         * supportedMimeTypes 목록의 순서에 따라 미디어 트랙 정보를 비교합니다. 목록에 없는 MIME 타입은 뒤로 정렬됩니다.
         *
         * @param first 비교할 첫 번째 트랙 정보
         * @param second 비교할 두 번째 트랙 정보
         * @return 첫 번째 트랙이 더 우선하면 음수, 두 번째 트랙이 더 우선하면 양수, 같으면 0
         */
        override fun compare(first: VideoTrackInfo, second: VideoTrackInfo): Int {
            // A type that is not in the list gets index supportedMimeTypes.size, so it ranks after
            // every listed type; sortedWith is stable, so ties keep extractor order.
            val firstIndex =
                supportedMimeTypes.indexOf(first.mime).takeIf { it != -1 } ?: supportedMimeTypes.size
            val secondIndex =
                supportedMimeTypes.indexOf(second.mime).takeIf { it != -1 } ?: supportedMimeTypes.size
            return firstIndex.compareTo(secondIndex)
        }
    }

    /**
     * 특정 시간의 프레임을 추출합니다. ByteBuffer를 직접 사용하여 변환합니다.
     *
     * @param timeMs 프레임을 추출할 시간 (밀리초)
     * @param requestWidth 원하는 Bitmap 최대 너비
     * @param requestHeight 원하는 Bitmap 최대 높이
     * @return 추출된 Bitmap 또는 실패 시 null
     */
    @Synchronized
    fun extractFrameAtTime(timeMs: Long, requestWidth: Int, requestHeight: Int): Bitmap? {
        Logger
            .info(TAG, "extractFrameAtTime: ${timeMs}ms 프레임 추출 시작 (ByteBuffer 방식)")

        val mediaExtractor = extractor ?: run {
            Logger.warn(TAG, "extractFrameAtTime: extractor가 null")
            return null
        }

        val format = videoFormat ?: run {
            Logger.warn(TAG, "extractFrameAtTime: videoFormat이 null")
            return null
        }

        // A failed setup leaves codec null, so the next call tries to create it again.
        if (codec == null) {
            try {
                Logger.info(TAG, "extractFrameAtTime: MediaCodec 설정")
                setupCodec(format)
            } catch (e: Exception) {
                Logger.error(TAG, "extractFrameAtTime: 예외 발생", e)
                return null
            }
        }
        val mediaCodec = codec ?: run {
            Logger.warn(TAG, "extractFrameAtTime: codec 설정 실패")
            return null
        }

        // The caller passes milliseconds, but the extractor and codec use microseconds.
        val seekTimeUs = timeMs * 1000L
        try {
            // Flushing drops input and output still queued from an earlier extraction, so no frame
            // from before the seek is returned.
            mediaCodec.flush()
            Logger.info(TAG, "extractFrameAtTime: seek to ${seekTimeUs}us")
            // Decoding must start at a sync sample; decodeFrameAtTime then decodes forward from
            // there to the target.
            mediaExtractor.seekTo(seekTimeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
        } catch (e: Exception) {
            Logger.error(TAG, "extractFrameAtTime: 예외 발생", e)
            return null
        }
        try {
            // 해당 시간의 프레임 디코딩 (ByteBuffer 방식)
            val bitmap = decodeFrameAtTime(
                extractor = mediaExtractor,
                codec = mediaCodec,
                targetTimeUs = seekTimeUs,
                requestWidth = requestWidth,
                requestHeight = requestHeight
            )

            if (bitmap != null) {
                Logger
                    .info(TAG, "extractFrameAtTime: 성공 - ${bitmap.width}x${bitmap.height}")
            } else {
                Logger.notice(TAG, "extractFrameAtTime: 실패 - null 반환")
            }

            return bitmap
        } catch (e: Exception) {
            Logger.error(TAG, "extractFrameAtTime: 예외 발생", e)
            return null
        }
    }

    /**
     * 특정 시간의 프레임을 디코딩합니다. ByteBuffer를 사용하여 YUV 데이터를 직접 변환합니다.
     */
    private fun decodeFrameAtTime(
        extractor: MediaExtractor,
        codec: MediaCodec,
        targetTimeUs: Long,
        requestWidth: Int,
        requestHeight: Int
    ): Bitmap? {
        Logger.info(
            TAG,
            "decodeFrameAtTime: 디코딩 시작 - targetTime=${targetTimeUs}us (ByteBuffer 방식)"
        )

        val bufferInfo = MediaCodec.BufferInfo()
        val startTime = System.currentTimeMillis()
        // The 5000 ms limit covers the whole feed/drain loop, measured in wall-clock time.
        val timeout = 5000L
        var isEos = false
        // Stays -1 until a sample near or after the target has been queued; until then every
        // output frame is discarded.
        var firstSampleTime = -1L

        Logger.info(TAG, "decodeFrameAtTime: 디코딩 루프 시작")
        while (System.currentTimeMillis() - startTime < timeout) {
            try {
                // 입력 버퍼 처리
                if (!isEos) {
                    // Waits up to 1000 microseconds for a free input buffer; if none is free, this
                    // pass only drains output.
                    val inIndex = codec.dequeueInputBuffer(1000)
                    if (inIndex >= 0) {
                        val buffer = codec.getInputBuffer(inIndex)
                        if (buffer != null) {
                            // A negative size means the extractor has no more samples.
                            val sampleSize = extractor.readSampleData(buffer, 0)
                            if (sampleSize >= 0) {
                                val sampleTime = extractor.sampleTime
                                // The extractor's sample time is passed along so that the matching
                                // output buffer carries it as presentationTimeUs.
                                codec.queueInputBuffer(inIndex, 0, sampleSize, sampleTime, 0)
                                extractor.advance()
                                Logger.debug(
                                    TAG,
                                    "decodeFrameAtTime: 입력 샘플 처리 - time=${sampleTime}us, size=${sampleSize}"
                                )
                                // 목표 시간 근처(100ms 이내) 또는 이후의 첫 샘플 찾기
                                if (firstSampleTime < 0 && (abs(sampleTime - targetTimeUs) <= 100000 || sampleTime > targetTimeUs)) {
                                    Logger.info(TAG, "decodeFrameAtTime: 타겟 시간에 도달 , sampleTime $sampleTime , target $targetTimeUs")
                                    firstSampleTime = sampleTime
                                }
                            } else {
                                Logger.info(TAG, "decodeFrameAtTime: EOS 도달")
                                // After end of stream no more input is queued, but output is still
                                // drained until a frame matches or the timeout runs out.
                                codec.queueInputBuffer(
                                    inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM
                                )
                                isEos = true
                            }
                        }
                    }
                }

                // 출력 버퍼 처리 (ByteBuffer 방식)
                val outIndex = codec.dequeueOutputBuffer(bufferInfo, 1000)
                when {
                    // 출력 포맷 변경
                    outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                        val outputFormat = codec.outputFormat
                        Logger
                            .info(TAG, "decodeFrameAtTime: 출력 포맷 변경 - $outputFormat")
                        // Updates stride, sliceHeight and plane layout from the decoder's real
                        // output before its buffers are converted.
                        updateOutputInfo(outputFormat)
                    }

                    // 유효한 출력 버퍼
                    outIndex >= 0 -> {
                        Logger.debug(
                            TAG,
                            "decodeFrameAtTime: 출력 버퍼 - time=${bufferInfo.presentationTimeUs}us"
                        )

                        // Frames decoded from the sync sample up to the target are needed only as
                        // references; they are released below without conversion.
                        if (firstSampleTime != -1L && bufferInfo.presentationTimeUs >= firstSampleTime) {
                            Logger
                                .info(
                                    TAG,
                                    "decodeFrameAtTime: 타겟 프레임 발견 - ${bufferInfo.presentationTimeUs}us"
                                )

                            // ByteBuffer에서 직접 YUV 데이터 읽어서 변환
                            val outputBuffer = codec.getOutputBuffer(outIndex)
                            if (outputBuffer != null) {
                                try {
                                    // The buffer is released before the bitmap is returned. If
                                    // conversion throws, control falls through to the release
                                    // below and the loop keeps decoding.
                                    val bitmap = convertYuvToBitmap(
                                        outputBuffer = outputBuffer,
                                        bufferInfo = bufferInfo,
                                        requestWidth = requestWidth,
                                        requestHeight = requestHeight
                                    )
                                    // 버퍼 해제
                                    codec.releaseOutputBuffer(outIndex, false)
                                    return bitmap
                                } catch (e: Exception) {
                                    Logger
                                        .error(TAG, "decodeFrameAtTime: YUV to Bitmap 변환 실패", e)
                                }
                            }
                        }

                        // 사용하지 않는 프레임은 해제
                        codec.releaseOutputBuffer(outIndex, false)
                    }
                }
            } catch (e: IllegalStateException) {
                Logger
                    .error(
                        TAG,
                        "decodeFrameAtTime: MediaCodec 상태 오류 - 디코딩 중단",
                        e
                    )
                break
            } catch (e: Exception) {
                Logger.error(TAG, "decodeFrameAtTime: 디코딩 루프 중 예외", e)
                break
            }
        }

        val elapsedTime = System.currentTimeMillis() - startTime
        Logger.notice(
            TAG,
            "decodeFrameAtTime: 실패 - 타임아웃 또는 오류, 소요시간=${elapsedTime}ms"
        )
        return null
    }

    /**
     * Bitmap에 필요한 변환을 적용합니다 (회전, 스케일링).
     */
    private fun transformBitmap(
        originalBitmap: Bitmap, requestWidth: Int, requestHeight: Int
    ): Bitmap {
        // No transform is needed when there is no rotation and the frame already fits, so the
        // original bitmap is returned unchanged.
        if (rotationDegrees == 0 && width <= requestWidth && height <= requestHeight) {
            return originalBitmap
        }
        val matrix = Matrix()
        // 회전
        if (rotationDegrees != 0) {
            Logger.info(TAG, "transformBitmap: 회전 적용 - $rotationDegrees")
            matrix.postRotate(rotationDegrees.toFloat())
        }
        // 스케일링 확인 (회전 후 크기 계산)
        val isRotated = rotationDegrees == 90 || rotationDegrees == 270
        val targetWidth = if (isRotated) originalBitmap.height else originalBitmap.width
        val targetHeight = if (isRotated) originalBitmap.width else originalBitmap.height

        // 스케일링 적용
        if (targetWidth > requestWidth || targetHeight > requestHeight) {
            // Uses the smaller ratio so both sides fit while keeping the aspect ratio. For
            // example, 1920x1080 rotated 90 degrees gives 1080x1920; with a 540x960 request the
            // scale is min(0.5, 0.5) = 0.5, so the result is 540x960.
            val scale = min(requestWidth / targetWidth.toFloat(), requestHeight / targetHeight.toFloat())
            Logger
                .info(
                    TAG,
                    "transformBitmap: 크기 조정 - ${targetWidth}x${targetHeight} -> ${(targetWidth * scale).toInt()}x${(targetHeight * scale).toInt()}"
                )
            matrix.postScale(scale, scale)
        }
        // createBitmap applies the rotate-then-scale matrix and places the result in new bounds;
        // filtering smooths the downscale.
        val transformedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.width, originalBitmap.height, matrix, true)
        // The unrotated source is recycled, so only the transformed bitmap goes back to the
        // caller.
        originalBitmap.recycle()
        return transformedBitmap
    }

    /**
     * 출력 버퍼의 크기 정보를 업데이트합니다.
     */
    private fun updateOutputInfo(format: MediaFormat) {
        // Width and height are read without defaults, so a format that lacks them throws.
        width = format.getInteger(MediaFormat.KEY_WIDTH)
        height = format.getInteger(MediaFormat.KEY_HEIGHT)
        rotationDegrees = getIntOrDefault(format, MediaFormat.KEY_ROTATION, 0)
        stride = getIntOrDefault(format, MediaFormat.KEY_STRIDE, width)
        sliceHeight = getIntOrDefault(format, MediaFormat.KEY_SLICE_HEIGHT, height)
        // A missing color format reads as 0, so the frame is treated as semi-planar.
        isPlanar = getIntOrDefault(format, MediaFormat.KEY_COLOR_FORMAT, 0) ==
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
        Logger.info(
            TAG,
            "updateOutputInfo: 출력 정보 업데이트 - 크기=${width}x$height"
        )
    }

    // 키가 없을 때 기본값을 반환하는 헬퍼 함수
    private fun getIntOrDefault(format: MediaFormat, key: String, defaultValue: Int): Int {
        // getInteger throws when the key is missing or is not an integer, and both cases fall back
        // to the default.
        return try {
            format.getInteger(key)
        } catch (e: Exception) {
            defaultValue
        }
    }
}

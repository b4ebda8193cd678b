/*
 * Decodes one still frame of a video at a requested time into an ARGB Bitmap. setDataSource must
 * run first: it opens the source with MediaExtractor, keeps the video track whose MIME ranks
 * highest in supportedCodecs and for which a decoder can be created, and records that track's
 * format and frame geometry. extractFrameAtTime then creates and starts a MediaCodec on first use,
 * seeks the extractor and feeds samples until an output buffer at or past the target comes out.
 * That buffer is converted from semi-planar YUV to ARGB, then rotated and scaled down to fit the
 * caller's bounds. The geometry fields are shared between format updates and the conversion, and
 * close releases both media objects and resets most of that state.
 */
package com.fendezo.viewcomponent.common.model.media.video.frame

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import com.fendezo.viewcomponent.xml.video.MediaDataSource2.UriDataSource as ContextUriDataSource
import com.fendezo.viewcomponent.xml.video.setExtractorSource as setupMediaExtractor
import java.io.Closeable
import java.nio.ByteBuffer
import kotlin.math.min
import unnamed.Logger

/**
 * 동영상 디코더 클래스
 *
 * 안드로이드 `MediaExtractor` 와 `MediaCodec` 을 이용해 비디오 하나 안의 비디오 트랙 정보를 얻고 디코딩하는 작업을 수행합니다.
 *
 * `MediaExtractor` 를 이용해 비디오 트렉을 얻고 `MediaCodec` 의 `ByteBuffer` 를 사용해 디코딩하여 `Bitmap` 을 생성합니다.
 *
 * @property extractor 안드로이드 `MediaExtractor` 인스턴스
 * @property codec 안드로이드 `MediaCodec` 인스턴스
 * @property videoFormat 안드로이드 `VideoTrackInfo.format` 에서 얻은 `MediaFormat` 데이터
 * @property width 비디오 트랙 movie width
 * @property height 비디오 트랙 movie height
 * @property stride 비디오 트랙 stride
 * @property sliceHeight 비디오 트랙 sliceHeight
 */
internal class VideoDecoder : Closeable {
    /**
     * Set only as the last step of a successful setDataSource, so a non-null extractor means a
     * track is already selected; extractFrameAtTime returns null while this is null.
     */
    private var extractor: MediaExtractor? = null
    /**
     * Created lazily by the first extractFrameAtTime call and reused by later calls until close
     * stops and releases it.
     */
    private var codec: MediaCodec? = null
    /**
     * Format of the selected track, kept so setupCodec can configure the decoder later.
     */
    private var videoFormat: MediaFormat? = null

    /**
     * Frame geometry written by updateOutputInfo, first from the track format and again whenever
     * the codec reports a new output format; the YUV conversion and transformBitmap read these, so
     * they always describe the most recent format seen.
     */
    private var width = 0
    private var height = 0
    /**
     * Bytes per row of the decoded buffer, which can exceed width; sliceHeight is the number of
     * rows in the Y plane, which can exceed height. When the format lacks them, they default to
     * width and height.
     */
    private var stride = 0
    private var sliceHeight = 0
    /**
     * Degrees; transformBitmap swaps the output dimensions only for 90 and 270.
     */
    private var rotation = 0

    /**
     * -1 means no track is selected; close restores it.
     */
    private var videoTrackIndex = -1

    /**
     * The order of supportedCodecs drives track choice through VideoTrackComparator when a file
     * holds several video tracks.
     */
    companion object {
        // 앞에 있을수록 우선순위가 높은 코덱
        private val supportedCodecs = listOf(
            MediaFormat.MIMETYPE_VIDEO_AVC,         // H.264
            MediaFormat.MIMETYPE_VIDEO_MPEG4,
            MediaFormat.MIMETYPE_VIDEO_H263,
            MediaFormat.MIMETYPE_VIDEO_HEVC,        // H.265
            "video/vp8",
            "video/vp9",
            MediaFormat.MIMETYPE_VIDEO_AV1,
            MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION,
        )
    }

    /**
     * Keeps the extractor track index together with its format and MIME, so the track can still be
     * selected and configured after the list is sorted.
     */
    private data class VideoTrackInfo(
        val index: Int,
        val format: MediaFormat,
        val mime: String,
    )

    /**
     * Orders tracks by their MIME's position in supportedCodecs, lower first. A MIME missing from
     * the list gets supportedCodecs.size (8), so it sorts after every listed codec; for example,
     * AVC (0) comes before HEVC (3), which comes before an unlisted MIME (8).
     */
    private class VideoTrackComparator : Comparator<VideoTrackInfo> {
        override fun compare(o1: VideoTrackInfo, o2: VideoTrackInfo): Int {
            val priority1 = supportedCodecs.indexOf(o1.mime).let { index ->
                if (index == -1) supportedCodecs.size else index
            }
            val priority2 = supportedCodecs.indexOf(o2.mime).let { index ->
                if (index == -1) supportedCodecs.size else index
            }

            // Equal priorities compare as 0; sortedWith is stable, so tracks with the same codec
            // keep their file order.
            return priority1.compareTo(priority2)
        }
    }

    /**
     * 지정된 비디오 파일에서 비디오 트랙을 추출하여 MediaExtractor 설정
     *
     * MediaExtractor 를 통해 비디오 트랙을 분리한다.
     *
     * 비디오 파일에서 "video/" 로 시작하는 mime type 을 가진 트랙을 찾아 선택
     * @param context 지정된 비디오 파일 열기 위한 Context
     * @param uri 설정할 비디오 파일의 URI
     * @throws IllegalArgumentException 지정된 파일에서 비디오 트랙이나 지원하는 코덱을 찾을 수 없는 경우
     */
    fun setDataSource(context: Context, uri: Uri) {
        // Any exception is logged and rethrown unchanged. Because this.extractor is assigned only
        // at the end, a failure part way leaves extractor null and extractFrameAtTime keeps
        // returning null.
        Logger.debug(
            "vc_video_decoder_internal",
            "setDataSource: uri=$uri",
        )

        // The extractor reads through this data source rather than through a path, so any Uri the
        // Context can open works.
        val mediaDataSource = ContextUriDataSource(context, uri)

        val extractor = MediaExtractor()
        try {
            Logger.debug("vc_video_decoder_internal", "setDataSource: MediaExtractor 생성")

            extractor.setupMediaExtractor(mediaDataSource)
            Logger.debug("vc_video_decoder_internal", "setDataSource: MediaExtractor setDataSource 완료")

            val videoTracks = mutableListOf<VideoTrackInfo>()
            Logger.debug("vc_video_decoder_internal", "setDataSource: 비디오 트랙 스캔 시작 (총 ${extractor.trackCount}개 트랙)")

            // Checks every track; tracks without a MIME are skipped.
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                val mimeType = format.getString(MediaFormat.KEY_MIME)

                Logger.debug("vc_video_decoder_internal", "setDataSource: 트랙 $i - mime=$mimeType")

                // The `== true` comparison treats a null MIME as not a video track.
                if (mimeType?.startsWith("video/") == true) {
                    videoTracks.add(VideoTrackInfo(i, format, mimeType))
                    Logger.debug("vc_video_decoder_internal", "setDataSource: 비디오 트랙 발견 - 인덱스=$i, mime=$mimeType")
                }
            }

            // Two separate failures are reported: a file with no video track at all, and one whose
            // video tracks all fail the decoder check below.
            if (videoTracks.isEmpty()) {
                Logger.error("vc_video_decoder_internal", "setDataSource: 비디오 트랙을 찾을 수 없음")
                throw IllegalArgumentException("비디오 트랙을 찾을 수 없습니다")
            }

            // Returns the best-ranked track for which a decoder can actually be created, or null.
            val selectedTrack = findSupportedVideoTrack(videoTracks)
            if (selectedTrack == null) {
                Logger.error("vc_video_decoder_internal", "setDataSource: 지원하는 비디오 코덱을 찾을 수 없음")
                throw IllegalArgumentException("지원하는 비디오 코덱을 찾을 수 없습니다")
            }

            // Both values must be stored before extractFrameAtTime runs, since setupCodec is
            // configured from videoFormat.
            videoTrackIndex = selectedTrack.index
            videoFormat = selectedTrack.format

            // Only the selected track's samples are returned by readSampleData afterwards.
            extractor.selectTrack(selectedTrack.index)
            // Seeds width, height, stride, sliceHeight and rotation from the container format,
            // because no codec exists yet; the codec's output format can overwrite them during
            // decoding.
            updateOutputInfo(selectedTrack.format)
            Logger.debug(
                "vc_video_decoder_internal",
                "setDataSource: 비디오 트랙 선택 완료 - 인덱스=${selectedTrack.index}, mime=${selectedTrack.mime}, 크기=${width}x$height",
            )

            this.extractor = extractor

            Logger.debug("vc_video_decoder_internal", "setDataSource: 완료 - videoTrackIndex=$videoTrackIndex")
        } catch (e: Exception) {
            Logger.error("vc_video_decoder_internal", "setDataSource: 실패", e)
            extractor.release()
            throw e
        }
    }

    /**
     * 지정된 시간 위치에서 비디오 프레임을 추출하여 Bitmap 으로 반환
     *
     * `MediaExtractor.seekTo` 와 `MediaCodec` 을 사용해 YUV420 이미지를 RGB 로 변환한 `Bitmap` 으로 전달
     *
     * @param timeMs 밀리초 단위의 타임스탬프
     * @param maxWidth 원하는 최대 출력 너비
     * @param maxHeight 원하는 최대 출력 높이
     * @return 성공 시 최대 출력 크기에 맞춰 조정된 `Bitmap`, 실패 시 null
     */
    @Synchronized
    fun extractFrameAtTime(timeMs: Long, maxWidth: Int, maxHeight: Int): Bitmap? {
        // @Synchronized lets only one caller at a time drive the shared extractor and codec. Every
        // failure path returns null instead of throwing.
        Logger.debug("vc_video_decoder_internal", "extractFrameAtTime: ${timeMs}ms 프레임 추출 시작 (ByteBuffer 방식)")

        // Every path inside this block ends in a return, so the elvis branch below runs only when
        // extractor is null.
        extractor?.let { extractor ->
            val videoFormat = this.videoFormat ?: run {
                Logger.error("vc_video_decoder_internal", "extractFrameAtTime: videoFormat이 null")
                return null
            }

            // setupCodec either throws, which is caught here, or returns without creating a codec
            // when the MIME is missing, which is checked just below.
            if (codec == null) {
                try {
                    Logger.debug("vc_video_decoder_internal", "extractFrameAtTime: MediaCodec 설정")
                    setupCodec(videoFormat)
                } catch (e: Exception) {
                    Logger.error("vc_video_decoder_internal", "extractFrameAtTime: 예외 발생", e)
                    return null
                }
            }

            val codec = codec ?: run {
                Logger.error("vc_video_decoder_internal", "extractFrameAtTime: codec 설정 실패")
                return null
            }

            // Milliseconds to microseconds, the unit MediaExtractor and MediaCodec use; for
            // example, 1500 ms becomes 1,500,000 us.
            val timeUs = timeMs * 1000
            try {
                Logger.debug("vc_video_decoder_internal", "extractFrameAtTime: seek to ${timeUs}us")
                // Positions the extractor at the sync sample nearest the target, which can lie
                // before or after it; decodeFrameAtTime decodes forward from there.
                extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                codec.flush()
            } catch (e: Exception) {
                Logger.error("vc_video_decoder_internal", "extractFrameAtTime: 예외 발생", e)
                return null
            }

            try {
                val result = decodeFrameAtTime(extractor, codec, timeUs, maxWidth, maxHeight)
                if (result != null) {
                    Logger.debug(
                        "vc_video_decoder_internal",
                        "extractFrameAtTime: 성공 - ${result.width}x${result.height}",
                    )
                } else {
                    Logger.warn("vc_video_decoder_internal", "extractFrameAtTime: 실패 - null 반환")
                }
                return result
            } catch (e: Exception) {
                Logger.error("vc_video_decoder_internal", "extractFrameAtTime: 예외 발생", e)
                return null
            }
        } ?: run {
            Logger.error("vc_video_decoder_internal", "extractFrameAtTime: extractor가 null")
            return null
        }
    }

    /**
     * `MediaCodec` 의 `BufferInfo` 를 이용해 ByteBuffer 방식으로 프레임을 디코딩하는 함수
     *
     * `MediaCodec` 을 사용하여 프레임 데이터를 디코딩하고, 타겟 시간에 도달한 샘플 이후의 첫 프레임을 `Bitmap` 형태로 반환합니다.
     *
     * @param extractor MediaExtractor 인스턴스
     * @param codec MediaCodec 인스턴스
     * @param timeUs 필요한 timestamp (마이크로초 단위)
     * @param maxWidth 원하는 최대 출력 너비
     * @param maxHeight 원하는 최대 출력 높이
     * @return 성공 시 Bitmap, 실패 시 null
     */
    private fun decodeFrameAtTime(
        extractor: MediaExtractor,
        codec: MediaCodec,
        timeUs: Long,
        maxWidth: Int,
        maxHeight: Int,
    ): Bitmap? {
        Logger.debug("vc_video_decoder_internal", "decodeFrameAtTime: 디코딩 시작 - targetTime=${timeUs}us (ByteBuffer 방식)")

        // info is reused for every dequeueOutputBuffer call and holds the size and presentation
        // time of the buffer just dequeued.
        val info = MediaCodec.BufferInfo()
        // A 1 ms wait keeps the loop switching between feeding input and draining output, and
        // rechecking the deadline often.
        val timeoutUs = 1000L
        var sawInputEOS = false
        // 타겟 시간에 도달한 입력 샘플의 시간 (-1 이면 아직 도달하지 않음)
        var targetSampleTimeUs = -1L

        // Holds the converted frame only on the success path, which returns at once.
        var bitmap: Bitmap?

        val startTime = System.currentTimeMillis()
        // Hard cap of 5 seconds per extraction, measured by wall clock, whether or not the target
        // or the end of stream has been reached.
        val maxDecodeTimeMs = 5000L

        Logger.debug("vc_video_decoder_internal", "decodeFrameAtTime: 디코딩 루프 시작")

        while ((System.currentTimeMillis() - startTime) < maxDecodeTimeMs) {
            try {
                // After end of stream is queued no more input is fed, but output is still drained
                // in case the target frame is pending.
                if (!sawInputEOS) {
                    val inputBufferId = codec.dequeueInputBuffer(timeoutUs)
                    if (inputBufferId >= 0) {
                        val inputBuffer = codec.getInputBuffer(inputBufferId)

                        if (inputBuffer != null) {
                            // A negative size means the extractor has no more samples for the
                            // selected track.
                            val sampleSize = extractor.readSampleData(inputBuffer, 0)

                            if (sampleSize >= 0) {
                                val presentationTimeUs = extractor.sampleTime
                                codec.queueInputBuffer(inputBufferId, 0, sampleSize, presentationTimeUs, 0)
                                // Moved ahead only after the sample is queued, so the next
                                // iteration reads the following sample.
                                extractor.advance()
                                Logger.verbose(
                                    "vc_video_decoder_internal",
                                    "decodeFrameAtTime: 입력 샘플 처리 - time=${presentationTimeUs}us, size=$sampleSize",
                                )

                                // The first queued sample within 100,000 us of the target, or any
                                // later sample, becomes the threshold. For example, with a target
                                // of 2,000,000 us and a sample at 1,966,667 us, the gap is 33,333
                                // us, so that sample is chosen even though it lies before the
                                // target.
                                if (targetSampleTimeUs < 0L &&
                                    (
                                        Math.abs(presentationTimeUs - timeUs) <= 100000L || // ±0.1초 허용
                                            presentationTimeUs > timeUs
                                        )
                                ) {
                                    Logger.debug(
                                        "vc_video_decoder_internal",
                                        "decodeFrameAtTime: 타겟 시간에 도달 , sampleTime $presentationTimeUs , target $timeUs",
                                    )
                                    // Recorded once only, since the condition requires
                                    // targetSampleTimeUs to still be negative.
                                    targetSampleTimeUs = presentationTimeUs
                                }
                            } else {
                                Logger.debug("vc_video_decoder_internal", "decodeFrameAtTime: EOS 도달")
                                // An empty buffer flagged as end of stream lets the decoder flush
                                // its remaining frames. If the target lies past the last sample,
                                // no output passes the check below, and the loop ends by timeout
                                // or exception.
                                codec.queueInputBuffer(
                                    inputBufferId,
                                    0,
                                    0,
                                    0,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM,
                                )
                                sawInputEOS = true
                            }
                        }
                    }
                }

                val outIndex = codec.dequeueOutputBuffer(info, timeoutUs)
                when {
                    // New stride, slice height and size must be picked up before the next buffer
                    // is converted, since the conversion indexes the buffer with them.
                    outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                        val newFormat = codec.outputFormat
                        Logger.debug("vc_video_decoder_internal", "decodeFrameAtTime: 출력 포맷 변경 - $newFormat")
                        updateOutputInfo(newFormat)
                    }

                    // Other negative codes, such as no buffer ready yet, go straight to the next
                    // iteration.
                    outIndex < 0 -> continue

                    else -> {
                        Logger.verbose(
                            "vc_video_decoder_internal",
                            "decodeFrameAtTime: 출력 버퍼 - time=${info.presentationTimeUs}us",
                        )

                        // Frames decoded between the sync point and the threshold are needed only
                        // as references, so they are released without conversion; the first output
                        // at or after the threshold is the result.
                        if (targetSampleTimeUs != -1L &&
                            info.presentationTimeUs >= targetSampleTimeUs
                        ) {
                            Logger.debug(
                                "vc_video_decoder_internal",
                                "decodeFrameAtTime: 타겟 프레임 발견 - ${info.presentationTimeUs}us",
                            )

                            val outputBuffer = codec.getOutputBuffer(outIndex)
                            if (outputBuffer != null) {
                                try {
                                    bitmap = convertYuvToBitmap(outputBuffer, info, maxWidth, maxHeight)
                                    // The buffer goes back to the codec before returning, so the
                                    // reused codec keeps its full set of output buffers for the
                                    // next call.
                                    codec.releaseOutputBuffer(outIndex, false)
                                    return bitmap
                                } catch (e: Exception) {
                                    // On a conversion failure the loop does not return; it falls
                                    // through to the release below and tries the next output
                                    // buffer.
                                    Logger.error("vc_video_decoder_internal", "decodeFrameAtTime: YUV to Bitmap 변환 실패", e)
                                }
                            }
                        }

                        // false means the buffer is not rendered, because the codec has no output
                        // surface.
                        codec.releaseOutputBuffer(outIndex, false)
                    }
                }
            } catch (e: IllegalStateException) {
                Logger.error("vc_video_decoder_internal", "decodeFrameAtTime: MediaCodec 상태 오류 - 디코딩 중단", e)
                break
            } catch (e: Exception) {
                Logger.error("vc_video_decoder_internal", "decodeFrameAtTime: 디코딩 루프 중 예외", e)
                break
            }
        }

        // Reached after a timeout or after either catch breaks the loop.
        val elapsedTime = System.currentTimeMillis() - startTime
        Logger.warn("vc_video_decoder_internal", "decodeFrameAtTime: 실패 - 타임아웃 또는 오류, 소요시간=${elapsedTime}ms")
        return null
    }

    /**
     * 지원되는 비디오 트랙 찾기
     *
     * `MediaExtractor` 를 통해 얻은 비디오 트랙을 `VideoTrackComparator` 로 코덱 우선순위에 따라 정렬한 뒤 지원되는 비디오 트랙을 찾습니다.
     *
     * @param videoTracks MediaExtractor에서 추출된 비디오 트랙 정보 List
     * @return 지원되는 비디오 트랙 정보 (없으면 null)
     */
    private fun findSupportedVideoTrack(videoTracks: List<VideoTrackInfo>): VideoTrackInfo? {
        Logger.debug("vc_video_decoder_internal", "findSupportedVideoTrack: ${videoTracks.size}개 비디오 트랙에서 지원하는 코덱 찾기")

        // Sorted so that the first track passing the check below is also the best-ranked one.
        val sortedTracks = videoTracks.sortedWith(VideoTrackComparator())

        for (track in sortedTracks) {
            Logger.debug("vc_video_decoder_internal", "findSupportedVideoTrack: 코덱 지원 여부 확인 - ${track.mime}")
            // Each candidate costs one decoder creation and release; the search stops at the first
            // success.
            if (isCodecSupported(track.mime)) {
                Logger.debug("vc_video_decoder_internal", "findSupportedVideoTrack: 지원하는 코덱 발견 - ${track.mime}")
                return track
            } else {
                Logger.warn("vc_video_decoder_internal", "findSupportedVideoTrack: 지원하지 않는 코덱 - ${track.mime}")
            }
        }

        Logger.error("vc_video_decoder_internal", "findSupportedVideoTrack: 지원하는 코덱을 찾을 수 없음")
        return null
    }

    /**
     * MediaCodec 을 이용해 디코더 설정
     *
     * `MediaFormat` 의 mime type 으로 디코더를 생성하고 configure 및 start 를 수행합니다.
     *
     * @param format 비디오 트랙의 MediaFormat
     * @throws Exception 디코더 설정 중 오류 발생 시
     */
    private fun setupCodec(format: MediaFormat) {
        // A missing MIME returns without setting codec, and extractFrameAtTime reports that as a
        // setup failure.
        val mimeType = format.getString(MediaFormat.KEY_MIME)
        if (mimeType == null) {
            Logger.error("vc_video_decoder_internal", "setupCodec: mime type이 null")
            return
        }

        Logger.debug("vc_video_decoder_internal", "setupCodec: mime=$mimeType (ByteBuffer 출력)")

        try {
            val createdCodec = MediaCodec.createDecoderByType(mimeType)
            Logger.debug("vc_video_decoder_internal", "setupCodec: MediaCodec 생성 완료")

            // With a null surface the decoded frames land in ByteBuffers that getOutputBuffer can
            // read; flags 0 configure a decoder, not an encoder.
            createdCodec.configure(format, null, null, 0)
            Logger.debug("vc_video_decoder_internal", "setupCodec: MediaCodec configure 완료")

            createdCodec.start()
            Logger.debug("vc_video_decoder_internal", "setupCodec: MediaCodec start 완료")

            // Assigned only after start succeeds, so a failure leaves codec null and the next
            // extractFrameAtTime call tries setup again.
            codec = createdCodec
        } catch (e: Exception) {
            Logger.error("vc_video_decoder_internal", "setupCodec: 실패", e)
            throw e
        }
    }

    /**
     * 디코딩된 MediaCodec 의 YUV 버퍼를 Bitmap 으로 변환을 수행합니다.
     *
     * @param outputBuffer MediaCodec 의 YUV 버퍼
     * @param info MediaCodec 의 바이트 정보
     * @param maxWidth 원하는 최대 출력 너비
     * @param maxHeight 원하는 최대 출력 높이
     * @return 변환된 Bitmap 객체
     */
    private fun convertYuvToBitmap(
        outputBuffer: ByteBuffer,
        info: MediaCodec.BufferInfo,
        maxWidth: Int,
        maxHeight: Int,
    ): Bitmap {
        Logger.debug("vc_video_decoder_internal", "convertYUVToBitmap: YUV420 to Bitmap 변환 시작 - ${width}x$height")

        // Copies info.size bytes starting at position 0 of the output buffer into a plain array
        // for indexed access.
        val yuv = ByteArray(info.size)
        outputBuffer.rewind()
        outputBuffer.get(yuv, 0, info.size)

        // One int per visible pixel; for example, 1920x1080 needs 2,073,600 entries. Padding
        // columns and rows beyond width and height are skipped by the conversion.
        val argb = IntArray(width * height)

        yuvToArgb(yuv, argb, width, height, stride, sliceHeight)
        val resultBitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888)

        // transformBitmap may return this bitmap unchanged or a new one, having recycled this one.
        return transformBitmap(resultBitmap, maxWidth, maxHeight).apply {
            Logger.debug("vc_video_decoder_internal", "convertYUVToBitmap: 변환 완료 - ${width}x$height")
        }
    }

    /**
     * Y 평면 뒤에 UV 가 교차 배치된 YUV420 데이터를 ARGB IntArray 로 변환
     *
     * @param yuv ByteArray 형태의 원본 YUV 데이터
     * @param argb 변환된 ARGB 데이터를 저장할 IntArray
     * @param width 비디오 해상도 너비
     * @param height 비디오 해상도 높이
     * @param stride 한 행의 바이트 수
     * @param sliceHeight Y 평면의 행 수
     */
    private fun yuvToArgb(
        yuv: ByteArray,
        argb: IntArray,
        width: Int,
        height: Int,
        stride: Int,
        sliceHeight: Int,
    ) {
        // Byte offset where the interleaved chroma plane starts, after the padded Y plane; for
        // example, stride 1920 and sliceHeight 1088 give 2,088,960.
        val frameSize = stride * sliceHeight

        for (row in 0 until height) {
            for (col in 0 until width) {
                // Each chroma row serves two luma rows, and each U,V byte pair serves two columns;
                // clearing the low bit of col gives the even offset of U, with V at +1. For
                // example, row 5, col 7 maps to 2 * stride + frameSize + 6.
                val uvIndex = (row / 2) * stride + frameSize + (col and 1.inv())

                // Bytes are masked to 0..255, then luma is offset by 16 and chroma by 128 before
                // the fixed-coefficient conversion.
                val y1 = (yuv[row * stride + col].toInt() and 0xFF) - 16
                val u1 = (yuv[uvIndex].toInt() and 0xFF) - 128
                val v1 = (yuv[uvIndex + 1].toInt() and 0xFF) - 128

                // For example, Y=235 and U=V=128 give y1=219 and zero chroma, so each channel is
                // 219 * 1.164 = 254.9.
                val r1 = y1 * 1.164f + 1.596f * v1
                val g1 = y1 * 1.164f - 0.392f * u1 - 0.813f * v1
                val b1 = y1 * 1.164f + 2.017f * u1

                // toInt truncates toward zero, so 254.9 becomes 254; coerceIn then clamps
                // overshoot above 255 and negative values to 0.
                val r = r1.toInt().coerceIn(0, 255)
                val g = g1.toInt().coerceIn(0, 255)
                val b = b1.toInt().coerceIn(0, 255)

                // Packs an opaque pixel as 0xAARRGGBB, the layout ARGB_8888 createBitmap expects.
                argb[row * width + col] = (0xff shl 24) or (r shl 16) or (g shl 8) or b
            }
        }
    }

    /**
     * `Bitmap` 의 회전각을 반영해 크기 변환 및 회전 수행
     *
     * @param bitmap 입력 Bitmap
     * @param maxWidth 원하는 최대 출력 너비
     * @param maxHeight 원하는 최대 출력 높이
     * @return 크기 조정 및 회전된 Bitmap
     */
    private fun transformBitmap(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        // Without rotation and with the frame already inside the bounds, the input is returned as
        // is and is not recycled.
        if (rotation == 0 && this.width <= maxWidth && this.height <= maxHeight) {
            return bitmap
        }

        val matrix = Matrix()

        if (rotation != 0) {
            Logger.debug("vc_video_decoder_internal", "transformBitmap: 회전 적용 - $rotation")
            matrix.postRotate(rotation.toFloat())
        }

        // A quarter turn swaps the output dimensions; for example, a 1920x1080 frame with rotation
        // 90 is measured as 1080x1920 against the bounds.
        val rotatedWidth = if (rotation == 90 || rotation == 270) bitmap.height else bitmap.width
        val rotatedHeight = if (rotation == 90 || rotation == 270) bitmap.width else bitmap.height

        // The image is only ever shrunk, never enlarged.
        if (rotatedWidth > maxWidth || rotatedHeight > maxHeight) {
            // The smaller ratio keeps the aspect ratio and fits both bounds. For example,
            // 1080x1920 into 540x540 gives scaleX 0.5 and scaleY 0.28125, so the result is about
            // 303x540.
            val scaleX = maxWidth.toFloat() / rotatedWidth
            val scaleY = maxHeight.toFloat() / rotatedHeight
            val scale = min(scaleX, scaleY)

            Logger.debug("vc_video_decoder_internal", "transformBitmap: 크기 조정 - ${rotatedWidth}x$rotatedHeight -> ${(rotatedWidth * scale).toInt()}x${(rotatedHeight * scale).toInt()}")

            matrix.postScale(scale, scale)
        }

        // The matrix rotates first and then scales, with filtering on; the source is recycled
        // afterwards, so callers only ever hold the returned bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true).also {
            bitmap.recycle()
        }
    }

    /**
     * MediaCodec 출력 버퍼 포맷에서 비디오 크기와 회전각을 추출해 멤버 변수를 업데이트합니다.
     *
     * [MediaFormat.KEY_STRIDE] 이나 [MediaFormat.KEY_SLICE_HEIGHT] 같은 포맷 정보를 이용해 YUV420 버퍼 처리 시 필요한 파라미터를 설정하는 역할을 합니다.
     *
     * @param format MediaCodec 출력 포맷 (outputFormat)
     */
    private fun updateOutputInfo(format: MediaFormat) {
        // Width and height are required: getInteger throws when they are missing, and that
        // exception ends setDataSource or the decode loop. A format without a rotation key sets
        // rotation to 0, so a later codec format change replaces the value taken from the
        // container.
        width = format.getInteger(MediaFormat.KEY_WIDTH)
        height = format.getInteger(MediaFormat.KEY_HEIGHT)
        rotation = format.getIntegerOrDefault(MediaFormat.KEY_ROTATION, 0)
        stride = format.getIntegerOrDefault(MediaFormat.KEY_STRIDE, width)
        sliceHeight = format.getIntegerOrDefault(MediaFormat.KEY_SLICE_HEIGHT, height)

        Logger.debug("vc_video_decoder_internal", "updateOutputInfo: 출력 정보 업데이트 - 크기=${width}x$height")
    }

    /**
     * `MediaFormat` 에서 지정된 정수 값을 반환하고 없을 경우 기본값을 반환합니다.
     *
     * @param key  getInteger 에서 MediaFormat 의 키 값
     * @param defaultValue 디폴트 값
     */
    private fun MediaFormat.getIntegerOrDefault(key: String, defaultValue: Int): Int = try {
        // getInteger throws for an absent key; any exception here yields defaultValue.
        getInteger(key)
    } catch (e: Exception) {
        defaultValue
    }

    /**
     * 주어진 MIME 타입이 `MediaCodec`에서 지원되는지 확인합니다.
     *
     * @param mimeType 확인할 비디오 MIME 타입
     * @return 지원 여부
     */
    private fun isCodecSupported(mimeType: String): Boolean {
        // Support is judged only by whether a decoder for the MIME can be created; the test
        // instance is released right away so it holds no codec resources.
        return try {
            val testDecoder = MediaCodec.createDecoderByType(mimeType)
            testDecoder.release()
            Logger.debug("vc_video_decoder_internal", "isCodecSupported: $mimeType 지원됨")
            true
        } catch (e: Exception) {
            Logger.warn("vc_video_decoder_internal", "isCodecSupported: $mimeType 지원되지 않음 - ${e.message}")
            false
        }
    }

    /**
     * `MediaCodec` 및 `MediaExtractor` 등의 자원을 정리합니다.
     *
     * - `MediaCodec` 의 인스턴스를 중단하고 해제합니다.
     * - `MediaExtractor` 를 정리합니다.
     */
    override fun close() {
        // The codec is stopped before it is released. Exceptions are logged and not rethrown, so
        // close does not throw. Once extractor is null, extractFrameAtTime returns null until
        // setDataSource is called again.
        Logger.debug("vc_video_decoder_internal", "close: VideoDecoder 정리 시작")
        try {
            codec?.let {
                Logger.debug("vc_video_decoder_internal", "close: MediaCodec 정리")
                it.stop()
                it.release()
            }
            codec = null

            extractor?.let {
                Logger.debug("vc_video_decoder_internal", "close: MediaExtractor 정리")
                it.release()
            }
            extractor = null

            videoTrackIndex = -1
            videoFormat = null

            width = 0
            height = 0
            stride = 0
            sliceHeight = 0
            Logger.debug("vc_video_decoder_internal", "close: VideoDecoder 정리 완료")
        } catch (e: Exception) {
            Logger.error("vc_video_decoder_internal", "close: 정리 중 예외 발생", e)
        }
    }
}

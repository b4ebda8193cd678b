/*
 * Reads media properties from one file path or content URI, set beforehand through setUriSource or
 * setPathSource; every query throws VCMediaDataSourceNotSetException when none is set.
 * getMediaMetadata runs synchronously in two passes: MediaMetadataRetriever fills duration, size,
 * frame rate and rotation, then MediaExtractor overlays per-track values, audio presence and HDR
 * color info. Each tool is released even when its pass fails. getFirstFrame decodes an image near
 * time zero on the IO dispatcher. getMediaStreamInfo sniffs the stream with media3 extractors,
 * handing MediaStreamCallback Ref holders that are read back afterwards.
 */
package com.fendezo.viewcomponent.xml.video

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.media3.common.C
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.extractor.DefaultExtractorInput
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorInput
import androidx.media3.extractor.PositionHolder
import java.io.Closeable
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.withContext
import unnamed.DispatcherProvider
import unnamed.Logger3

/**
 * Used to retrieve useful information (such as video width, height) from media file.
 *
 * Thread safety is not guaranteed.
 */
class VCMediaInfoExtractor : Closeable {

    companion object

    /**
     * The current input, replaced by each setter and cleared by close; every query reads it at
     * call time.
     */
    private var source: MediaDataSource2? = null

    /**
     * Overlays MediaExtractor track formats onto metadata already filled by the retriever pass.
     * Only tracks whose MIME contains video or audio are used. Duration, width and height are
     * taken from a video track only while the incoming metadata reports durationUs, displayWidth
     * or displayHeight as zero. Rotation, frame rate and color info overwrite whenever present and
     * positive.
     */
    private fun applyTrackFormats(
        mediaMetadata: VCMediaMetadata,
        extractor: MediaExtractor,
        source: MediaDataSource2,
    ): VCMediaMetadata {
        // The conditions below test the unmodified input, not this accumulator, so with several
        // video tracks each qualifying track overwrites the previous one's values.
        var _mediaMetadata: VCMediaMetadata = mediaMetadata
        extractor.setExtractorSource(source)
        val trackCount = extractor.trackCount
        for (trackIndex in 0 until trackCount) {
            val format = extractor.getTrackFormat(trackIndex)
            // Tracks without a MIME string are skipped.
            val mime = format.getString(MediaFormat.KEY_MIME) ?: continue

            if (mime.contains("video")) {
                // duration
                if (mediaMetadata.durationUs == 0L
                    && format.containsKey(MediaFormat.KEY_DURATION)
                ) {
                    val duration = format
                        .getLong(MediaFormat.KEY_DURATION)
                    // Non-positive values are ignored, keeping whatever the accumulator already
                    // holds; the same applies to width, height, rotation and fps below.
                    if (duration > 0) {
                        _mediaMetadata = _mediaMetadata.copy(durationUs = duration)
                    }
                }
                // raw width
                if (mediaMetadata.displayWidth == 0
                    && format.containsKey(MediaFormat.KEY_WIDTH)
                ) {
                    val width = format.getInteger(MediaFormat.KEY_WIDTH)
                    if (width > 0) {
                        _mediaMetadata = _mediaMetadata.copy(rawWidth = width)
                    }
                }
                // raw height
                if (mediaMetadata.displayHeight == 0
                    && format.containsKey(MediaFormat.KEY_HEIGHT)
                ) {
                    val height = format.getInteger(MediaFormat.KEY_HEIGHT)
                    if (height > 0) {
                        _mediaMetadata = _mediaMetadata.copy(rawHeight = height)
                    }
                }
                // rotation
                if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                    val rotation = format.getInteger(MediaFormat.KEY_ROTATION)
                    if (rotation > 0) {
                        _mediaMetadata = _mediaMetadata.copy(rotation = rotation)
                    }
                }
                // FPS
                if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    val fps = format.getInteger(MediaFormat.KEY_FRAME_RATE)
                    if (fps > 0) {
                        _mediaMetadata = _mediaMetadata.copy(rawFps = fps)
                    }
                }
                // color info
                if (format.containsKey(MediaFormat.KEY_COLOR_STANDARD)
                    && format.containsKey(MediaFormat.KEY_COLOR_TRANSFER)
                ) {
                    // Both keys must exist, else colorInfo stays untouched. Only BT.2020 with an
                    // HLG or ST 2084 transfer counts as HDR and keeps the transfer value; any
                    // other pair, for example BT.709, resets colorInfo to
                    // VCMediaColorInfo.default.
                    val standard = format.getInteger(MediaFormat.KEY_COLOR_STANDARD)
                    val transfer = format.getInteger(MediaFormat.KEY_COLOR_TRANSFER)
                    _mediaMetadata = _mediaMetadata.copy(
                        colorInfo = if (standard == MediaFormat.COLOR_STANDARD_BT2020
                            && (transfer == MediaFormat.COLOR_TRANSFER_HLG
                            || transfer == MediaFormat.COLOR_TRANSFER_ST2084)
                        ) VCMediaColorInfo(
                            isHDR = true,
                            colorTransfer = transfer,
                        )
                        else VCMediaColorInfo.default
                    )
                }
            }
            else if (mime.contains("audio")) {
                // Any track whose MIME contains audio sets hasAudio; no other audio property is
                // read.
                _mediaMetadata = _mediaMetadata.copy(hasAudio = true)
            }
        }
        return _mediaMetadata
    }

    /**
     * Fills duration, raw size, frame rate and rotation from retriever keys returned as strings. A
     * missing or unparsable key yields zero rather than an error, overwriting any earlier value.
     * Duration arrives in milliseconds and is converted to microseconds, so "1500" becomes
     * 1500000. Integer fields use toIntOrNull, so text that is not a plain integer also gives 0;
     * the frame rate is parsed as a decimal and truncated to an integer.
     */
    private fun applyRetrieverMetadata(
        mediaMetadata: VCMediaMetadata,
        retriever: MediaMetadataRetriever,
        source: MediaDataSource2,
    ): VCMediaMetadata {
        var _mediaMetadata = mediaMetadata
        retriever.setRetrieverSource(source)

        // duration
        _mediaMetadata = _mediaMetadata.copy(
            durationUs = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLongOrNull()
                ?.let { TimeUnit.MILLISECONDS.toMicros(it) }
                ?: 0L)

        // raw width
        _mediaMetadata = _mediaMetadata.copy(
            rawWidth = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                ?.toIntOrNull()
                ?: 0)

        // raw height
        _mediaMetadata = _mediaMetadata.copy(
            rawHeight = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                ?.toIntOrNull()
                ?: 0)

        // raw FPS
        _mediaMetadata = _mediaMetadata.copy(
            rawFps = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE)
                ?.toFloatOrNull()
                ?.toInt()
                ?: 0)

        // rotation
        val rotation = retriever
            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
            ?.toIntOrNull()
            ?: 0
        _mediaMetadata = _mediaMetadata.copy(rotation = rotation)

        return _mediaMetadata
    }

    /**
     * Points the retriever at the source and returns the frame it picks for time 0, or null if it
     * gives none; the caller owns and releases the retriever.
     */
    private fun retrieveFrame(
        retriever: MediaMetadataRetriever,
        source: MediaDataSource2,
    ): Bitmap? {
        retriever.setRetrieverSource(source)
        return retriever.getFrameAtTime(0L)
    }

    /**
     * Reopens the data source at a byte offset and wraps it as extractor input whose position
     * starts at that offset, with its length unknown. Closing first lets one DataSource serve the
     * initial open and every later reopen.
     */
    private fun createExtractorInput(source: DataSource, uri: Uri, offset: Long): ExtractorInput {
        source.close()
        val dataSpec = DataSpec.Builder().setUri(uri).setPosition(offset).build()
        source.open(dataSpec)
        return DefaultExtractorInput(source, offset, C.LENGTH_UNSET.toLong())
    }

    /**
     * Tries each default media3 extractor in turn. The first whose sniff recognises the stream
     * reads until end of input, or until the callback sets tracksEnded, and no later extractor is
     * tried. Results come back through Ref holders shared with the callback, which start at false,
     * zero or an empty string. A stream no extractor recognises therefore returns those defaults.
     */
    private fun probeStreams(
        source: DataSource,
        uri: Uri,
    ) : VCMediaStreamInfo {
        // track presence
        val hasAudio = Ref.BooleanRef()
        val hasVideo = Ref.BooleanRef()
        val isSeekable = Ref.BooleanRef()

        // video details
        val videoMime = Ref.ObjectRef<String>().apply { element = "" }
        val videoCodec = Ref.ObjectRef<String>().apply { element = "" }
        val videoWidth = Ref.IntRef()
        val videoHeight = Ref.IntRef()
        val videoRotation = Ref.IntRef()

        // audio details
        val audioMime = Ref.ObjectRef<String>().apply { element = "" }
        val audioCodec = Ref.ObjectRef<String>().apply { element = "" }

        // set by the callback to stop reading
        val tracksEnded = Ref.BooleanRef()
        val callback = MediaStreamCallback(
            tracksEnded = tracksEnded,
            isSeekable = isSeekable,
            hasAudio = hasAudio,
            hasVideo = hasVideo,
            videoMime = videoMime,
            videoCodec = videoCodec,
            videoWidth = videoWidth,
            videoHeight = videoHeight,
            videoRotation = videoRotation,
            audioMime = audioMime,
            audioCodec = audioCodec
        )

        val extractors = DefaultExtractorsFactory().createExtractors()
        try {
            var input: ExtractorInput = createExtractorInput(source, uri, 0)
            for (extractor in extractors) {
                if (extractor.sniff(input)) {
                    input.resetPeekPosition()
                    extractor.init(callback)
                    val holder = PositionHolder()
                    var done = false
                    while (!done && !tracksEnded.element) {
                        val result = extractor.read(input, holder)
                        // Results other than end of input and seek just loop to the next read.
                        when (result) {
                            Extractor.RESULT_END_OF_INPUT -> {
                                done = true
                            }
                            Extractor.RESULT_SEEK -> {
                                // A seek result asks for data from holder.position, so the source is
                                // reopened there and reading resumes at that offset.
                                input = createExtractorInput(source, uri, holder.position)
                            }
                        }
                    }
                    // Only the first recognising extractor is used, whatever its outcome.
                    break
                } else {
                    // A failed sniff may leave peeked bytes pending; resetting the peek position lets
                    // the next extractor sniff from the same start.
                    input.resetPeekPosition()
                }
            }
        } finally {
            extractors.forEach { it.release() }
            source.close()
        }

        return VCMediaStreamInfo(
            isSeekable = isSeekable.element,
            videoMimeType = videoMime.element,
            videoCodec = videoCodec.element,
            videoWidth = videoWidth.element,
            videoHeight = videoHeight.element,
            videoRotation = videoRotation.element,
            audioMimeType = audioMime.element,
            audioCodec = audioCodec.element
        )
    }

    /**
     * Runs the probe on the IO dispatcher, taking the source's DataSource and URI at call time.
     */
    suspend fun getMediaStreamInfo(): VCMediaStreamInfo = withContext(DispatcherProvider.io()) {
        val source = source ?: throw VCMediaDataSourceNotSetException()
        val dataSource: DataSource = source.dataSource()
        val uri = source.uri()
        return@withContext probeStreams(dataSource, uri)
    }

    /**
     * Only drops the source reference; retrievers and extractors are already released inside each
     * query.
     */
    override fun close() {
        source = null
    }

    fun setUriSource(context: Context?, uri: Uri?) {
        // Null arguments leave any previous source in place rather than clearing it.
        if (context == null || uri == null) {
            return
        }
        source = MediaDataSource2.UriDataSource(context, uri)
    }

    fun setPathSource(path: String?) {
        // Null or empty paths are ignored the same way, keeping any earlier source.
        if (path.isNullOrEmpty()) {
            return
        }
        source = MediaDataSource2.PathDataSource(path)
    }

    suspend fun getFirstFrame(): Bitmap? = withContext(DispatcherProvider.io()) {
        val source = source ?: throw VCMediaDataSourceNotSetException()
        val retriever = MediaMetadataRetriever()
        // On failure the retriever is released before rethrowing; a failure while releasing is
        // only printed, so the original error still propagates.
        val bitmap = try {
            retrieveFrame(retriever, source)
        } catch (e: Throwable) {
            try {
                retriever.release()
            } catch (releaseError: Throwable) {
                releaseError.printStackTrace()
            }
            throw e
        }
        retriever.release()
        return@withContext bitmap
    }

    /**
     * Blocks the calling thread with file I/O, unlike the suspend queries, which switch to the IO
     * dispatcher.
     */
    fun getMediaMetadata(): VCMediaMetadata {
        val source = source ?: throw VCMediaDataSourceNotSetException()

        // retrieve essential details
        val retriever = MediaMetadataRetriever()
        // The retriever pass runs first and writes every field it reads, zero when absent. The
        // extractor pass can therefore fill gaps in duration and size, and it refines rotation,
        // frame rate and color info.
        var mediaMetadata = try {
            applyRetrieverMetadata(
                mediaMetadata = VCMediaMetadata(source.path()),
                retriever = retriever,
                source = source,
            )
        } catch (e: Throwable) {
            try {
                retriever.release()
            } catch (releaseError: Throwable) {
                releaseError.printStackTrace()
            }
            throw e
        }
        // Released on the success path before the extractor is created, so the two tools are never
        // held at once.
        retriever.release()

        // track formats
        val extractor = MediaExtractor()
        mediaMetadata = try {
            applyTrackFormats(
                mediaMetadata = mediaMetadata,
                extractor = extractor,
                source = source
            )
        } catch (e: Throwable) {
            try {
                extractor.release()
            } catch (releaseError: Throwable) {
                releaseError.printStackTrace()
            }
            throw e
        }
        // Released after a successful pass too, so no native resources outlive this call.
        extractor.release()

        Logger3.log("vc_extractor",
            "mediaMetadata $mediaMetadata"
        )
        return mediaMetadata
    }

}

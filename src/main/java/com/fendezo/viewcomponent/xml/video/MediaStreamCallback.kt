package com.fendezo.viewcomponent.xml.video

import androidx.media3.common.C
import androidx.media3.common.DataReader
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput
import kotlin.jvm.internal.Ref

/**
 * The extractor output that VCMediaInfoExtractor's stream probe hands to a media3 extractor. It
 * reads no samples: it writes what the extractor declares (whether the stream can seek, the first
 * video and audio track's format) into the probe's Ref holders, and sets [tracksEnded] once the
 * extractor has declared all its tracks, which ends the probe.
 */
internal class MediaStreamCallback(
    private val tracksEnded: Ref.BooleanRef,
    private val isSeekable: Ref.BooleanRef,
    private val hasAudio: Ref.BooleanRef,
    private val hasVideo: Ref.BooleanRef,
    private val videoMime: Ref.ObjectRef<String>,
    private val videoCodec: Ref.ObjectRef<String>,
    private val videoWidth: Ref.IntRef,
    private val videoHeight: Ref.IntRef,
    private val videoRotation: Ref.IntRef,
    private val audioMime: Ref.ObjectRef<String>,
    private val audioCodec: Ref.ObjectRef<String>,
) : ExtractorOutput {

    override fun track(id: Int, type: Int): TrackOutput = FormatOnlyTrackOutput()

    override fun endTracks() {
        tracksEnded.element = true
    }

    override fun seekMap(seekMap: SeekMap) {
        isSeekable.element = seekMap.isSeekable
    }

    /** Keeps the first video and the first audio format; sample data is skipped. */
    private fun onFormat(format: Format) {
        val mime = format.sampleMimeType ?: return
        when {
            MimeTypes.isVideo(mime) && !hasVideo.element -> {
                hasVideo.element = true
                videoMime.element = mime
                videoCodec.element = format.codecs ?: ""
                videoWidth.element = format.width.coerceAtLeast(0)
                videoHeight.element = format.height.coerceAtLeast(0)
                videoRotation.element = format.rotationDegrees
            }
            MimeTypes.isAudio(mime) && !hasAudio.element -> {
                hasAudio.element = true
                audioMime.element = mime
                audioCodec.element = format.codecs ?: ""
            }
        }
    }

    private inner class FormatOnlyTrackOutput : TrackOutput {
        override fun format(format: Format) {
            onFormat(format)
        }

        override fun sampleData(input: DataReader, length: Int, allowEndOfInput: Boolean, sampleDataPart: Int): Int {
            val skipped = input.read(ByteArray(length), 0, length)
            return if (skipped == C.RESULT_END_OF_INPUT && !allowEndOfInput) {
                throw java.io.EOFException()
            } else {
                skipped
            }
        }

        override fun sampleData(data: ParsableByteArray, length: Int, sampleDataPart: Int) {
            data.skipBytes(length)
        }

        override fun sampleMetadata(
            timeUs: Long,
            flags: Int,
            size: Int,
            offset: Int,
            cryptoData: TrackOutput.CryptoData?,
        ) {
        }
    }
}

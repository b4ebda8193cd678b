package com.fendezo.viewcomponent.xml.video

import androidx.media3.common.Format
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput
import kotlin.jvm.internal.Ref

/**
 * The extractor output that VCMediaInfoExtractor's stream probe hands to a media3 extractor. Each
 * track is a TrackAnalyzer, which skips the samples and sorts formats by kind; the first video and
 * the first audio format, and whether the stream can seek, go into the probe's Ref holders.
 * [tracksEnded] is set once the extractor has declared all its tracks, which ends the probe.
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

    override fun track(id: Int, type: Int): TrackOutput = object : TrackAnalyzer(id) {
        override fun onVideoFormat(format: Format) {
            if (hasVideo.element) return
            hasVideo.element = true
            videoMime.element = format.sampleMimeType!!
            videoCodec.element = format.codecs ?: ""
            videoWidth.element = format.width.coerceAtLeast(0)
            videoHeight.element = format.height.coerceAtLeast(0)
            videoRotation.element = format.rotationDegrees
        }

        override fun onAudioFormat(format: Format) {
            if (hasAudio.element) return
            hasAudio.element = true
            audioMime.element = format.sampleMimeType!!
            audioCodec.element = format.codecs ?: ""
        }
    }

    override fun endTracks() {
        tracksEnded.element = true
    }

    override fun seekMap(seekMap: SeekMap) {
        isSeekable.element = seekMap.isSeekable
    }
}

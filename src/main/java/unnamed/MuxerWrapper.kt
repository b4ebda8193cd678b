package unnamed

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import java.nio.ByteBuffer

/**
 * The one MediaMuxer of a video save, shared by its transcoders. Each transcoder adds its track
 * when its encoder's output format is known; the muxer starts once every transcoder given to
 * setTracks has added one. Samples written before that are copied and written at the start.
 */
class MuxerWrapper(private val muxer: MediaMuxer) {
    private var trackCount = 0
    private var addedCount = 0
    private var started = false
    private val pendingSamples = ArrayList<Triple<Int, ByteBuffer, MediaCodec.BufferInfo>>()

    @Synchronized
    fun setTracks(tracks: List<*>) {
        trackCount = tracks.size
        startIfReady()
    }

    @Synchronized
    fun addTrack(track: TrackInfo?, format: MediaFormat) {
        track!!.muxerTrackIndex = muxer.addTrack(format)
        addedCount++
        startIfReady()
    }

    @Synchronized
    fun writeSampleData(trackIndex: Int, buffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
        if (started) {
            muxer.writeSampleData(trackIndex, buffer, bufferInfo)
            return
        }
        val source = buffer.duplicate()
        source.position(bufferInfo.offset)
        source.limit(bufferInfo.offset + bufferInfo.size)
        val copy = ByteBuffer.allocate(bufferInfo.size).put(source)
        copy.flip()
        val info = MediaCodec.BufferInfo()
        info.set(0, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags)
        pendingSamples.add(Triple(trackIndex, copy, info))
    }

    private fun startIfReady() {
        if (started || trackCount == 0 || addedCount < trackCount) {
            return
        }
        muxer.start()
        started = true
        for ((trackIndex, buffer, info) in pendingSamples) {
            muxer.writeSampleData(trackIndex, buffer, info)
        }
        pendingSamples.clear()
    }

    @Synchronized
    fun stop() {
        try {
            if (started) {
                muxer.stop()
            }
        } finally {
            muxer.release()
        }
    }
}

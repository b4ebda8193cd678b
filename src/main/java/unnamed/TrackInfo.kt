package unnamed

import android.media.MediaFormat

/**
 * One source track of a video save: its format and index in the extractor, and the index that
 * MuxerWrapper.addTrack gives it in the output file.
 */
class TrackInfo {
    lateinit var format: MediaFormat
    var extractorTrackIndex: Int = -1
    var muxerTrackIndex: Int = -1

    val mime: String?
        get() = format.getString(MediaFormat.KEY_MIME)
}

package unnamed;

import android.media.MediaFormat;
import android.media.MediaMuxer;

/**
 * Holds the callback through which the recorder's audio encoder hands its output format to the
 * muxer's owner.
 */
public final class StringLogger {

    public interface MuxerCallback {
        /**
         * Adds the encoder's track to the muxer and returns its index.
         */
        int onTrackAdded(MediaFormat format, MediaMuxer muxer);
    }
}

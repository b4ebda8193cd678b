/*
 * An ExoPlayer media-source listener whose only override is an empty onLoadError, so load errors,
 * including canceled loads, are received and ignored; the outer ExoPlayerWrapper argument is not
 * stored.
 */
package unnamed;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import java.io.IOException;

class LoadErrorListener implements MediaSourceEventListener {
    LoadErrorListener(ExoPlayerWrapper outer) {

    }

    @Override
    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
    }
}

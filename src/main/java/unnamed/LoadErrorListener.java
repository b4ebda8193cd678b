package unnamed;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.io.IOException;

class LoadErrorListener implements ExtractorMediaSource.EventListener {
    LoadErrorListener(ExoPlayerWrapper outer) {

    }

    /**
     * Load errors reach here and cause no action.
     */
    @Override
    public void onLoadError(IOException error) {
    }
}

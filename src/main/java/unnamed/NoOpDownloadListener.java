/*
 * With empty bodies throughout, an instance can be passed to a muxer task and nothing reacts to
 * its events.
 */
package unnamed;

/* Callback that ignores all muxer events. */
final class NoOpDownloadListener implements VideoMuxerTask.MuxerCallback {
    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int current, int total) {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onCompleted() {
    }
}

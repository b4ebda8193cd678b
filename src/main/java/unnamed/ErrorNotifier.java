/*
 * Runnable that reports failure to the muxer task's listener by calling its onError when run.
 */
package unnamed;

class ErrorNotifier implements Runnable {
    final VideoMuxerTask videoMuxerTask;

    ErrorNotifier(VideoMuxerTask videoMuxerTask) {
        this.videoMuxerTask = videoMuxerTask;
    }

    @Override
    public void run() {
        this.videoMuxerTask.listener.onError();
    }
}

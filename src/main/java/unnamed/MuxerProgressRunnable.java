package unnamed;

/** Hands the muxer task's progress to its callback on the main thread. */
final class MuxerProgressRunnable implements Runnable {
    private final VideoMuxerTask task;
    private final int progress;
    private final int max;

    MuxerProgressRunnable(VideoMuxerTask task, int progress, int max) {
        this.task = task;
        this.progress = progress;
        this.max = max;
    }

    @Override
    public void run() {
        task.listener.onProgress(progress, max);
    }
}

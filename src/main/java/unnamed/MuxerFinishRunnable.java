package unnamed;

/** Tells the muxer task's callback, on the main thread, that the muxed file is written. */
final class MuxerFinishRunnable implements Runnable {
    private final VideoMuxerTask task;

    MuxerFinishRunnable(VideoMuxerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.onCompleted();
    }
}

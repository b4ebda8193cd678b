package unnamed;

/** Tells the muxer task's callback, on the main thread, that muxing failed. */
final class MuxerErrorRunnable implements Runnable {
    private final VideoMuxerTask task;

    MuxerErrorRunnable(VideoMuxerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.onError();
    }
}

/*
 * Process-wide holder for one current video muxing task, run on the shared single executor.
 * Submitting cancels the previous task before starting a new one built with the current callback,
 * so a callback change affects only later submissions. NULL objects stand in for an absent task or
 * callback, so cancel and submit need no null checks.
 */
package unnamed;

import com.linecorp.sodacam.android.camera.record.model.VideoModel;
import com.linecorp.sodacam.android.utils.concurrent.CancelableTask;
import com.linecorp.sodacam.android.utils.concurrent.ExecutorHolder;

public class VideoTaskManager
{
    private static VideoTaskManager INSTANCE;
    private CancelableTask currentTask;
    private VideoMuxerTask.MuxerCallback callback;

    private VideoTaskManager() {
        this.currentTask = CancelableTask.NULL;
        this.callback = VideoMuxerTask.MuxerCallback.NULL;
    }

    public static VideoTaskManager getInstance() {
        if (VideoTaskManager.INSTANCE == null) {
            VideoTaskManager.INSTANCE = new VideoTaskManager();
        }
        return VideoTaskManager.INSTANCE;
    }

    public void setCallback(final VideoMuxerTask.MuxerCallback callback) {
        if (callback == null) {
            // A null callback is replaced by the NULL callback, so tasks always receive a non-null
            // one.
            this.callback = VideoMuxerTask.MuxerCallback.NULL;
        }
        else {
            this.callback = callback;
        }
    }

    public void submit(final VideoModel context) {
        // The old task is cancelled before the new one is created; the new task captures the
        // callback in effect at submit time.
        this.currentTask.cancel();
        this.currentTask = new VideoMuxerTask(context, this.callback);
        ExecutorHolder.singleExecutor.execute(this.currentTask);
    }

    public void cancel() {
        this.currentTask.cancel();
        // Resetting to the NULL task drops the reference to the cancelled one.
        this.currentTask = CancelableTask.NULL;
    }
}

/*
 * Stores a new video time on the muxer task's model and then tells its event controller, so
 * anything the controller notifies reads the updated model.
 */
package unnamed;

import com.linecorp.sodacam.android.utils.concurrent.CheckedRunnable;

class VideoTimeTask extends CheckedRunnable {
    final long videoTime;

    final OuterTask outerTask;

    VideoTimeTask(OuterTask outerTask, long videoTime) {
        this.outerTask = outerTask;
        this.videoTime = videoTime;
    }

    @Override
    public void runTask() throws Exception {
        this.outerTask.videoMuxerTask.model.videoTime = this.videoTime;
        this.outerTask.videoMuxerTask.eventController.onVideoTimeChanged(this.videoTime);
    }
}

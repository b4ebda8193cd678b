/*
 * Wraps one action as a CheckedRunnable: when run, it turns keep-screen-on off for the owner
 * reached through the stop-recording task.
 */
package unnamed;

import com.linecorp.sodacam.android.utils.concurrent.CheckedRunnable;

class DeferredOwnerTask extends CheckedRunnable {
    final StopRecordingTask task;

    DeferredOwnerTask(StopRecordingTask task) {
        this.task = task;
    }

    @Override
    public void runTask() throws Exception {
        DeviceUtils.setKeepScreenOn(this.task.parent.parent.owner, false);
    }
}

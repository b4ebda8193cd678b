/*
 * Task that turns off the keep-screen-on setting for the controller's owner, and does nothing
 * else.
 */
package unnamed;

import com.linecorp.sodacam.android.utils.concurrent.CheckedRunnable;

class ReleaseCameraTask extends CheckedRunnable {
    final CameraTakeController controller;

    ReleaseCameraTask(CameraTakeController controller) {
        this.controller = controller;
    }

    @Override
    public void runTask() throws Exception {
        DeviceUtils.setKeepScreenOn(controller.owner, false);
    }
}

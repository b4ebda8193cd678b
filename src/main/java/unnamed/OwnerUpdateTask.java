/*
 * When run, turns off keep-screen-on for the owner activity, reached through the callback's parent
 * chain.
 */
package unnamed;

import com.linecorp.sodacam.android.utils.concurrent.CheckedRunnable;

class OwnerUpdateTask extends CheckedRunnable {
    final KeepScreenCallback callback;

    OwnerUpdateTask(KeepScreenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void runTask() throws Exception {
        DeviceUtils.setKeepScreenOn(callback.parent.parent.owner, false);
    }
}

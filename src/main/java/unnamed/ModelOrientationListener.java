/*
 * Orientation callback that writes the new angle into the camera controller's model before
 * notifying its event controller, so whatever the notification triggers can read the updated
 * angle.
 */
package unnamed;

import com.linecorp.sodacam.android.utils.DeviceOrientationListener;

class ModelOrientationListener implements DeviceOrientationListener.OrientationChangeCallback {
    ModelOrientationListener(final CameraTakeController controller) {
        this.controller = controller;
    }

    @Override
    public void onOrientationChanged(final int degree) {
        this.controller.model.uiOrientation = degree;
        this.controller.eventController.notifyOrientationChanged();
    }

    final CameraTakeController controller;
}

/*
 * When the listener's onPause fires, this either restarts the preview and restores the flash for
 * an already opened camera, or asks the controller to open the camera for its current id.
 */
package unnamed;

import com.linecorp.sodacam.android.camera.model.FlashType;

class CameraOpenedTask extends EmptyCameraListener {
    final CameraTakeController _this;

    CameraOpenedTask(CameraTakeController take) {
        this._this = take;
    }

    @Override
    public void onPause() {
        if (_this.model.cameraOpened) {
            _this.startPreview();
            _this.cameraController.onPreviewStarted();
            // The front camera gets its flash through the event controller; other cameras get the
            // flash type stored in the model.
            if (_this.isFrontCamera()) {
                _this.eventController.applyFrontFlash();
            } else {
                FlashType flashType = _this.model.getFlashType();
                _this.cameraController.setFlashType(flashType);
            }
        } else {
            _this.openCamera(_this.getCameraId());
        }
    }
}

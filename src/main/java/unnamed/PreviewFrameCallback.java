/*
 * Receives camera preview frames, passes each byte buffer to the callback when one is set, and
 * then gives the buffer back to the camera so it can be filled again for a later frame.
 */
package unnamed;

import android.hardware.Camera;

class PreviewFrameCallback implements Camera.PreviewCallback {
    final Callback callback;

    PreviewFrameCallback(HardwareCamera hardwareCamera, Callback callback){
        this.callback = callback;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // With no callback the frame is dropped, but the buffer is still returned to the camera
        // below.
        if(this.callback != null) {
            this.callback.call(data);
        }
        // Hand the buffer back to the camera for reuse
        camera.addCallbackBuffer(data);
    }
}

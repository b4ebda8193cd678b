package com.linecorp.kuru.impl;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

public class CameraDisplayOrientationHelper {

    /**
     * Result holder
     */
    public static class Result {
        /**
         * the orientation of the preview
         */
        public int displayOrientation = DEFAULT_DISPLAY_ORIENTATION;
        /**
         * rotate the preview image for this device
         * <P>
         * for rear camera: rotate clockwise
         * <P>
         * for front camera: rotate counter clockwise
         */
        public int cameraRotation;
        /**
         * cameraRotation but compensate the "if (cameraOrientation == 0 && !facing)"
         */
        public int compensatedCameraRotation;
        /**
         * original orientation queried by Camera.getCameraInfo
         */
        public int cameraOrientation;
        /**
         * is front facing camera
         */
        public boolean facing;
    }

    static final int DEFAULT_DISPLAY_ORIENTATION = 90;

    /**
     * Never throws: on any failure, e.g. a bad cameraId, the result keeps displayOrientation 90
     * and all other fields 0 or false.
     */
    public static Result getOrientation(Activity activity, int cameraId) {
        Result result = new Result();
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0: degrees = 0; break;
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
            }

            result.facing = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Front camera example: orientation 270, degrees 90 gives (270+90)%360 = 0, then
                // (360-0)%360 = 0.
                result.displayOrientation = (info.orientation + degrees) % 360;
                result.displayOrientation = (360 - result.displayOrientation) % 360;  // compensate the mirror
            } else {
                // Rear camera example: orientation 90, degrees 0 gives (90-0+360)%360 = 90; the
                // +360 keeps the result non-negative.
                result.displayOrientation = (info.orientation - degrees + 360) % 360;
            }
            result.cameraOrientation = info.orientation;

            // Same sum for both facings; only displayOrientation differs by facing.
            result.cameraRotation = (info.orientation + degrees) % 360;
            result.compensatedCameraRotation = (360 - result.cameraRotation) % 360; // compensate the front camera mirror
            if (result.cameraOrientation == 0 && !result.facing) {
                // Not reduced mod 360 again, so the value can reach 539; e.g. orientation 0,
                // degrees 90 gives 90, then 270, then 450.
                result.compensatedCameraRotation += 180;
            }
        } catch (Throwable ignored) {
        }
        return result;
    }
}

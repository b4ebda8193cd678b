/*
 * Buckets a rotation angle into one of four 60-degree windows centred on 0, 90, 180 and 270, after
 * offsetting it by the display's default rotation. The second overload turns that bucket into a
 * face direction relative to the camera.
 */
package com.linecorp.kuru.impl;

import android.content.Context;
import android.view.WindowManager;

import com.linecorp.sodacam.android.SodaApplication;

public class FaceOrientationMaker {
    static final int RANGE_HALF_ANGLE = 30;
    /**
     * Read once when the class loads, so later changes to the display's rotation are not
     * reflected.
     */
    private static final int windowDefaultRotation = Orientation.getAngleFromRotation(
        ((WindowManager) SodaApplication.getContext().getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay()
            .getRotation());

    public Orientation getOrientation(int angle) {
        // For example, angle 350 with a default rotation of 90 gives 80, which falls in
        // LANDSCAPE_90; angles in the gaps, such as 45, give INVALID.
        angle = (angle + windowDefaultRotation) % 360;

        if (330 <= angle || RANGE_HALF_ANGLE >= angle) {
            return Orientation.PORTRAIT_0;
        } else if (60 <= angle && 120 >= angle) {
            return Orientation.LANDSCAPE_90;
        } else if (150 <= angle && 210 >= angle) {
            return Orientation.PORTRAIT_180;
        } else if (240 <= angle && 300 >= angle) {
            return Orientation.LANDSCAPE_270;
        } else {
            return Orientation.INVALID;
        }
    }

    public int getOrientation(boolean front, int cameraOrientation, int sensorRotation) {
        Orientation faceOrientation = getOrientation(sensorRotation);
        // A front camera adds the face degree to the camera orientation and a back camera
        // subtracts it before normalizing.
        Orientation normalizedFaceOrientation =
            OrientationUtil.getNormalizedOrientation(
                cameraOrientation + (front ? 1 : -1) * faceOrientation.degree);
        return normalizedFaceOrientation.direction;
    }
}

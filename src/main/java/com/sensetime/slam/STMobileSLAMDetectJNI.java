/*
 * Static JNI bindings to the native SLAM tracker. The static initializer loads st_mobile and then
 * stmobile_jni through STSystemLibraryLoadHelper, so STConfig.init must already have set a Context
 * for the path fallback to work. createInstance takes the image size, an initial pitch, yaw and
 * roll, and a mode. run, runPtr and runStereo take sensor input plus a SLAMResult for output.
 */
package com.sensetime.slam;

import com.sensetime.STConfig;
import com.sensetime.STSystemLibraryLoadHelper;

public class STMobileSLAMDetectJNI {

    static {
        STSystemLibraryLoadHelper.loadLibrary("st_mobile", STConfig.INSTANCE.context);
        STSystemLibraryLoadHelper.loadLibrary("stmobile_jni", STConfig.INSTANCE.context);
    }

    private static long nativeHandle = 0;
    private static long nativeSlamResultPtr = 0;

    public static native int createInstance(int width, int height, double pitch, double yaw, double roll, int mode);

    public static native int run(SLAMData.Image image, SLAMData.IMU[] imus, SLAMData.Attitude attitude, SLAMData.SLAMResult result);

    public static native int runPtr(long ptr, SLAMData.Image image, SLAMData.IMU[] imus, SLAMData.Attitude attitude, SLAMData.SLAMResult result);

    public static native int runStereo(SLAMData.Image image, SLAMData.Image image2, SLAMData.IMU[] imus, SLAMData.Attitude attitude, SLAMData.SLAMResult result);


    public static native void enableMultiPlaneTrack(boolean enable);

    /**
     * Takes a screen point and the screen size; translation and rotation are arrays the caller
     * supplies.
     */
    public static native boolean calculateAnchor(float screenX, float screenY, float screenWidth, float screenHeight, float[] translation, float[] rotation);

    public static native void destroy();

    public static native void setInitPos(float posX, float posY);

    public static native void reset();
}

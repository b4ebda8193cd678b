/*
 * Static JNI bindings to a native SLAM renderer. It loads the same two libraries in the same order
 * as the detector binding, so STConfig must hold a Context before either class is first used.
 */
package com.sensetime.slam;

import com.sensetime.STConfig;
import com.sensetime.STSystemLibraryLoadHelper;

public class STMobileSLAMRendererJNI {
    static {
        STSystemLibraryLoadHelper.loadLibrary("st_mobile", STConfig.INSTANCE.context);
        STSystemLibraryLoadHelper.loadLibrary("stmobile_jni", STConfig.INSTANCE.context);
    }

    private static long nativeHandle;

    public static native int createInstance();


    /**
     * Takes a sequence number, frame size, orientation, a texture id, and a byte array with its
     * pitches value.
     */
    public static native int renderSlam(int sequenceNumber, int width, int height, int orientation, int textureId, byte[] arrayData, int pitches);

    public static native int setObjectLocation(int objectId, float translationX, float translationY);

    public static native int addObject(String path);

    public static native int deleteObject(int objectId);

    public static native void setAppInitialOrientation(int orientation);

    public static native int setAuxDisplay(int objectId, boolean show);

    public static native void resetObject(int objectId);

    public static native void deleteAllObject();

    public static native void destroy();

    public static native void reset();
}

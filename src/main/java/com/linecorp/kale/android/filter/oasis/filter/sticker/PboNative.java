/*
 * Holds JNI entry points for reading GL pixels through pixel buffers. A static block loads the
 * "stunning" library and then "pboNative" through ReLinker with the application context. This runs
 * the first time the class is used, so these methods must not be called before that context is
 * available.
 */
package com.linecorp.kale.android.filter.oasis.filter.sticker;

import com.linecorp.sodacam.android.SodaApplication;

import com.getkeepsafe.relinker.ReLinker;

public class PboNative {
    static {
        ReLinker.loadLibrary(SodaApplication.getContext(), "stunning");
        ReLinker.loadLibrary(SodaApplication.getContext(), "pboNative");
    }

    /**
     * Pixel buffer names are passed and returned as long values; the meaning of the before and
     * after names lies in the native side.
     */
    static public native long bindAndReadPixelBuffer(int width, int height, int viewportX, int viewportY, int texid, long nameBefore, long nameAfter);
    static public native void glReadPixels(int x, int y, int w, int h, int format, int type);
    static public native long glMapBufferRange(int target, int offset, int length, int access);
    /**
     * Takes a mapped-buffer pointer in the form glMapBufferRange returns and a byte size, and
     * yields a Java byte array.
     */
    static public native byte[] toByteArray(long mappedBufferPtr, int size);
}

/*
 * Exposes a native YUV-to-RGBA conversion. Its library is loaded through ReLinker with the
 * application context when the class is first initialized.
 */
package com.linecorp.sodacam.android.filter.engine.gpuimage;

import com.linecorp.sodacam.android.SodaApplication;

import com.getkeepsafe.relinker.ReLinker;

public abstract class GPUImageNativeLibrary {

    public static native void YUVtoRBGA(byte[] yuv, int width, int height, int[] rgba);

    static {
        ReLinker.loadLibrary(SodaApplication.getContext(), "gpuimage-library");
    }
}

package com.linecorp.b612.android.filter.gpuimage;

import com.fendezo.renderkit.RenderKitConfig;

import com.getkeepsafe.relinker.ReLinker;

public class GPUImageNativeLibrary {
    static {
        // Loads the native library when the class initializes, so it is present before any native
        // method below is called.
        ReLinker.loadLibrary(RenderKitConfig.obtainInstance().getAppContext(), "gpuimage-library");
    }
	
	/**
	 * YUV to RGBA
	 *
	 * @param a_yuv the input YUV array
	 * @param a_width the width of the input image
	 * @param a_height the height of the input image
	 * @param a_rgba the output RGBA array
	 */
	public static native void YUVtoRBGA(byte[] a_yuv, int a_width, int a_height, int[] a_rgba);

	/**
	 * YUV to ARGB
	 *
	 * @param a_yuv the input YUV array
	 * @param a_width the width of the input image
	 * @param a_height the height of the input image
	 * @param a_rgba the output ARGB array
	 */
	
	public static native void YUVtoARBG(byte[] a_yuv, int a_width, int a_height, int[] a_rgba);
}

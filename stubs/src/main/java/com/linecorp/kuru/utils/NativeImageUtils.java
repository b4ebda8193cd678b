/*
 * Stand-in for the Kuru engine's native image helpers (part of libkuru, a JNI library that is not served
 * for the JVM). No native frame buffer exists here (the engines' stand-ins hand out address 0), so the
 * YUV 4:2:0 frame at the pointer can't be read: the converter gives an NV21 frame of the rotated size
 * that holds black (luma 0, chroma 128).
 */
package com.linecorp.kuru.utils;

import java.util.Arrays;

public final class NativeImageUtils {

    private NativeImageUtils() {
    }

    /**
     * Converts the YUV 4:2:0 image at pointer (format, row stride) of width x height to NV21, rotated by
     * rotation degrees and mirrored if asked. The output holds width * height luma bytes and half as many
     * interleaved chroma bytes.
     */
    public static byte[] yuv420ToNv21Rotate(long pointer, int format, int stride, int width, int height,
                                            int rotation, boolean mirrored) {
        int lumaSize = Math.max(0, width) * Math.max(0, height);
        byte[] nv21 = new byte[lumaSize + lumaSize / 2];
        Arrays.fill(nv21, lumaSize, nv21.length, (byte) 128);
        return nv21;
    }
}

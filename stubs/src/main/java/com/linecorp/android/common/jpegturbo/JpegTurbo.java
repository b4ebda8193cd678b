/*
 * Stand-in for the JPEG-turbo native library's binding (a native library that is not served for the JVM).
 * Nothing is loaded: isLoaded() answers false, the native decoders return address 0 (no data), and
 * compressSafely writes the JPEG with Android's own Bitmap.compress.
 */
package com.linecorp.android.common.jpegturbo;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class JpegTurbo {

    public static void loadLibrary() {
    }

    public static boolean isLoaded() {
        return false;
    }

    public static long nativeTJDecodeRGB(byte[] data, int scaleDenominator, java.nio.ByteBuffer sizeOut) {
        return 0L;
    }

    public static long nativeTJDecodeYUV420(byte[] data) {
        return 0L;
    }

    public static long nativeDecode(byte[] data, int scaleDenominator, boolean useYcbcr) {
        return 0L;
    }

    public static boolean compressSafely(Bitmap bitmap, int quality, String path) {
        try (FileOutputStream os = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        } catch (IOException e) {
            return false;
        }
    }
}

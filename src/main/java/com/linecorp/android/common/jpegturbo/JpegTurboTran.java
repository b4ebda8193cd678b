/*
 * Crops a JPEG held in memory and writes the result to a file path. cropSafely first rounds both
 * offsets to the nearest multiple of 16, then picks one of three routes. When both requested
 * offsets are zero it writes the bytes unchanged. When the native library did not load, it
 * decodes, redraws and recompresses through Android bitmaps. Otherwise the native crop does the
 * work. The static block loads the native library before any method runs, and cropSafely logs any
 * throwable and returns false.
 */
package com.linecorp.android.common.jpegturbo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.linecorp.b612.android.base.util.HandyProfiler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.BitmapDecoder;
import unnamed.BitmapFactoryHelper;
import unnamed.Logger2;

public class JpegTurboTran {
    protected static final Logger2 LOG = new Logger2("njapp_native");

    /**
     * Step size, in pixels, that crop offsets are rounded to.
     */
    static final float CROPABLE_UNIT_PIXELS = 16f;

    static {
        JpegTurbo.loadLibrary();
    }

    public static boolean cropSafely(byte[] rawJpegData, String croppedJpegPath, int croppedWidth, int croppedHeight, int left, int top) {
        new HandyProfiler(LOG);
        // Worked example: left 23 gives 23/16 = 1.4375, which rounds to 1, so 16; left 24 gives
        // 1.5, which rounds to 2, so 32.
        int croppableLeft = getNearestCropableOffset(left);
        int croppableTop = getNearestCropableOffset(top);
        FileOutputStream os = null;

        try {
            // This test uses the raw offsets, not the rounded ones, so left 5 rounds to 0 but
            // still takes a crop path; the width and height are ignored on this route.
            if (left == 0 && top == 0) {
                try {
                    os = new FileOutputStream(new File(croppedJpegPath));
                    os.write(rawJpegData);
                    return true;
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            LOG.error(e);
                        }
                    }
                }
            } else if (!JpegTurbo.isLoaded()) {
                // The fallback runs only when the native library is not loaded, and it gets the
                // rounded offsets like the native call does.
                return runAndroidCrop(rawJpegData, croppedJpegPath, croppedWidth, croppedHeight, croppableLeft, croppableTop);
            }

            return nativeCropFromBytes(rawJpegData, croppedJpegPath, croppedWidth, croppedHeight, croppableLeft, croppableTop);
        } catch (Throwable t) {
            LOG.error(t);
        }
        return false;
    }

    static int getNearestCropableOffset(int px) {
        // Math.round on a float returns an int and rounds halves upward, so -8 gives -0.5, which
        // rounds to 0.
        return (int) (Math.round(px / CROPABLE_UNIT_PIXELS) * CROPABLE_UNIT_PIXELS);
    }

    public static native boolean nativeCropFromBytes(byte[] rawJpegData, String croppedJpegPath, int croppedWidth, int croppedHeight, int left, int top);

    public static boolean runAndroidCrop(byte[] rawJpegData, String croppedJpegPath, int croppedWidth, int croppedHeight, int left, int top) {
        try {
            Bitmap original = BitmapDecoder.decodeBitmap(rawJpegData, 0, rawJpegData.length);
            Bitmap cropped = cropBitmap(croppedWidth, croppedHeight, left, top, original);
            return compressToJpeg(croppedJpegPath, cropped);
        } catch (Exception e) {
            LOG.error(e);
            return false;
        }
    }

    private static boolean compressToJpeg(String croppedJpegPath, Bitmap cropped) throws FileNotFoundException {
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(new File(croppedJpegPath));
            // Quality 90 on the 0 to 100 scale; the boolean from compress becomes the result, and
            // the finally block closes the stream on success or failure.
            return cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    LOG.error(e);
                }
            }
        }
    }

    private static Bitmap cropBitmap(int croppedWidth, int croppedHeight, int left, int top, Bitmap original) {
        // RGB_565 stores 16 bits per pixel and has no alpha channel, so any transparency is lost.
        Bitmap cropped = BitmapFactoryHelper.createBitmap(croppedWidth, croppedHeight, Bitmap.Config.RGB_565);
        // The source window and the destination are the same size, so drawBitmap copies pixels one
        // to one with no scaling.
        Rect srcRect = new Rect(left, top, left + croppedWidth, top + croppedHeight);
        Canvas canvas = new Canvas(cropped);
        canvas.drawBitmap(original, srcRect, new Rect(0, 0, croppedWidth, croppedHeight), null);
        return cropped;
    }
}

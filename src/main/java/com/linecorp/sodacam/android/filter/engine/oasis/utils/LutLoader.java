/*
 * Produces the byte-reversed form of a source, either returned in memory from a stream or written
 * from one file to another. Both methods read the whole input in 1024-byte chunks and then swap
 * bytes inward from both ends. Because of that, getLutByteArray on a file written by png2reverse
 * yields the bytes that png2reverse read.
 */
package com.linecorp.sodacam.android.filter.engine.oasis.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.linecorp.sodacam.android.utils.FileUtils;

public class LutLoader {

    /**
     * The stream is left open for the caller. On an IOException the error is logged and the bytes
     * read so far are still reversed and returned, so a failed read gives a shorter array, not an
     * exception.
     */
    public static byte[] getLutByteArray(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(b)) != -1) {
                byteArrayOutputStream.write(b, 0, len);
            }
        } catch (IOException e) {
            Log.e(LutLoader.class.getName(), "LutLoader.getLutByteArray IOException : " + e.getStackTrace());
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        int swapIndex = byteArray.length - 1;

        // For bytes 1,2,3,4,5 it swaps positions 0/4 and 1/3 and leaves the middle, giving
        // 5,4,3,2,1; an empty array starts with swapIndex -1 and is returned as is.
        for (int i = 0; swapIndex > i; swapIndex--, i++) {
            byte swapByte = byteArray[swapIndex];
            byteArray[swapIndex] = byteArray[i];
            byteArray[i] = swapByte;
        }
        return byteArray;
    }

    /**
     * Writes inputFile's bytes, reversed, to reverseFileName. Running it twice restores the
     * original bytes. If reading fails, nothing is written.
     */
    public static void png2reverse(File inputFile, String reverseFileName) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int len;

        try {
            // A missing file throws FileNotFoundException, which is an IOException, so the method
            // also returns without writing.
            FileInputStream fileInputStream = new FileInputStream(inputFile);
            try {
                while ((len = fileInputStream.read(b)) != -1) {
                    byteArrayOutputStream.write(b, 0, len);
                }
            } finally {
                FileUtils.closeQuietly(fileInputStream);
            }
        } catch (IOException e) {
            Log.e(LutLoader.class.getName(), "png2reverse read IOException : " + e.getStackTrace());
            return;
        }

        byte[] byteArray = byteArrayOutputStream.toByteArray();
        int swapIndex = byteArray.length - 1;
        for (int i = 0; swapIndex > i; swapIndex--, i++) {
            byte swapByte = byteArray[swapIndex];
            byteArray[swapIndex] = byteArray[i];
            byteArray[i] = swapByte;
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(reverseFileName);
            try {
                fileOutputStream.write(byteArray, 0, byteArray.length);
            } finally {
                FileUtils.closeQuietly(fileOutputStream);
            }
        } catch (IOException e) {
            Log.e(LutLoader.class.getName(), "png2reverse out IOException: " + e.getStackTrace());
        }
        new StringBuilder().append("png2reverse:").append(reverseFileName);
    }
}

package com.sensetime.stmobileapi;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The SenseTime license the face detection needs: where it is ("asset://name" or a file path; the license manager
 * sets it) and whether it can be read.
 */
public class STLicenseUtils {
    public static String licensePath = "";

    /**
     * True when the license at licensePath can be read.
     */
    public static boolean checkLicense(Context context) {
        if (licensePath.isEmpty()) {
            return false;
        }
        try (InputStream in = licensePath.startsWith("asset://")
                ? context.getAssets().open(licensePath.substring("asset://".length()))
                : new FileInputStream(licensePath)) {
            return in.read() != -1;
        } catch (IOException e) {
            return false;
        }
    }
}

package com.sensetime.stmobileapi;

import android.content.Context;

import java.io.IOException;
import java.text.ParseException;

/**
 * The SenseTime license the face detection needs: where it is ("asset://name" or a file path; the license manager
 * sets it) and whether it holds.
 */
public class STLicenseUtils {
    public static String licensePath = "";

    /**
     * True when the license at licensePath can be read and has not expired: its "Expiration" line ends in the end
     * date (yyyyMMdd after the last '~', as STLicenseParser reads it).
     */
    public static boolean checkLicense(Context context) {
        if (licensePath.isEmpty()) {
            return false;
        }
        try {
            return STLicenseParser.INSTANCE.getEndDateTime() >= System.currentTimeMillis();
        } catch (IOException | ParseException e) {
            return false;
        }
    }
}

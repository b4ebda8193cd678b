package com.linecorp.sodacam.android.utils;

import java.io.File;

/**
 * The root under which downloaded content (filters, styles, splash data) is kept: the directory
 * MediaSaver.getFilesDirectory() gives, as the older FilterDataRepository and MakeupItem use it.
 */
public class StoragePathUtils {

    public static File getRootDir() {
        return MediaSaver.getFilesDirectory();
    }

    public static File getStorageDir() {
        return MediaSaver.getFilesDirectory();
    }

    public static String getRootPath() {
        return MediaSaver.getFilesDirectory().getPath();
    }

    public static String getBaseDir() {
        return MediaSaver.getFilesDirectory().getPath();
    }
}

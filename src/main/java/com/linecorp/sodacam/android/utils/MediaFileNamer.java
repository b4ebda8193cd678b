/*
 * Builds timestamped file paths for saved media. Images and videos go under the save directory
 * from SaveRoutePaths, and ensureDirectory runs on that directory for every path built. Cache
 * images go under the app's cache folder instead. Each name is the current time, formatted to the
 * millisecond, plus an extension.
 */
package com.linecorp.sodacam.android.utils;

import com.linecorp.sodacam.android.setting.SaveRoutePaths;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.SodaUtils;
import unnamed.TaggedLogger;

public class MediaFileNamer {

    static {
        new TaggedLogger("SaveUtils");
    }

    /**
     * Every save-directory path below goes through this method, so ensureDirectory runs before
     * each name is produced.
     */
    public static String getSaveDirectory() {
        String saveDirectoryPath = SaveRoutePaths.createSaveDirectory();
        com.linecorp.sodacam.android.utils.FileUtils.ensureDirectory(saveDirectoryPath);
        return saveDirectoryPath;
    }

    public static String   newImageFilePath() {
        // The pattern joins year, month, day, hour, minute, second and milliseconds with dashes.
        // Locale.ENGLISH keeps the digits ASCII whatever the device language. Two calls in the
        // same millisecond give the same name.
        String filepath = SodaUtils.appendTwo(SodaUtils.newBuilder(getSaveDirectory()), File.separator, new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.ENGLISH).format(new Date()) + ".jpg");
        return filepath;
    }

    public static String newVideoFilePath() {
        String filepath = SodaUtils.appendTwo(SodaUtils.newBuilder(getSaveDirectory()), File.separator, new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.ENGLISH).format(new Date()) + ".mp4");
        return filepath;
    }

    /**
     * A new .jpg file path in the app's cache folder, for an image kept only for a while.
     */
    public static String getCacheDirPath() {
        File cacheDir = com.linecorp.sodacam.android.SodaApplication.getContext().getCacheDir();
        return new File(cacheDir, new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.ENGLISH).format(new Date()) + ".jpg").getAbsolutePath();
    }

    public static String getStoragePath(String extension) {
        // Same naming as images, with the given extension (".png", ".jpg", ...).
        String filepath = SodaUtils.appendTwo(SodaUtils.newBuilder(getSaveDirectory()), File.separator, new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.ENGLISH).format(new Date()) + extension);
        return filepath;
    }
}

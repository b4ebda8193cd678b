/*
 * Resolves app storage directories. Cache and files locations go through resolveDirectory: on API
 * 29 and below it builds a path under external storage by hand; above that it asks the context for
 * its external cache or files dir, and uses the built path if that lookup throws. Every resolved
 * directory is created before it is returned. Internal files, and a resources folder beneath them,
 * come from the context's files dir instead.
 */
package com.linecorp.sodacam.android.utils;

import android.os.Build;
import android.os.Environment;

import com.linecorp.sodacam.android.SodaApplication;

import java.io.File;
import java.util.Locale;

public abstract class PlatformUtils {

    public enum DirLocationType {
        INTERNAL, EXTERNAL
    }

    public static File getCacheDirectory() {
        return resolveDirectory(DirType.CACHE);
    }

    private static File resolveDirectory(DirType dirType) {
        String path;
        if (Build.VERSION.SDK_INT <= 29) {
            path = buildExternalPath(dirType);
        } else {
            try {
                path = dirType == DirType.CACHE ?
                        SodaApplication.getContext().getExternalCacheDir().getAbsolutePath() :
                        SodaApplication.getContext().getExternalFilesDir(null).getAbsolutePath();
            } catch (Exception e) {
                path = buildExternalPath(dirType);
            }
        }

        File file = new File(path);
        // The result is ignored; mkdirs also returns false when the directory already exists, so
        // callers check exists themselves.
        file.mkdirs();
        return file;
    }

    private static String buildExternalPath(DirType dirType) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // For package com.example.app and FILES this gives
        // root/Android/data/com.example.app/files/, with a trailing slash.
        return String.format(Locale.US, "%s/Android/data/%s/%s/",
                root, SodaApplication.getContext().getPackageName(), dirType.dir);
    }

    public static File getFilesDirectory() {
        return resolveDirectory(DirType.FILES);
    }

    public static File getFilesDirectoryOrInternal() {
        File file = resolveDirectory(DirType.FILES);
        // Covers the case where mkdirs could not create the external directory.
        return file.exists() ? file : getInternalFilesDirectory();
    }

    public static File getInternalFilesDirectory() {
        File file = SodaApplication.getContext().getFilesDir();
        if (file != null) {
            return file;
        }
        // Reached only when getFilesDir returns null; this path is neither checked nor created.
        file = new File("/data/data/" + SodaApplication.getContext().getPackageName() + "/" + DirType.FILES.dir);
        return file;
    }

    public static File getResourcesDirectory() {
        return new File(getInternalFilesDirectory(), "resources");
    }


    public enum DirType {
        CACHE("cache"), FILES("files");

        String dir;

        DirType(String dir) {
            this.dir = dir;
        }

    }

    /**
     * HEIC/HEIF images decode on the platform from Android 9 (API 28).
     */
    public static boolean isHeicSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

}

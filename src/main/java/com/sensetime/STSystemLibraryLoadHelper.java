/*
 * Loads a native library by name through the normal system search first. If that fails, it retries
 * with a full file path built from the Context's package name. It throws UnsatisfiedLinkError if
 * that file does not exist.
 */
package com.sensetime;

import android.content.Context;

import java.io.File;

import unnamed.SodaUtils;

public class STSystemLibraryLoadHelper {

    public static void loadLibrary(String name, Context context) {
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            loadLibraryByPath(name, context);
        }
    }

    // Fallback: load the library directly from the app's private lib directory.
    private static void loadLibraryByPath(String libraryName, Context context) {
        // For library name "foo" this builds /data/data/<package name>/lib/libfoo.so, so context
        // must be non-null here.
        String libraryPath = SodaUtils.newBuilder("/data/data/").append(context.getPackageName()).append("/lib/lib").append(libraryName).append(".so").toString();
        if (new File(libraryPath).exists()) {
            System.load(libraryPath);
        } else {
            throw new UnsatisfiedLinkError();
        }
    }
}

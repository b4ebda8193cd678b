package com.linecorp.kuru.utils;

import com.linecorp.kuru.KuruConfig;

import java.io.File;

import unnamed.SodaUtils;

public class SystemLibraryLoadHelper {

  /**
   * Tries the normal library search path first and falls back to the app's own lib directory.
   */
  public static void loadLibrary(String libraryName) {
    try {
      System.loadLibrary(libraryName);
    } catch (UnsatisfiedLinkError ex) {
      loadLibraryByPath(libraryName, ex);
    }
  }

  // falls back to the app's own lib directory; rethrows the original error if the file is missing
  private static void loadLibraryByPath(String libraryName, UnsatisfiedLinkError ex) {
    // KuruConfig.INSTANCE.context must be set before any load reaches this fallback.
    String packageName = KuruConfig.INSTANCE.context.getPackageName();
    String libPath = SodaUtils.newBuilder("/data/data/")
        .append(packageName)
        .append("/lib/lib")
        .append(libraryName)
        .append(".so")
        .toString();

    if (!new File(libPath).exists()) {
      throw ex;
    }

    // Errors from this load propagate as they are. The first error is rethrown only when the file
    // is absent.
    System.load(libPath);
  }
}

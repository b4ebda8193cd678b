/*
 * Folder names that MediaSaver appends under the app's storage root.
 */
package com.linecorp.sodacam.android.utils;

public enum StorageDir {
    CACHE("cache"),
    FILES("files");

    String path;

    StorageDir(String path) {
        this.path = path;
    }
}

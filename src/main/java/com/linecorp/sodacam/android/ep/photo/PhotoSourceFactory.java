/*
 * Builds SplashChannelAd photo sources. A null bitmap, or a null or zero-length string, gives the
 * shared Empty instance.
 */
package com.linecorp.sodacam.android.ep.photo;

import android.graphics.Bitmap;

public abstract class PhotoSourceFactory {

    public static final SplashChannelAd fromBitmap(Bitmap bitmap) {
        return bitmap != null ? new SplashChannelAd.BitmapSource(bitmap) : SplashChannelAd.Empty.INSTANCE;
    }

    public static final SplashChannelAd fromString(String str) {
        // Null is tested first, so length() is never called on a null string.
        return (str == null || str.length() == 0) ? SplashChannelAd.Empty.INSTANCE : new SplashChannelAd.StringSource(str);
    }

    /** The photo in the file at path: the same as fromString. */
    public static final SplashChannelAd fromPath(String path) {
        return fromString(path);
    }
}

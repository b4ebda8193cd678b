/*
 * Scan-completion callback for MediaSaver; it builds a message from the scanned path and takes no
 * other action.
 */
package com.linecorp.sodacam.android.utils;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public void onScanCompleted(String path, Uri uri) {
        String msg = "Finished scanning " + path;
    }
}

/*
 * Event posted on the shared bus when a download ends, keyed by its URL.
 */
package com.linecorp.sodacam.android;

public class DownloadResult {
    public boolean success;
    public String filePath;

    public DownloadResult(boolean success, String filePath) {
        this.success = success;
        this.filePath = filePath;
    }
}

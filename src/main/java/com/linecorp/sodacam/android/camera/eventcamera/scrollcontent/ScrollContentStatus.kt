/*
 * Download state of a content item, with shorthand checks for the downloading and ready states.
 */
package com.linecorp.sodacam.android.camera.eventcamera.scrollcontent

enum class ScrollContentStatus {
    INITIAL,
    DOWNLOADING,
    READY;

    fun isDownloading(): Boolean {
        return this == DOWNLOADING
    }

    fun isReady(): Boolean {
        return this == READY
    }
}

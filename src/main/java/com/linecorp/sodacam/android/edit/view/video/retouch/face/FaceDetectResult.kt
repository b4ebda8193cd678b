/*
 * States of a face-detection run: loading, succeeded or failed.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch.face

enum class FaceDetectResult {
    LOADING,
    SUCCESS,
    FAIL
}

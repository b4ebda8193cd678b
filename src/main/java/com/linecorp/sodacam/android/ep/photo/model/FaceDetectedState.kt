/*
 * Defines a three-value face detection state with no data or behavior attached.
 */
package com.linecorp.sodacam.android.ep.photo.model

enum class FaceDetectedState {
  None, Detected, NotDetected
}

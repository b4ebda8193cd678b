/*
 * Parsed face distortions plus the raw JSON they came from.
 */
package com.linecorp.kale.android.camera.shooting.sticker

internal class DistortionData {
    var distortions: List<FaceDistortion> = emptyList()
    var customData: String? = null
}

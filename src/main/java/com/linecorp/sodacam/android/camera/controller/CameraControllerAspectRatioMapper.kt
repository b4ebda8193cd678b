/*
 * Converts an AspectRatioType to the camera kit's CameraAspectRatio by looking it up through the
 * type's preference index, so both enums must agree on that index.
 */
package com.linecorp.sodacam.android.camera.controller

import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.fendezo.common.camerakit.model.CameraAspectRatio

internal object CameraControllerAspectRatioMapper : (AspectRatioType) -> CameraAspectRatio {
    override fun invoke(aspectRatioType: AspectRatioType) = CameraAspectRatio.fromPrefIndex(aspectRatioType.prefIndex)
}

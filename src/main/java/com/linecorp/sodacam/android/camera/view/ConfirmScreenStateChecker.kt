package com.linecorp.sodacam.android.camera.view

import com.linecorp.sodacam.android.camera.model.CameraModel

/**
 * ScreenState가 CONFIRM인지 확인
 */
val ConfirmScreenStateChecker = { it: CameraModel.ScreenState ->
    it == CameraModel.ScreenState.CONFIRM
}

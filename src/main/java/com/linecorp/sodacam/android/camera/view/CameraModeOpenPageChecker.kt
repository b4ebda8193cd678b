package com.linecorp.sodacam.android.camera.view

import com.linecorp.sodacam.android.camera.model.CameraModel

/**
 * 오픈 페이지 전용 모드가 아닌지 확인
 */
val CameraModeOpenPageChecker = { it: CameraModel.CameraMode ->
    !it.onlyOpenPage
}

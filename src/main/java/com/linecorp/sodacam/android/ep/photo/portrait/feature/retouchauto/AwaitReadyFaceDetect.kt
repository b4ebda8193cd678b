package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto

import unnamed.EditFaceDetected

/**
 * 얼굴 탐지가 준비되었는지 확인한다.
 * 얼굴이 있는 경우는 cutout 인덱스가 정해져야 준비된 것으로 본다.
 */
internal fun isReadyFaceDetect(
    detected: EditFaceDetected,
    cutoutIndex: Int
): Boolean =
    detected != EditFaceDetected.empty && (!detected.isDetected || cutoutIndex != -1)

package com.linecorp.sodacam.android.ep.common.face

/*
 * The names the portrait screens give their face guide: the face guide controller that
 * faceGuideUiHandler builds (see unnamed.FaceDetectHelperLazy).
 */
typealias FaceDetectHelper = FaceGuideController

typealias FaceDetectHandler = FaceGuideController

package com.linecorp.sodacam.android.ep.common.face

/** The makeup screen's name for the photo editor's face guide controller. */
typealias FaceDetectController = FaceGuideController

package com.linecorp.sodacam.android.ep.common.face

/*
 * The names the portrait screens give their face guide: the face guide controller that
 * faceGuideUiHandler builds (see unnamed.FaceDetectHelperLazy).
 */
typealias FaceDetectHelper = FaceGuideController

typealias FaceDetectHandler = FaceGuideController

/** Hides the guide (the user is now editing by hand). */
fun FaceGuideController.hideGuide() = hideFaceGuide()

/** A slider drag starts: the guide makes room for the preview. */
fun FaceGuideController.onAdjustStart() = hideFaceGuide()

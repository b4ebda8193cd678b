/*
 * Enumerates face distortion groups. isNone tests for NONE and isJawLong tests for CHIN_LONG.
 */
package com.linecorp.kale.android.camera.shooting.sticker

enum class FaceDistortionGroup {
    NONE,
    SLIM,
    LIFT,
    FACE_SHORT,
    CHIN_SHORT,
    CHIN_LONG,

    EYE_ENLARGE,
    EYE_TAIL,

    SMALLER,
    FACE,
    EYE_PUPIL,

    FACE_SHAPE_BASIC,

    FACESHAPE_ONETOUCH,
    ;

    val isNone: Boolean
        get() = this == NONE

    val isJawLong: Boolean
        get() = this == CHIN_LONG
}

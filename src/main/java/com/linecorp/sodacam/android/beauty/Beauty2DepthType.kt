package com.linecorp.sodacam.android.beauty

/**
 * The second-depth list open over the beauty panel, NONE when none is open.
 */
enum class Beauty2DepthType {
    NONE,
    FACE_SHAPE,
    FACE_RATIO,
    THREE_D_NOSE,
    MAKE_UP
}

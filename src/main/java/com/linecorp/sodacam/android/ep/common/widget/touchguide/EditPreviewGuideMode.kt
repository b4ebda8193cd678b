/*
 * Lists the kinds of brush guide the touch guide view can draw.
 */
package com.linecorp.sodacam.android.ep.common.widget.touchguide

enum class EditPreviewGuideMode {
    NONE,
    COLOR,
    COLOR_BLUR,
    IMAGE,
    SIZE,
    ;
}

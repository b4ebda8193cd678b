/*
 * Selects which brush preview, if any, the touch guide draws.
 */
package com.fendezo.viewcomponent.xml.touch.guide

enum class SnowTouchGuideMode {
    NONE,
    COLOR,
    IMAGE,
    SIZE
}

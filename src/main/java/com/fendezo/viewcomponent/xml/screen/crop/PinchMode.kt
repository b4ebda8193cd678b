/*
 * Gesture state deciding whether moves pan, pinch-zoom or do nothing.
 */
package com.fendezo.viewcomponent.xml.screen.crop

internal enum class PinchMode {
    None,
    Scroll,
    Scale,
}

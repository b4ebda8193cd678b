/*
 * PinchMode is internal to the module and holds three values: None, Scroll and Scale.
 */
package com.fendezo.viewcomponent.xml.screen.diff

internal enum class PinchMode {
    None, Scroll, Scale
}

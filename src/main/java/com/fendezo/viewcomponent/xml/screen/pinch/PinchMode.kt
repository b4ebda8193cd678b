/*
 * Which gesture the view is handling: none, a one-finger drag, or a two-finger scale.
 */
package com.fendezo.viewcomponent.xml.screen.pinch

enum class PinchMode {
  None,
  Scroll,
  Scale
}

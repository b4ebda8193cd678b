/*
 * Chooses where the fitted image sits vertically: centered, or resting on the view's bottom.
 */
package com.fendezo.viewcomponent.xml.screen.pinch

enum class Alignment {
  Center,
  Bottom
}

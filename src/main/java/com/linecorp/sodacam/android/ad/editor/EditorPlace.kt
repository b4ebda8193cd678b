/*
 * Four editor ad placements: VIDEO and IMAGE, each with an _INTER variant.
 */
package com.linecorp.sodacam.android.ad.editor

enum class EditorPlace {
  VIDEO, IMAGE, VIDEO_INTER, IMAGE_INTER
}

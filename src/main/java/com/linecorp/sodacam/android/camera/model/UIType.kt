/*
 * Three layout classes that UITypeDetector picks from by how much screen height is available.
 */
package com.linecorp.sodacam.android.camera.model

enum class UIType {
    TYPE_LONG, TYPE_MIDDLE, TYPE_SHORT
}

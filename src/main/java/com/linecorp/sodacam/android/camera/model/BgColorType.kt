/*
 * Enum of three background choices: WHITE, BLACK and TRANSPARENT.
 */
package com.linecorp.sodacam.android.camera.model

enum class BgColorType {
    WHITE, BLACK, TRANSPARENT;
}

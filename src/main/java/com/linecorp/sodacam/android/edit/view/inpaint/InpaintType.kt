/*
 * Each inpaint mode and the name it carries in a scheme.
 */
package com.linecorp.sodacam.android.edit.view.inpaint

enum class InpaintType(val schemeKeyName: String) {
    STANDARD("standard"),
    AI("ai")
}

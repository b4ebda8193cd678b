/*
 * Two display states for a toggle: collapsed and expanded.
 */
package com.linecorp.sodacam.android.ep.common.widget.partial_option_toggle

enum class ToggleMode {
    COLLAPSED, EXPANDED
}

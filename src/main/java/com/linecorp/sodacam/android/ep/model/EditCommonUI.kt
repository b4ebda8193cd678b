package com.linecorp.sodacam.android.ep.model

/**
 * There is no NONE entry, so every value names a concrete control.
 */
enum class EditCommonUI {
    FEATURE_AREA,
    UNDO,
    REDO,
    ORIGINAL,
    LOADING
}

package com.linecorp.sodacam.android.ep.model

/**
 * There is no NONE entry, so every value names a concrete control.
 */
enum class EditCommonUI {
    FEATURE_AREA,
    UNDO,
    REDO,
    ORIGINAL,
    LOADING,
    /** The bottom action bar of a feature (its title carries the VIP badge). */
    BOTTOM_ACTION,
    /** The free-count unlock banner above the bottom bar. */
    FREE_COUNT
}

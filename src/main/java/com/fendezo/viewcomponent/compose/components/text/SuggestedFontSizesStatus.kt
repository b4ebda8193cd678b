/*
 * Three-state status, VALID, INVALID or UNKNOWN, with an empty companion object.
 */
package com.fendezo.viewcomponent.compose.components.text

enum class SuggestedFontSizesStatus {
    VALID,

    INVALID,

    UNKNOWN;

    companion object
}

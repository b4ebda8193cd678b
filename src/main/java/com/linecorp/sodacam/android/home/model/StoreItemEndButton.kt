/*
 * Holds a store item's end-button settings and exposes them under display names. Emptiness is
 * data-class equality with one shared all-default instance.
 */
package com.linecorp.sodacam.android.home.model

data class StoreItemEndButton(
    val showButton: Boolean = true,
    val buttonColor: String = "",
    val buttonFontColor: String = "",
    val buttonText: String = "") {
    /** The button keeps the layout's default look (no settings given). */
    val isDefault: Boolean
        get() = isEmpty

    val isVisible: Boolean
        get() = showButton

    val backgroundColor: String
        get() = buttonColor

    val text: String
        get() = buttonText

    val textColor: String
        get() = buttonFontColor

    /**
     * Compares all four fields, so showButton = false alone makes this false.
     */
    val isEmpty : Boolean
        get() = this == EMPTY

    companion object {
        private val EMPTY = StoreItemEndButton()
        fun getEmpty(): StoreItemEndButton {
            return EMPTY
        }
    }

}

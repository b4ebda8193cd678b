package com.linecorp.sodacam.android.home.model

data class StoreItemEndButton(
    val showButton: Boolean = true,
    val buttonColor: String = "",
    val buttonFontColor: String = "",
    val buttonText: String = "") {
    /**
     * Data class equality means any instance with all-default fields counts as empty.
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

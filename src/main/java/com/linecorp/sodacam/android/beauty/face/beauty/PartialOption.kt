/*
 * Sides a beauty can be applied to, each with a lowercase name.
 */
package com.linecorp.sodacam.android.beauty.face.beauty

enum class PartialOption(val optionName: String) {
    ALL("all"),
    LEFT("left"),
    RIGHT("right")
    ;

    companion object {
        /**
         * partialOptions value marking a Beauty as partial-capable.
         */
        const val PARTIAL_OPTION = "both"
    }
}

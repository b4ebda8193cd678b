/*
 * Defines three singleton states for a new mark, each with a stored integer code; fromValue turns
 * a code back into its object.
 */
package com.linecorp.sodacam.android.database.entity

sealed class NewMarkStatus(
        val value : Int
) {
    companion object {
        private val showingObj by lazy { Showing }
        private val alreadyShownObj by lazy { AlreadyShown }

        val alreadyShown :NewMarkStatus get() = alreadyShownObj

        /**
         * Only codes 1 and 2 match; 0, negatives or unknown codes such as 7 all give NotShown.
         */
        fun fromValue(value : Int) : NewMarkStatus {
            return when(value) {
                Showing.value -> Showing
                AlreadyShown.value -> AlreadyShown
                else -> NotShown
            }
        }
    }

    object NotShown : NewMarkStatus(0)
    object Showing : NewMarkStatus(1)
    object AlreadyShown : NewMarkStatus(2)
}

/*
 * Three-value status that LoginDialogFragment stores by ordinal in its arguments.
 */
package com.linecorp.sodacam.android.account

enum class LoginAfterStatus {
    NONE,
    PURCHASE,
    RESTORE;

    companion object
}

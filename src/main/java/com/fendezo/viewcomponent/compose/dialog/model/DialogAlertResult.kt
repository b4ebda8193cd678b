/*
 * Three-value result: dismissed, or a negative or positive action taken.
 */
package com.fendezo.viewcomponent.compose.dialog.model

enum class DialogAlertResult {
    Dismissed,
    ActionNegative,
    ActionPositive,
}

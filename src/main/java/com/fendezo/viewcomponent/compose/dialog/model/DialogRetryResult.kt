/*
 * Two-value result: Dismissed, or ActionRetry when a retry was chosen.
 */
package com.fendezo.viewcomponent.compose.dialog.model

enum class DialogRetryResult {
    Dismissed,
    ActionRetry,
}

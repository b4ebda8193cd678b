/*
 * Two-value result separating a dismissal from a confirmed action, ActionConfirmed.
 */
package com.fendezo.viewcomponent.compose.dialog.model

enum class DialogConfirmResult {
    Dismissed,
    ActionConfirmed,
}

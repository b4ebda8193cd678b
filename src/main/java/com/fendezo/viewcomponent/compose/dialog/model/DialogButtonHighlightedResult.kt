/*
 * Two-value result: Dismissed or ActionConfirmed, with no negative action value.
 */
package com.fendezo.viewcomponent.compose.dialog.model

enum class DialogButtonHighlightedResult {
    Dismissed,
    ActionConfirmed
}

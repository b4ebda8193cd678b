/*
 * Declares the two pager dot modes, Normal and Compact, with no extra data.
 */
package com.fendezo.viewcomponent.compose.components.indicator.pager

enum class PagerDotMode {
    Normal, Compact
}

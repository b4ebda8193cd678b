/*
 * Two modes: content held fixed or allowed to scroll.
 */
package com.linecorp.sodacam.android.view.widget

enum class ScrollType {
    FIXED,
    SCROLLABLE
}

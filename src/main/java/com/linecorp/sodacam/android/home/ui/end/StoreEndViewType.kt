/*
 * Names the kinds of rows that a store end page list can show.
 */
package com.linecorp.sodacam.android.home.ui.end

enum class StoreEndViewType {
    FILTER_TOP,
    IMAGE,
    VIDEO,
    BEFORE_AFTER_IMAGE,
    TITLE,
    DESC,
    MARGIN,
    SNS,
    EFFECT_TOP
}

/*
 * Lists two content categories, one of which covers both filter and make-up.
 */
package com.linecorp.sodacam.android.edit

enum class ContentType {
    STYLE,
    FILTER_OR_MAKE_UP
}

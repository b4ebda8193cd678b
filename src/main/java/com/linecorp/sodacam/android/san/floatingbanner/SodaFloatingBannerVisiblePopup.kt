/*
 * Is true exactly when the PopupWindow reference is non-null and false for null.
 */
package com.linecorp.sodacam.android.san.floatingbanner

import android.widget.PopupWindow

val PopupWindow?.inVisible: Boolean
    get() {
        return this != null
    }

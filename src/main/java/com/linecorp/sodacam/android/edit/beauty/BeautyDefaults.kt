/*
 * Keeps a shared selected index, starting at -1, that the companion exposes read-only.
 */
package com.linecorp.sodacam.android.edit.beauty

abstract class BeautyDefaults {
    companion object {
        private var selectedIndex: Int = -1
        fun getSelectedIndex(): Int {
            return selectedIndex
        }
    }
}

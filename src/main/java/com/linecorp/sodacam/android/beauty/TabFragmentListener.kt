/*
 * Reports a shown 2-depth list, by string resource or text, and reset-button updates.
 */
package com.linecorp.sodacam.android.beauty

import androidx.annotation.StringRes

interface TabFragmentListener {
    fun on2DepthListShown(@StringRes stringId: Int)
    fun on2DepthListShown(text: CharSequence?)
    fun onUpdateResetButtonState()
}

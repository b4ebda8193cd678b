/*
 * Describes one kind of beauty adjustment: its icons, preference key, logging name and whether a
 * divider precedes it.
 */
package com.linecorp.sodacam.android.beauty

interface BeautyType {
    val needFrontDivider: Boolean
    val nclickItemName: String
    val iconDefaultResId: Int
    val iconSelectedResId: Int
    val whiteThemeIconWhiteDefaultResId: Int
    val prefsKey: String
}

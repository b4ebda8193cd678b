/*
 * Fixed list of the debug drawer's menu sections, each paired with a display title string.
 */
package com.linecorp.sodacam.android.setting.ad

enum class DebugDrawerMenu(val title: String) {

    GENERAL_SETTINGS("General Settings"),
    NOTIFICATION_SETTINGS("Notification Settings"),
    PRIVACY_SETTINGS("Privacy Settings"),
    AD_SETTINGS("AD Settings"),
}

/*
 * Starts a Compose screen that opens the debug drawer at the menu named in the "menu" extra.
 */
package com.linecorp.sodacam.android.setting.ad

import android.os.Bundle
import androidx.activity.compose.setContent

class DebugActivity2: androidx.activity.ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val menuName = intent.getStringExtra("menu")
        // A missing extra or a name matching no DebugDrawerMenu constant falls back to
        // GENERAL_SETTINGS.
        val menu = try {
            menuName?.let { DebugDrawerMenu.valueOf(it) } ?: DebugDrawerMenu.GENERAL_SETTINGS
        } catch (e: IllegalArgumentException) {
            DebugDrawerMenu.GENERAL_SETTINGS
        }
        setContent {
            // The drawer's callback finishes this activity.
            debugDrawer(menu){
                finish()
            }
        }
    }
}

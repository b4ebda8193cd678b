/*
 * Lays out a Material 3 Scaffold with the debug top bar and body.
 */
package com.linecorp.sodacam.android.setting.ad

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class DebugScaffoldContent(private val drawerState: DrawerState, private val function: () -> Unit, private val state: MutableState<Boolean>) {

    @Composable
    fun renderContent() {
        // The top bar and the body get the same MutableState, so a change made in one shows in the
        // other on recomposition.
        androidx.compose.material3.Scaffold(topBar = { DebugScaffoldTopBarContent(drawerState, function, state) }) {
            DebugScaffoldBodyContent(
                state = state
            )
        }
    }
}

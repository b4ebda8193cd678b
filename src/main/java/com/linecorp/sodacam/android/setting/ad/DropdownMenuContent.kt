/*
 * Supplies two dropdown menu items. Each item, when clicked, passes false for the shared Boolean
 * state to setDropdownOpenState.
 */
package com.linecorp.sodacam.android.setting.ad

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import unnamed.ComposableSingletons

internal class DropdownMenuContent(private val state: MutableState<Boolean>) {

    /**
     * collapseMenuOne and collapseMenuTwo do the same thing, and each one serves a single item.
     */
    private fun collapseMenuOne(state: MutableState<Boolean>) {
        setDropdownOpenState(state, false)
    }

    private fun collapseMenuTwo(state: MutableState<Boolean>) {
        setDropdownOpenState(state, false)
    }

    @Composable
    fun ColumnScope.renderItems() {
        DropdownMenuItem(text = ComposableSingletons.firstMenuItemText, onClick = { collapseMenuOne(state) })
        DropdownMenuItem(text = ComposableSingletons.secondMenuItemText, onClick = { collapseMenuTwo(state) })
    }
}

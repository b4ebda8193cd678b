package com.linecorp.sodacam.android.setting.ad

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.staticCompositionLocalOf
import kotlinx.coroutines.launch

/**
 * Menu the drawer has selected; the body shows its page.
 */
private val LocalDebugDrawerMenu = staticCompositionLocalOf { DebugDrawerMenu.GENERAL_SETTINGS }

/**
 * Debug screen: a navigation drawer listing every DebugDrawerMenu, starting at menu, around a
 * scaffold whose top bar opens the drawer, opens a small dropdown menu and closes the screen
 * through onClose.
 */
@Composable
fun debugDrawer(menu: DebugDrawerMenu, onClose: () -> Unit) {
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    val selectedMenu = remember { mutableStateOf(menu) }
    val dropdownOpen = remember { mutableStateOf(false) }
    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet {
                DebugDrawerMenu.values().forEach { item ->
                    NavigationDrawerItem(
                        label = { Text(text = item.title) },
                        selected = item == selectedMenu.value,
                        onClick = {
                            selectedMenu.value = item
                            scope.launch { DrawerCloseSuspendLambda(drawerState).invoke(this) }
                        }
                    )
                }
            }
        }
    ) {
        CompositionLocalProvider(LocalDebugDrawerMenu provides selectedMenu.value) {
            DebugScaffoldContent(drawerState, onClose, dropdownOpen).renderContent()
        }
    }
}

/**
 * Top bar: the selected menu's title; "Menu" opens the drawer, "More" opens the dropdown menu
 * (state), "Close" calls function.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun DebugScaffoldTopBarContent(drawerState: DrawerState, function: () -> Unit, state: MutableState<Boolean>) {
    val scope = rememberCoroutineScope()
    TopAppBar(
        title = { Text(text = LocalDebugDrawerMenu.current.title) },
        navigationIcon = {
            TextButton(onClick = { scope.launch { DrawerOpenSuspendLambda(drawerState).invoke(this) } }) {
                with(TextButtonLabelOne("Menu")) { renderText() }
            }
        },
        actions = {
            Box {
                TextButton(onClick = { setDropdownOpenState(state, true) }) {
                    with(TextButtonLabelTwo("More")) { renderText() }
                }
                DropdownMenu(expanded = state.value, onDismissRequest = { setDropdownOpenState(state, false) }) {
                    with(DropdownMenuContent(state)) { renderItems() }
                }
            }
            TextButton(onClick = function) {
                with(TextButtonLabelOne("Close")) { renderText() }
            }
        }
    )
}

/**
 * Body: the page of the selected menu. Only the ad settings have a page; the other menus show
 * their title.
 */
@Composable
internal fun DebugScaffoldBodyContent(state: MutableState<Boolean>) {
    val menu = LocalDebugDrawerMenu.current
    if (menu == DebugDrawerMenu.AD_SETTINGS) {
        AdSettingsScreen()
    } else {
        TextContent(menu.title).renderText()
    }
}

/**
 * Opens or closes the top bar's dropdown menu.
 */
internal fun setDropdownOpenState(state: MutableState<Boolean>, open: Boolean) {
    state.value = open
}

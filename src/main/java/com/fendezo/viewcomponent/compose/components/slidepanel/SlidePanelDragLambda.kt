/*
 * Declares a private suspend extension on CoroutineScope that takes one Float drag delta.
 */
package com.fendezo.viewcomponent.compose.components.slidepanel

import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.slidePanelDrag(delta: Float) { throw null!! }

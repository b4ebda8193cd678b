/*
 * Wraps a suspending call that closes the given drawer, for use as a coroutine block.
 */
package com.linecorp.sodacam.android.setting.ad

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

internal class DrawerCloseSuspendLambda(private val drawerState: DrawerState) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // close() suspends until the drawer finishes closing.
        drawerState.close()
    }
}

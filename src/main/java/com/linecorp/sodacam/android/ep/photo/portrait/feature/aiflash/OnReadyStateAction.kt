/*
 * Ready-state action whose body does nothing, so invoking it has no effect.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import kotlinx.coroutines.CoroutineScope

/**
 * 准备完成后的动作。
 */
private class OnReadyStateAction : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // 无需额外处理。
    }
}

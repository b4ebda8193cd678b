/*
 * Suspend block that takes a coroutine scope it never reads, hands uiHandler.provider()'s result
 * to IkHelper.accept, and then refreshes the handler's state.
 */
package com.fendezo.viewcomponent.xml.utils.uihandler

import kotlinx.coroutines.CoroutineScope

import unnamed.IkHelper
import unnamed.LifecycleScrollHandler

/**
 * Coroutine block started when the lifecycle observer is set up.
 */
internal class VCPreviewUiHandlerLazySetUpLifecycleObserver2(
    private val uiHandler: LifecycleScrollHandler
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        IkHelper.accept(uiHandler.provider())
        uiHandler.updateState()
    }
}

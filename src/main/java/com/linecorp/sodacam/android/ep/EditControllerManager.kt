package com.linecorp.sodacam.android.ep

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import unnamed.SuspendAction

class EditControllerManager {
    private val delegators = mutableListOf<SuspendAction>()

    fun addDelegator(delegator: SuspendAction) {
        delegators.add(delegator)
    }

    /**
     * 각 delegator 를 reset 한 뒤 목록을 비운다
     */
    fun releaseAll() {
        delegators.forEach {
            it.reset()
        }
        delegators.clear()
    }

    /**
     * 모든 delegator 를 동시에 구동시키고 끝날 때까지 기다린다
     */
    suspend fun featureOn() {
        coroutineScope {
            // Each delegator runs concurrently; if any fails, coroutineScope cancels the rest and
            // rethrows, so featureOn returns only when all finish.
            delegators.map { async { it.runSuspending() } }.awaitAll()
        }
    }
}

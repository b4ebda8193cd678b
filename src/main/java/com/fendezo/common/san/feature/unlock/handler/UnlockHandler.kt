package com.fendezo.common.san.feature.unlock.handler

import com.fendezo.common.san.feature.unlock.UnlockContent
import com.fendezo.common.san.feature.unlock.model.VipPosition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.SanRegistry
import unnamed.UnlockInfo
import unnamed.UnlockResult

class UnlockHandler(
    private val vipPosition: VipPosition,
    private val vipUserInvoker: () -> Boolean,
    private val onShowAdDialog: (content: UnlockContent, onAdEnd: () -> Unit) -> Unit,
    private val isEnabled: Boolean = false
) {
    companion object {
        /**
         * Fallback with no VIP users: the ad callback calls onAdEnd at once, so no dialog is
         * shown. isEnabled keeps its default of false.
         */
        private val defaultHandler = UnlockHandler(
            vipPosition = VipPosition.empty,
            vipUserInvoker = { false },
            onShowAdDialog = { _, onUnlocked -> onUnlocked() }
        )
    }

    private val logTag = UnlockHandler::class.java.simpleName
    /**
     * Reads false until the target flow emits for the first time.
     */
    private val _isUnlocked = MutableStateFlow(false)

    private val _content = MutableStateFlow(UnlockInfo.empty)

    /** Whether the locked position can still be used for free (its content is locked but available); init's collector feeds it. */
    private val _freeAvailable = MutableStateFlow(false)

    /**
     * Collection lives as long as scope does. Each call starts another collector writing to the
     * same state.
     */
    fun init(scope: CoroutineScope) {
        initialized = true
        scope.launch {
            observeUnlockTargetFlow()
        }
    }

    private var initialized = false

    /** The handler runs: free use is enabled for it and init has started its collector. */
    fun isActive(): Boolean = isEnabled && initialized

    /** Whether the position is unlocked for a non-VIP user; init's collector feeds it. */
    fun stateFlow(): StateFlow<Boolean> = _isUnlocked

    fun freeAvailableStateFlow(): StateFlow<Boolean> = _freeAvailable

    fun isFreeAvailable(): Boolean = _freeAvailable.value

    /** The unlock results of the handler's position, as the unlock container serves them. */
    fun unlockResultFlow(): Flow<UnlockResult> = SanRegistry.unlockContainer.unlockTargetFlow(vipPosition)

    private suspend fun observeUnlockTargetFlow() {
        // vip 체크
        SanRegistry.unlockContainer
            .unlockTargetFlow(vipPosition)
            .onEach { _freeAvailable.value = it.isLocked() && it.isAvailable() && !vipUserInvoker() }
            .map { it.isUnlocked() && !vipUserInvoker() }
            .collect { unlocked ->
                _isUnlocked.update { unlocked }
            }
    }

}

/*
 * Extension helpers that read save counts from unlock contents and expose unlock state as flows.
 * They also build a logging string from all unlock contents and buffer Rx events until a readiness
 * signal is true. freeCountFlow pairs with EditFreeCount.create: each new UnlockResult gets its
 * own state flow, which the content's count callback updates in place.
 */
@file:JvmName("SanExtensionKt")

package com.linecorp.sodacam.android.san.unlock

import kotlinx.coroutines.flow.StateFlow

import com.fendezo.common.san.feature.unlock.UnlockContent
import com.fendezo.common.san.feature.unlock.UnlockSaveCountContent
import com.fendezo.common.san.feature.unlock.handler.UnlockHandler
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import unnamed.CollectionUtils.joinParams as logParamsOf
import unnamed.SanRegistry
import unnamed.UnlockResult

/**
 * Returns 0 when the content has no save count, rather than failing the cast.
 */
fun UnlockResult.getUsableCount(): Int =
    (content() as? UnlockSaveCountContent)?.getSaveCount(contentKey())?.first?.toInt() ?: 0

/**
 * Returns -1 if the content has no save count or no key is selected; otherwise returns the first
 * count of the first selected key.
 */
fun UnlockContent.getSelectedCount(): Int {
    if (this !is UnlockSaveCountContent) return -1
    val selectedItem = appliedMap().entries.firstOrNull { it.value }
    val key = selectedItem?.key ?: return -1
    return getSaveCount(key).first.toInt()
}

fun UnlockHandler.unlockStateFlow(): Flow<Boolean> {
    return stateFlow()
}

/** The handler's unlock state (unlocked for a non-VIP user), as a state flow. */
fun UnlockHandler.unlockStatusFlow(): StateFlow<Boolean> = stateFlow()

/** Whether the handler's position can still be used for free. */
fun UnlockHandler.freeAvailableFlow(): StateFlow<Boolean> = freeAvailableStateFlow()

fun UnlockHandler.unlockContentFlow(): Flow<Boolean> = unlockResultFlow().map { it.isLocked() }

fun buildUnlockLogParams(): String {
    // Builds one (count, position id) pair per content, with "none" for contents that have no save
    // count; the two lists are then joined with "&" in the same order.
    val unlockInfo = SanRegistry.unlockContainer.unlockContents().map {
        val count = when (it) {
            is UnlockSaveCountContent -> it.getSaveCount(null).first.toInt().toString()
            else -> "none"
        }
        count to it.vipPosition.id
    }
    return logParamsOf(
        "Unlock_type" to "always",
        "Unlock_count" to unlockInfo.map { it.first }.joinToString("&"),
        "Unlock_position" to unlockInfo.map { it.second }.joinToString("&")
    )
}

@OptIn(ExperimentalCoroutinesApi::class)
fun UnlockHandler.freeCountFlow(): Flow<EditFreeCount> = unlockResultFlow().flatMapLatest { unlockChecker ->
    val state = MutableStateFlow(EditFreeCount.EMPTY)
    state.value = EditFreeCount.create(unlockChecker) { remainCount ->
        val current = state.value
        // Leaves EMPTY untouched, so a change reported during create or for a non-counted result
        // never makes up a count.
        if (current != EditFreeCount.EMPTY) {
            state.value = current.copy(remainCount = remainCount)
        }
    }
    state
}

/**
 * Buffers the events and hands each non-empty batch to [selector] once [isReady]
 * reports true and no further trigger arrives within [debounceMs]; a null pick emits nothing.
 */
fun <T : Any, R : Any> Observable<T>.publishDebounced(
    isReady: Observable<Boolean>,
    selector: (List<T>) -> R?,
    debounceMs: Long = 300
): Observable<R> {
    // distinctUntilChanged keeps repeated true values from re-arming the debounce, and share lets
    // both trigger paths use one subscription.
    val sharedReady = isReady.distinctUntilChanged().share()
    // Events arriving while not ready still go into the buffer. For example, events at 0 ms and
    // 100 ms, with ready turning true at 150 ms, are flushed together as one list at 450 ms.
    return publish { sharedEvents ->
        val readyOnEvent = sharedEvents
            .withLatestFrom(sharedReady, BiFunction { _: T, ready: Boolean -> ready })
            .filter { it }
        sharedEvents
            .buffer(
                Observable.merge(readyOnEvent, sharedReady.filter { it })
                    .debounce(debounceMs, TimeUnit.MILLISECONDS)
            )
            .filter { it.isNotEmpty() }
            // A batch the selector picks nothing from is dropped.
            .flatMapIterable { listOfNotNull(selector(it)) }
    }
}

/*
 * Base for conditions tested against successive RecyclerView snapshots. check() runs the subclass
 * test first and then stores the snapshot, so internalCheck sees the previous one in
 * oldObserverEntry. fire() marks the context and passes both the old and the new snapshot to the
 * callback. The observer drops fired contexts that don't allow multiple firings.
 */
package com.naver.gfpsdk.internal.provider.slots.recyclerview.viewobserver

import androidx.annotation.CallSuper

abstract class RecyclerViewObserverContext(
    val allowMultiple: Boolean,
    private val callback: RecyclerViewObserverCallback,
) {

    var fired: Boolean = false
        private set

    protected var previousTimeMillis: Long = Long.MIN_VALUE

    protected var oldObserverEntry: RecyclerViewObserverEntry = RecyclerViewObserverEntry(0, emptyList())

    internal fun check(observerEntry: RecyclerViewObserverEntry) {
        internalCheck(observerEntry)
        oldObserverEntry = observerEntry
    }

    protected abstract fun internalCheck(observerEntry: RecyclerViewObserverEntry)

    protected fun fire(observerEntry: RecyclerViewObserverEntry) {
        fired = true
        callback.onFulfilled(oldObserverEntry, observerEntry)
    }

    @CallSuper
    internal open fun reset() {
        previousTimeMillis = Long.MIN_VALUE
        oldObserverEntry = RecyclerViewObserverEntry(0, emptyList())
    }

}

package com.naver.gfpsdk.internal.provider.slots.recyclerview.viewobserver

/**
 * Hears when an observer context fires, with the previous and the current snapshot.
 */
fun interface RecyclerViewObserverCallback {
    fun onFulfilled(oldEntry: RecyclerViewObserverEntry, currentEntry: RecyclerViewObserverEntry)
}

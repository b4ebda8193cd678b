// Stand-in for the NAVER ads core's ViewObserverCallback (the core is not served): told when an observer
// context of a ViewObserver is fulfilled, with the previous and the current entry of the view.
package com.naver.ads.visibility

fun interface ViewObserverCallback<T : ViewObserverEntry> {
    fun onFulfilled(oldEntry: T, currentEntry: T)
}

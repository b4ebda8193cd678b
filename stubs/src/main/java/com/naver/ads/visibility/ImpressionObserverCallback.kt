// Stand-in for the NAVER ads core's ImpressionObserverCallback (the core is not served): told when the view has
// stayed visible for one of the durations of an impression observer, with that duration.
package com.naver.ads.visibility

fun interface ImpressionObserverCallback<T : ViewObserverEntry> {
    fun onFulfilled(oldEntry: T, currentEntry: T, visibilityTimeMillis: Long)
}

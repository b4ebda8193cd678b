// Stand-in for the NAVER ads core's ViewObserverContext (the core is not served): one condition on a view's
// entries that a ViewObserver checks on every pass (attached, exposure changed, impression, interest). A context
// that fired and allows no more firings is dropped by its observer; reset forgets the timing when observing stops.
package com.naver.ads.visibility

abstract class ViewObserverContext<T : ViewObserverEntry>(val allowMultiple: Boolean) {
    var fired: Boolean = false
        private set

    protected var oldEntry: T? = null
        private set

    /** Checks [entry], taken at [nowMillis] (uptime). */
    fun check(entry: T, nowMillis: Long) {
        internalCheck(entry, nowMillis)
        oldEntry = entry
    }

    protected abstract fun internalCheck(entry: T, nowMillis: Long)

    protected fun markFired() {
        fired = true
    }

    open fun reset() {
        oldEntry = null
    }
}

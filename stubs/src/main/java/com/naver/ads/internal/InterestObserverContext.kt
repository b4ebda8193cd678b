// Stand-in for the NAVER ads core's interest observer context (the core is not served): the user shows interest
// once the view has been at least visibilityRatio visible for visibilityTimeMillis without a break, and loses it
// when the view falls below the ratio; each change fires.
package com.naver.ads.internal

import com.naver.ads.visibility.DefaultViewObserverEntry
import com.naver.ads.visibility.ViewObserverCallback
import com.naver.ads.visibility.ViewObserverContext

class InterestObserverContext(
    private val visibilityRatio: Double,
    private val visibilityTimeMillis: Long,
    private val callback: ViewObserverCallback<DefaultViewObserverEntry>,
) : ViewObserverContext<DefaultViewObserverEntry>(true) {
    private var visibleSinceMillis = Long.MIN_VALUE
    private var interested = false

    override fun internalCheck(entry: DefaultViewObserverEntry, nowMillis: Long) {
        val meets = entry.isIntersecting && entry.intersectingRatio >= visibilityRatio
        if (meets) {
            if (visibleSinceMillis == Long.MIN_VALUE) visibleSinceMillis = nowMillis
            if (!interested && nowMillis - visibleSinceMillis >= visibilityTimeMillis) {
                interested = true
                markFired()
                callback.onFulfilled(oldEntry ?: entry, entry)
            }
        } else {
            visibleSinceMillis = Long.MIN_VALUE
            if (interested) {
                interested = false
                callback.onFulfilled(oldEntry ?: entry, entry)
            }
        }
    }

    override fun reset() {
        super.reset()
        visibleSinceMillis = Long.MIN_VALUE
    }
}

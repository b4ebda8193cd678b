// Stand-in for the NAVER ads core's impression observer context (the core is not served; ViewObserver names it
// by its obfuscated name StringLogger): for each duration of visibilityTimeMillisSet it fires once when the view
// has been visible over the threshold (a ratio of its area, or a number of pixels) for that long without a
// break; a break restarts the timing of the durations not yet reached.
package com.naver.ads.internal

import com.naver.ads.visibility.DefaultViewObserverEntry
import com.naver.ads.visibility.ImpressionObserverCallback
import com.naver.ads.visibility.ViewObserverCallback
import com.naver.ads.visibility.ViewObserverContext

class StringLogger private constructor(
    private val meetsThreshold: (DefaultViewObserverEntry) -> Boolean,
    visibilityTimeMillisSet: Set<Long>,
    private val callback: ImpressionObserverCallback<DefaultViewObserverEntry>,
) : ViewObserverContext<DefaultViewObserverEntry>(false) {
    private val pendingTimes = visibilityTimeMillisSet.sorted().toMutableList()
    private var visibleSinceMillis = Long.MIN_VALUE

    constructor(
        visibilityRatio: Double,
        visibilityTimeMillisSet: Set<Long>,
        callback: ImpressionObserverCallback<DefaultViewObserverEntry>,
    ) : this({ it.isIntersecting && it.intersectingRatio >= visibilityRatio }, visibilityTimeMillisSet, callback)

    constructor(
        visibilityPx: Int,
        visibilityTimeMillisSet: Set<Long>,
        callback: ImpressionObserverCallback<DefaultViewObserverEntry>,
    ) : this({ it.isIntersecting && it.intersectingPx >= visibilityPx }, visibilityTimeMillisSet, callback)

    constructor(
        visibilityRatio: Double,
        visibilityTimeMillisSet: Set<Long>,
        callback: ViewObserverCallback<DefaultViewObserverEntry>,
    ) : this(visibilityRatio, visibilityTimeMillisSet, adapt(callback))

    constructor(
        visibilityPx: Int,
        visibilityTimeMillisSet: Set<Long>,
        callback: ViewObserverCallback<DefaultViewObserverEntry>,
    ) : this(visibilityPx, visibilityTimeMillisSet, adapt(callback))

    override fun internalCheck(entry: DefaultViewObserverEntry, nowMillis: Long) {
        if (!meetsThreshold(entry)) {
            visibleSinceMillis = Long.MIN_VALUE
            return
        }
        if (visibleSinceMillis == Long.MIN_VALUE) visibleSinceMillis = nowMillis
        val iterator = pendingTimes.iterator()
        while (iterator.hasNext()) {
            val time = iterator.next()
            if (nowMillis - visibleSinceMillis < time) break
            iterator.remove()
            callback.onFulfilled(oldEntry ?: entry, entry, time)
        }
        if (pendingTimes.isEmpty()) markFired()
    }

    override fun reset() {
        super.reset()
        visibleSinceMillis = Long.MIN_VALUE
    }

    private companion object {
        fun adapt(callback: ViewObserverCallback<DefaultViewObserverEntry>) =
            ImpressionObserverCallback<DefaultViewObserverEntry> { old, current, _ -> callback.onFulfilled(old, current) }
    }
}

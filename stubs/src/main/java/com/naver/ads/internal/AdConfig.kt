// Stand-in for the NAVER ads core's exposure-change observer context (the core is not served; ViewObserver
// names it by its obfuscated name AdConfig): fires on every pass whose entry differs from the previous one
// (visible rect, ratio, pixels, visibility or background state).
package com.naver.ads.internal

import com.naver.ads.visibility.DefaultViewObserverEntry
import com.naver.ads.visibility.ViewObserverCallback
import com.naver.ads.visibility.ViewObserverContext
import com.naver.ads.visibility.ViewObserverEntry

class AdConfig(private val callback: ViewObserverCallback<DefaultViewObserverEntry>) :
    ViewObserverContext<DefaultViewObserverEntry>(true) {
    override fun internalCheck(entry: DefaultViewObserverEntry, nowMillis: Long) {
        val old = oldEntry
        if (old == null || !sameExposure(old, entry)) {
            markFired()
            callback.onFulfilled(old ?: entry, entry)
        }
    }

    private fun sameExposure(a: ViewObserverEntry, b: ViewObserverEntry): Boolean =
        a.intersectingRect == b.intersectingRect &&
            a.intersectingRatio == b.intersectingRatio &&
            a.intersectingPx == b.intersectingPx &&
            a.isIntersecting == b.isIntersecting &&
            a.isInBackground == b.isInBackground
}

// Stand-in for the NAVER ads core's attach observer context (the core is not served; ViewObserver names it by
// its obfuscated name ByteUtils): fires once, on the first pass of its observer, which runs only while the
// view is attached to a window.
package com.naver.ads.internal

import com.naver.ads.visibility.DefaultViewObserverEntry
import com.naver.ads.visibility.ViewObserverCallback
import com.naver.ads.visibility.ViewObserverContext

class ByteUtils(private val callback: ViewObserverCallback<DefaultViewObserverEntry>) :
    ViewObserverContext<DefaultViewObserverEntry>(false) {
    override fun internalCheck(entry: DefaultViewObserverEntry, nowMillis: Long) {
        if (!fired) {
            markFired()
            callback.onFulfilled(oldEntry ?: entry, entry)
        }
    }
}

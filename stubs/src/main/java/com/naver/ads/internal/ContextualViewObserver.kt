// Stand-in for the NAVER ads core's ContextualViewObserver (the core is not served): the ViewObserver of one
// view that checks its contexts against the view's current entry on each draw of the view's window and every
// 100 ms while observing; contexts that fired and allow no more firings are dropped. In the background (unless
// told to ignore it) the entry says so and nothing counts as visible.
package com.naver.ads.internal

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import com.naver.ads.visibility.ViewObserver
import com.naver.ads.visibility.ViewObserverContext
import com.naver.ads.visibility.ViewObserverEntry
import java.lang.ref.WeakReference

class ContextualViewObserver(
    targetView: View,
    private val currentObserverEntry: (View, Boolean) -> ViewObserverEntry,
) : ViewObserver() {
    private val handler = Handler(Looper.getMainLooper())
    private val contexts = ArrayList<ViewObserverContext<ViewObserverEntry>>()
    private var weakTargetView = WeakReference(targetView)
    private var viewTreeObserver: ViewTreeObserver? = null
    private var ignoreBackgroundState = false
    private var observing = false

    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        checkContexts()
        true
    }

    private val ticker = object : Runnable {
        override fun run() {
            checkContexts()
            if (observing) handler.postDelayed(this, INTERVAL_MILLIS)
        }
    }

    fun addContext(observerContext: ViewObserverContext<ViewObserverEntry>) {
        synchronized(contexts) { contexts.add(observerContext) }
    }

    override fun observe(ignoreBackgroundState: Boolean) {
        this.ignoreBackgroundState = ignoreBackgroundState
        if (observing) return
        observing = true
        weakTargetView.get()?.rootView?.viewTreeObserver?.takeIf { it.isAlive }?.let {
            it.addOnPreDrawListener(preDrawListener)
            viewTreeObserver = it
        }
        handler.post(ticker)
    }

    override fun observe(changedTargetView: View, ignoreBackgroundState: Boolean) {
        unobserve()
        weakTargetView = WeakReference(changedTargetView)
        observe(ignoreBackgroundState)
    }

    override fun unobserve() {
        observing = false
        handler.removeCallbacks(ticker)
        viewTreeObserver?.takeIf { it.isAlive }?.removeOnPreDrawListener(preDrawListener)
        viewTreeObserver = null
        synchronized(contexts) { contexts.forEach { it.reset() } }
    }

    override fun disconnect() {
        unobserve()
        weakTargetView.clear()
        synchronized(contexts) { contexts.clear() }
    }

    private fun checkContexts() {
        if (!observing) return
        val view = weakTargetView.get() ?: return
        val entry = currentObserverEntry(view, ignoreBackgroundState)
        val now = SystemClock.uptimeMillis()
        val current = synchronized(contexts) { contexts.toList() }
        current.forEach { it.check(entry, now) }
        synchronized(contexts) { contexts.removeAll { it.fired && !it.allowMultiple } }
    }

    private companion object {
        const val INTERVAL_MILLIS = 100L
    }
}

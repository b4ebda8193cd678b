/*
 * Watches a RecyclerView on the main thread and gives each registered context a snapshot of item
 * visibility, one entry per position. observe() sets the state to RUNNING and registers for
 * background changes. If any contexts exist, it also adds a pre-draw listener to the topmost
 * view's tree observer and posts an immediate check. Pre-draw callbacks post the dispatcher at
 * most once per pending run, and the dispatcher reposts itself every 100 ms while contexts remain.
 * Contexts need to be added before observe() for polling to start. All mutable state is guarded by
 * lock.
 */
package com.naver.gfpsdk.internal.provider.slots.recyclerview.viewobserver

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.GuardedBy
import androidx.recyclerview.widget.RecyclerView
import com.naver.ads.NasLogger
import com.naver.ads.util.ViewUtils
import com.naver.ads.visibility.BackgroundDetector
import com.naver.ads.visibility.ViewObserver
import com.naver.ads.visibility.ViewObserverEntry
import java.lang.ref.WeakReference

class RecyclerViewObserver(targetView: RecyclerView) {

    companion object {
        private val LOG_TAG = RecyclerViewObserver::class.java.simpleName
        /**
         * Delay for checks triggered by redraws and for the dispatcher's self-repost.
         */
        private const val INTERVAL_TIME_MILLIS = 100L
    }

    private val lock = Any()

    /**
     * True while a dispatcher run is posted but not yet started, so many pre-draw callbacks
     * collapse into one check.
     */
    private var scheduled = false

    private var state = State.WAITING_FOR_OBSERVER_API

    /**
     * Held weakly so the observer does not keep the view alive; once it is collected, the
     * dispatcher removes the listener.
     */
    private var weakTargetView = WeakReference<RecyclerView>(targetView)

    /**
     * Kept so the listener is removed from the same tree observer it was added to.
     */
    private var weakViewTreeObserver = WeakReference<ViewTreeObserver?>(null)

    private val observerContexts = ArrayList<RecyclerViewObserverContext>()

    /**
     * Last known background state; the callback acts only when the state actually changes.
     */
    private var isInBackground = BackgroundDetector.isInBackground()

    private val backgroundStateChangeCallback =
        BackgroundDetector.BackgroundStateChangeCallback { isInBackgroundCurrent ->
            synchronized(lock) {
                if (isInBackground != isInBackgroundCurrent) {
                    isInBackground = isInBackgroundCurrent

                    if (isInBackground) {
                        // Posts an immediate check; the dispatcher runs it, sees isInBackground
                        // and stops into WAITING_FOR_FOREGROUND.
                        scheduleViewObserver(false)
                    } else if (state == State.WAITING_FOR_FOREGROUND) {
                        // Resumes only when backgrounding caused the stop, not when unobserve()
                        // did.
                        observe()
                    }
                }
            }
        }

    /**
     * Main looper, so checks and view access run on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    private val observerDispatcher: Runnable = Runnable {
        synchronized(lock) {
            // Cleared first so that the repost at the end of this run is accepted by
            // scheduleViewObserver.
            scheduled = false

            if (!isObservable()) return@Runnable

            val targetView = weakTargetView.get()

            if (targetView != null) {
                // Removes spent one-shot contexts and checks the others, building a fresh snapshot
                // for each context.
                removeUnnecessaryObserverContexts { observerContext ->
                    observerContext.check(getRecyclerViewObserverEntry(targetView))
                }

                if (isInBackground) {
                    // Last check is done; stop and wait for the foreground.
                    internalUnobserve(true)
                } else if (observerContexts.isNotEmpty()) {
                    // Keeps polling every 100 ms even without redraws, as long as contexts remain.
                    scheduleViewObserver(true)
                }
            } else {
                unsetViewTreeObserver()
            }
        }

    }

    private val onPreDrawListener = ViewTreeObserver.OnPreDrawListener {
        synchronized(lock) {
            if (isObservable()) {
                scheduleViewObserver(true)
            }
        }
        // Returning true lets the draw proceed.
        true
    }

    /**
     * Maps attached children to their adapter positions; for example, with itemCount 5 and
     * children at positions 2 and 3, positions 0, 1 and 4 get an empty, non-intersecting entry
     * with ratio 0.
     */
    private fun getRecyclerViewObserverEntry(recyclerView: RecyclerView): RecyclerViewObserverEntry {
        val layoutManager = recyclerView.layoutManager
        return if (layoutManager != null) {
            // Also used as the bound for child indexes; getChildAt returns null past the attached
            // child count, so every attached child is visited.
            val itemCount = layoutManager.itemCount
            val existingChildViewMap = mutableMapOf<Int, View>()
            (0 until itemCount).forEach { position ->
                layoutManager.getChildAt(position)?.let { view: View ->
                    val position = layoutManager.getPosition(view)
                    existingChildViewMap[position] = view
                }
            }
            val itemViews = (0 until itemCount).map { viewPosition -> existingChildViewMap[viewPosition] }
            val itemEntries = itemViews.map { view ->
                view?.let {
                    with(ViewObserver) { view.currentObserverEntry() }
                }?: ViewObserverEntry(null, 0.0, 0, false, false, false, false)
            }
            RecyclerViewObserverEntry(itemCount, itemEntries)
        } else {
            // No layout manager gives an empty snapshot.
            RecyclerViewObserverEntry(0, emptyList())
        }
    }

    private fun internalUnobserve(unobserveViaBackgroundStateChange: Boolean) {
        synchronized(lock) {
            val currentState = state
            if (unobserveViaBackgroundStateChange) {
                // A background stop while already stopped stays in WAITING_FOR_OBSERVER_API, so
                // returning to the foreground won't restart it.
                state = if (currentState != State.WAITING_FOR_OBSERVER_API) {
                    State.WAITING_FOR_FOREGROUND
                } else {
                    State.WAITING_FOR_OBSERVER_API
                }
            } else {
                state = State.WAITING_FOR_OBSERVER_API
            }
            scheduled = false
            // Resets surviving contexts so the next comparison starts from an empty snapshot.
            removeUnnecessaryObserverContexts { it.reset() }
            unsetViewTreeObserver()
            handler.apply {
                // Cancels any pending dispatch so no check runs after stopping.
                removeCallbacks(observerDispatcher)
            }
        }
    }

    private fun isObservable(): Boolean {
        return state == State.RUNNING
    }

    // Drops contexts that already fired and allow only one firing; passes the rest to the block.
    @GuardedBy("lock")
    private fun removeUnnecessaryObserverContexts(
        blockForNecessaryObserverContext: (RecyclerViewObserverContext) -> Unit = {},
    ) {
        val iterator = observerContexts.iterator()
        while (iterator.hasNext()) {
            val observerContext = iterator.next()

            if (observerContext.fired && !observerContext.allowMultiple) {
                iterator.remove()
            } else {
                blockForNecessaryObserverContext(observerContext)
            }
        }
    }


    private fun scheduleViewObserver(hasDelay: Boolean) {
        synchronized(lock) {
            // If a run is already pending, this call does nothing.
            if (!scheduled) {
                scheduled = true
                handler.apply {
                    postDelayed(
                        observerDispatcher,
                        if (hasDelay) INTERVAL_TIME_MILLIS else 0L
                    )
                }
            }
        }
    }

    private fun setViewTreeObserver() {
        weakTargetView.get()?.let {
            val observer = weakViewTreeObserver.get()
            // Reuses a live observer so the listener is not added twice.
            if (observer == null || !observer.isAlive) {
                val topmostView = ViewUtils.getTopmostView(it) ?: run {
                    NasLogger.w(
                        LOG_TAG,
                        "Cannot set view tree observer due to no available root view."
                    )
                    return
                }
                // Listens on the topmost view's tree so that redraws anywhere in the window
                // trigger checks.
                topmostView.viewTreeObserver
                    .takeIf { vto -> vto.isAlive }
                    ?.also { vto ->
                        weakViewTreeObserver = WeakReference(vto)
                        vto.addOnPreDrawListener(onPreDrawListener)
                    } ?: run {
                    NasLogger.w(
                        LOG_TAG,
                        "ViewObserver was unable to track views because the root view tree observer was not alive."
                    )
                    return
                }
            }
        } ?: run {
            NasLogger.w(LOG_TAG, "Cannot set view tree observer because target view is null.")
        }
    }

    private fun unsetViewTreeObserver() {
        weakViewTreeObserver.get()?.let { vto ->
            if (vto.isAlive) vto.removeOnPreDrawListener(onPreDrawListener)
        }.also {
            // The reference is cleared even when the observer is dead and the listener could not
            // be removed.
            weakViewTreeObserver.clear()
        }
    }

    internal fun addObserverContext(observerContext: RecyclerViewObserverContext) {
        synchronized(lock) {
            observerContexts.add(observerContext)
        }
    }

    /**
     * Stops observing and drops the target, the contexts and the background callback;
     * observe(RecyclerView) can supply a new target.
     */
    internal fun disconnect() {
        synchronized(lock) {
            unobserve()
            weakTargetView.clear()
            weakViewTreeObserver.clear()
            observerContexts.clear()
            BackgroundDetector.removeCallback(backgroundStateChangeCallback)
        }
    }

    internal fun observe() {
        synchronized(lock) {
            if (!isObservable()) {
                state = State.RUNNING
                scheduled = false
                BackgroundDetector.removeCallback(backgroundStateChangeCallback)
                // Removing first prevents a duplicate registration when observe() is called again.
                BackgroundDetector.addCallback(backgroundStateChangeCallback)
                // With no contexts, nothing is hooked and no check is posted.
                if (observerContexts.isNotEmpty()) {
                    setViewTreeObserver()
                    scheduleViewObserver(false)
                }
            }
        }
    }

    internal fun observe(changedTargetView: RecyclerView) {
        synchronized(lock) {
            if (weakTargetView.get() != changedTargetView) {
                weakTargetView = WeakReference(changedTargetView)
                // Forces setViewTreeObserver to look up the new view's root.
                weakViewTreeObserver.clear()
            }
            observe()
        }
    }

    internal fun unobserve() {
        // An explicit stop leaves WAITING_FOR_OBSERVER_API, so a foreground change does not
        // resume.
        internalUnobserve(false)
    }

    enum class State {
        /**
         * RUNNING means observing; WAITING_FOR_FOREGROUND means stopped by backgrounding;
         * WAITING_FOR_OBSERVER_API means stopped until observe() is called.
         */
        WAITING_FOR_OBSERVER_API, WAITING_FOR_FOREGROUND, RUNNING
    }

}

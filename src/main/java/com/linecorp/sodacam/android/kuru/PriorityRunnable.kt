/*
 * Wraps a runnable with the priority that DominantSingleQueue uses to decide replacement.
 */
package com.linecorp.sodacam.android.kuru

class PriorityRunnable(val runnable: Runnable, val priority: Int) : Runnable {
    override fun run() {
        runnable.run()
    }
}

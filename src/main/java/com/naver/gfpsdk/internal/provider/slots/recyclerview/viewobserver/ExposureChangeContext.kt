/*
 * Fires its callback on every check whose snapshot differs from the previous one, repeatedly,
 * since it passes allowMultiple as true.
 */
package com.naver.gfpsdk.internal.provider.slots.recyclerview.viewobserver

class ExposureChangeContext(callback: RecyclerViewObserverCallback) :
    RecyclerViewObserverContext(true, callback) {

    override fun internalCheck(observerEntry: RecyclerViewObserverEntry) {
        if (observerEntry != oldObserverEntry) {
            fire(observerEntry)
        }
    }

}

/*
 * Merges an incoming integer into the current one.
 */
package com.linecorp.sodacam.android.camera.view.centerlayout

internal object InitLayoutPictureEvent5 :
    Function2<Int, Int, Int> {
    /**
     * For example, (3, -1) gives 3 and (3, 5) gives 5.
     */
    override fun invoke(current: Int, value: Int): Int {
        // -1 means no new value, so the current one is kept
        return if (value == -1) current else value
    }
}

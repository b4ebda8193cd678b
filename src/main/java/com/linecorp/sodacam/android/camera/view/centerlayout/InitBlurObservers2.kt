/*
 * Turns a show flag and a percent level into a blur fraction; the progress argument is ignored.
 */
package com.linecorp.sodacam.android.camera.view.centerlayout

internal object InitBlurObservers2 :
    Function3<Boolean, Int, Boolean?, Float> {
    override fun invoke(show: Boolean, initLevel: Int, progress: Boolean?): Float {
        return if (show) {
            // For example, 40 gives 0.4f.
            initLevel / 100f
        } else {
            0f
        }
    }
}

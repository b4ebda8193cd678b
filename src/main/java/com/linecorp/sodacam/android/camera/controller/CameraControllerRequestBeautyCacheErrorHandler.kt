/*
 * Error handler for beauty cache requests; it prints the stack trace and does nothing else.
 */
package com.linecorp.sodacam.android.camera.controller

internal object CameraControllerRequestBeautyCacheErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }
}

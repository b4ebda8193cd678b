/*
 * Error handler for beauty requests that only prints the throwable's stack trace.
 */
package com.linecorp.sodacam.android.camera.controller

internal object CameraControllerRequestBeautyErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }
}

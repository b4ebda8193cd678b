/*
 * Error callback that only prints the throwable's stack trace.
 */
package com.linecorp.sodacam.android.camera.view

private object SchemeErrorHandler : Function1<Throwable, Unit> {
    override fun invoke(obj: Throwable) {
        obj.printStackTrace()
    }
}

/*
 * Declares the camera lifecycle calls, plus a lookup that returns the controller an activity
 * provides, or null when the activity does not provide one.
 */
package com.linecorp.sodacam.android.camera.controller

import androidx.fragment.app.FragmentActivity
import unnamed.CameraControllerProvider

interface CameraController {
    fun prepare()

    fun start()

    fun stop()

    fun release()

    fun pause()

    fun resume()

    companion object ControllerLocator {
        fun findController(activity: FragmentActivity): CameraController? {
            return (activity as? CameraControllerProvider)?.provideCameraController()
        }
    }
}

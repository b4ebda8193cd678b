package com.linecorp.sodacam.android.camera.controller

/**
 * Told when camera fragments, camera kits and camera controllers are set up and destroyed.
 */
interface CameraLifecycleListener {
    fun onCameraFragmentInit()

    fun onCameraFragmentDestroy()

    fun onCameraKitInit()

    fun onCameraKitDestroy()

    fun onCameraControllerInit()

    fun onCameraControllerDestroy()
}

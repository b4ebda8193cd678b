/*
 * Reads the remaining burst-shot count from the camera screen's view model and returns it as a
 * nullable Int.
 */
package com.linecorp.sodacam.android.camera.view

/**
 * BurstShotViewModel에서 남은 촬영 카운트를 가져오는 BurstShotCountProvider
 */
class BurstShotCountProvider(private val cameraScreenView: CameraScreenViewEx) : (Long) -> Int? {
    /**
     * The Long argument is ignored. A missing view model throws NullPointerException instead of
     * yielding null.
     */
    override fun invoke(it: Long): Int? {
        return cameraScreenView.getBurstShotViewModel()!!.getRemainingCount()
    }

}

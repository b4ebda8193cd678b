/*
 * True if any of three conditions holds: the camera is swapping, the looping video message is
 * visible, or the video camera is active.
 */
package com.linecorp.sodacam.android.camera.view

private object CameraScreenViewExInitViewModels53 : Function3<Boolean, Boolean, Boolean, Boolean> {
    override fun invoke(isCameraSwapping: Boolean,
                        isLoopVideoMessageVisible: Boolean,
                        isVideoCamera: Boolean,
    ): Boolean = isCameraSwapping || isLoopVideoMessageVisible || isVideoCamera
}

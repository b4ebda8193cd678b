/*
 * Computes an Int from an incoming value, a started flag, the camera mode and four status flags.
 * Any disqualifying mode or flag collapses the result to -1.
 */
package com.linecorp.sodacam.android.camera.view

import com.linecorp.sodacam.android.camera.model.CameraMode

private object CameraScreenViewExInitViewModels48 : Function7<Int, Boolean, CameraMode, Boolean, Boolean, Boolean, Boolean, Int> {
    override fun invoke(integer: Int,
                        started: Boolean,
                        cameraMode: CameraMode,
                        isRecording: Boolean,
                        isBlurTooltipOn: Boolean,
                        isTimer: Boolean,
                        moreLayerVisible: Boolean,
    ): Int {
        // Only in idle photo mode: 0 once started, otherwise the incoming value; -1 in every other case
        return if (cameraMode == CameraMode.PHOTO && !isRecording && !isBlurTooltipOn && !isTimer && !moreLayerVisible) {
            // Example: in PHOTO mode with all four flags false, started false and integer 3, the
            // result is 3. With started true it is 0. Any other mode gives -1.
            if (started) 0 else integer
        } else -1
    }
}

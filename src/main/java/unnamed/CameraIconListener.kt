package unnamed

import android.view.View

/**
 * Hears the camera icon ad that AdFlavor.loadCameraIcon loads: an RTB view or an SSP media file
 * (its media type and saved path) is ready, the icon was clicked, or the load failed.
 */
interface CameraIconListener {
    fun onRtbAdPrepared(view: View?)

    fun onSspAdPrepared(mediaType: Int, mediaSavePath: String, fromCache: Boolean)

    fun onAdClick()

    fun onFail(message: String?)
}

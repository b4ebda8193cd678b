package unnamed

import android.view.View

/**
 * What the camera hears from the CI (sticker) ad that AdManager.loadCiAd loads: an SSP creative
 * prepared as a media file (its media type, -1 when unknown, and saved path), an RTB creative
 * prepared as a view, a failure with its message, and a click on the RTB creative.
 */
interface CameraAdListener {
    fun onSspPrepared(mediaType: Int, savePath: String?, isRtb: Boolean)

    fun onPrepared(view: View?)

    fun onError(message: String?)

    fun onClicked()
}

package unnamed

import android.view.View
import com.linecorp.sodacam.android.camera.model.PopupBannerJson

/**
 * What the camera screen hears about its popup ad request: the request about to start, the ad view
 * ready to present with the kind of popup it fills, a click, the popup closed, and a failure with its
 * message.
 */
interface AdListener {
    fun onAdPresent(adView: View, typePopup: PopupBannerJson.PopupBannerType)

    fun onAdWillLoad()

    fun onAdClosed()

    fun onAdClicked()

    fun onError(error: String)
}

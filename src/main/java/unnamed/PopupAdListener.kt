package unnamed

import android.view.View
import com.linecorp.sodacam.android.camera.model.PopupBannerJson

/**
 * What the camera popup's ad loaders report back: the loaded ad view with the kind of popup it
 * fills, clicks, impressions, closing, and a failure with its message.
 */
interface PopupAdListener {
    fun onAdLoaded(adView: View, type: PopupBannerJson.PopupBannerType)

    fun onAdClicked()

    fun onAdImpression()

    fun onAdClosed()

    fun onError(message: String)
}

package unnamed

import android.view.View

/**
 * Results of an ad-backed camera icon banner load: a ready ad view, or an image (type, saved path,
 * animated or not), a failure, or the ad closing.
 */
interface AdBannerListener {

    fun onAdClosed()

    fun onAdFailed(message: String?)

    fun onAdViewLoaded(view: View?)

    fun onAdImageLoaded(type: Int, path: String, animate: Boolean)
}

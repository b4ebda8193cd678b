package unnamed

import io.reactivex.Observable

/**
 * What the camera hears from the splash ad, and the preview-ready stream it hands the ad
 * controller (the ad waits for the camera preview before it is fetched).
 */
interface SplashAdListener {
    fun onAdDismissed()

    fun observePreviewReady(): Observable<Boolean>

    fun onAdShown()

    fun onAdFailed()

    fun onAdClicked()

    fun onNoAd()
}

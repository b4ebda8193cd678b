package com.linecorp.sodacam.android.ad

import android.app.Activity
import android.graphics.Point
import android.view.View
import com.linecorp.sodacam.android.camera.model.PopupBannerJson
import io.reactivex.subjects.BehaviorSubject
import unnamed.AdListener
import unnamed.PopupAdListener

/**
 * Base of the app's ad front (AdFlavor): the state that the ad paths share, that is whether a splash
 * is showing, whether the GFP and Five SDKs are initialized, when the camera popup was last shown,
 * and whether the user is ad-free. The companion holds the one flavor and the camera popup requests
 * that the camera screen makes through it.
 */
abstract class Ad {

    /** True while a splash ad loads or shows; false when none is showing. */
    private val splashShowing: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /** The GFP SDK's init result; empty until the init reports. */
    private val gfpInit: BehaviorSubject<Boolean> = BehaviorSubject.create()

    /** True once the Five SDK's init was started; empty before. */
    private val fiveAdInit: BehaviorSubject<Boolean> = BehaviorSubject.create()

    /** currentTimeMillis of the last popup display; 0 before any. */
    @Volatile
    private var lastShowTimeMillis = 0L

    /** Ad-free (content lover) level; users see ads until applyUserLevel(true) says otherwise. */
    @Volatile
    private var adFreeUser = false

    fun splashShowingSubject(): BehaviorSubject<Boolean> = splashShowing

    fun gfpInitSubject(): BehaviorSubject<Boolean> = gfpInit

    fun fiveAdInitSubject(): BehaviorSubject<Boolean> = fiveAdInit

    fun lastShowTime(): Long = lastShowTimeMillis

    fun setLastShowTime(timeMillis: Long) {
        lastShowTimeMillis = timeMillis
    }

    /** How long (ms) after a display the camera popup counts as expired. Guess: one hour. */
    open fun showInterval(): Long = SHOW_INTERVAL_MILLIS

    /** Fetch delay (ms) that a splash ad gets once the camera preview is up. Guess: 3 seconds. */
    open fun splashFetchDelay(): Long = SPLASH_FETCH_DELAY_MILLIS

    fun isAdFreeUser(): Boolean = adFreeUser

    /** Called when an ad was displayed; subclasses record the time. */
    open fun onAdDisplayed() {
    }

    /** Drops what the ads hold; subclasses clear their own ads. */
    open fun release() {
    }

    /** Records the user's level: true makes the user ad-free. */
    open fun applyUserLevel(isContentLover: Boolean) {
        adFreeUser = isContentLover
    }

    companion object {
        const val TAG = "Ad"

        private const val SHOW_INTERVAL_MILLIS = 60 * 60 * 1000L
        private const val SPLASH_FETCH_DELAY_MILLIS = 3000L

        /** The app's one ad front. */
        @JvmStatic
        val flavor: AdFlavor by lazy { AdFlavor() }

        /** Closes and forgets the camera popup ad, so the next request can start. */
        @JvmStatic
        fun releasePopupAd() {
            flavor.releaseCameraPopup()
        }

        /** Requests a GFP native popup; false when the SDK is not ready or a request is running. */
        @JvmStatic
        fun requestGfpPopupAd(activity: Activity, listener: AdListener): Boolean {
            listener.onAdWillLoad()
            return flavor.loadNativeAd(activity, PopupListenerBridge(listener))
        }

        /** Requests a Five (LFP) popup as wide as the given image size; false while one runs. */
        @JvmStatic
        fun requestLfpPopupAd(activity: Activity, imageSize: Point, listener: AdListener): Boolean {
            listener.onAdWillLoad()
            return flavor.loadFiveAd(activity, imageSize.x, PopupListenerBridge(listener))
        }

        /** Requests the ad SDK's own camera popup. */
        @JvmStatic
        fun requestAdSdkPopupAd(activity: Activity, listener: AdListener): Boolean {
            listener.onAdWillLoad()
            return flavor.showCameraPopup(activity, PopupListenerBridge(listener))
        }
    }

    /** Passes the popup loaders' reports on to the camera screen's listener. */
    private class PopupListenerBridge(private val listener: AdListener) : PopupAdListener {
        override fun onAdLoaded(adView: View, type: PopupBannerJson.PopupBannerType) {
            listener.onAdPresent(adView, type)
        }

        override fun onAdClicked() {
            listener.onAdClicked()
        }

        override fun onAdImpression() {
        }

        override fun onAdClosed() {
            listener.onAdClosed()
        }

        override fun onError(message: String) {
            listener.onError(message)
        }
    }
}

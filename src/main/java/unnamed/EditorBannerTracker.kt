package unnamed

import android.app.Activity
import com.linecorp.sodacam.android.ad.editor.EditorPlace

/**
 * Tracks the editor's ad slots per place: which places have a load under way, and whether the
 * user has purchased (then no ad is loaded). An unpaid user's loads go to the ad SDK through
 * AdManager's editor popups (banner places) and interstitials, whose answers reach the listener.
 */
class EditorBannerTracker {
    @Volatile private var purchased = false
    private val loading = HashMap<EditorPlace, AdCallback.Listener>()
    private val closeReasons = HashMap<EditorPlace, String>()

    fun setPurchased(purchased: Boolean) {
        this.purchased = purchased
    }

    fun isPurchased(): Boolean = purchased

    fun loadBanner(activity: Activity, place: EditorPlace, extra: Any?, listener: AdCallback.Listener, isReload: Boolean) {
        load(place, listener) { AdManager.controller.loadEditorPopups(activity, place, null, it, isReload) }
    }

    fun loadInterstitial(activity: Activity, place: EditorPlace, extra: Any?, listener: AdCallback.Listener, isReload: Boolean) {
        load(place, listener) { AdManager.controller.loadEditorInters(activity, place, null, it, isReload) }
    }

    private fun load(place: EditorPlace, listener: AdCallback.Listener, request: (EditorAdController.AdCallback) -> Unit) {
        if (purchased) {
            listener.onError(AdCallback.ERROR_PURCHASED, "purchased")
            return
        }
        synchronized(loading) { loading[place] = listener }
        request(object : EditorAdController.AdCallback {
            override fun onAdLoaded() {
                synchronized(loading) { loading.remove(place) }
            }

            override fun onAdShown() {
                super.onAdShown()
                listener.onShown()
            }

            override fun onError(errorCode: Int, message: String) {
                synchronized(loading) { loading.remove(place) }
                listener.onError(errorCode, message)
            }

            override fun onClosed() = listener.onClosed()

            // A dismissal that hides the ad for the session needs no reload.
            override fun onAdDismissed(hidden: Boolean) = listener.onDismissed(!hidden)
        })
    }

    fun isLoading(place: EditorPlace): Boolean = synchronized(loading) { loading.containsKey(place) }

    fun cancelLoad(place: EditorPlace, reason: String) {
        synchronized(loading) { loading.remove(place) }
        closeReasons[place] = reason
    }

    fun destroy(place: EditorPlace, reason: String) {
        cancelLoad(place, reason)
    }
}

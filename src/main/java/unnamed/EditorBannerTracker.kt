package unnamed

import android.app.Activity
import com.linecorp.sodacam.android.ad.editor.EditorPlace

/**
 * Tracks the editor's ad slots per place: which places have a load under way, and whether the
 * user has purchased (then no ad is loaded). No ad source is served in this build, so a load for
 * an unpaid user ends in the listener's no-ad error path.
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
        load(place, listener)
    }

    fun loadInterstitial(activity: Activity, place: EditorPlace, extra: Any?, listener: AdCallback.Listener, isReload: Boolean) {
        load(place, listener)
    }

    private fun load(place: EditorPlace, listener: AdCallback.Listener) {
        if (purchased) {
            listener.onError(AdCallback.ERROR_PURCHASED, "purchased")
            return
        }
        synchronized(loading) { loading[place] = listener }
        // No ad source answers here: the load ends without an ad.
        synchronized(loading) { loading.remove(place) }
        listener.onError(AdCallback.ERROR_NO_FILL, "no ad")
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

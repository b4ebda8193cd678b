/*
 * Stand-in for the ad loader behind the ad-backed camera icon banner (an ad SDK the project does
 * not hold). It serves no ad: every load reports a failure to its listener, and results are not
 * reported anywhere.
 */
package unnamed

import android.app.Activity

object AdBannerLoader {

    @JvmStatic
    fun load(activity: Activity, listener: AdBannerListener) {
        listener.onAdFailed("no ad")
    }

    @JvmStatic
    fun sendResult(success: Boolean, adUnitId: String) {
    }
}

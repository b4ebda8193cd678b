package unnamed

import com.linecorp.sodacam.android.purchase.PriceFormatter

/**
 * The app's running session as the camera popups see it: a session is blocked from popup banners
 * and popup ads while the user holds the VIP (ad-free) subscription (guess from the ad-backed
 * popup handler that checks it; PriceFormatter holds the VIP state).
 */
class Session private constructor() {
    fun isBlocked(): Boolean = PriceFormatter.isVipUser()

    companion object {
        private val instance = Session()

        @JvmStatic
        fun get(): Session = instance
    }
}

package unnamed

import com.linecorp.sodacam.android.purchase.VipManager

/**
 * What the ad and content rules allow the current user: VIP users see no ads, and may capture the
 * screen while VIP content is shown. Everyone else sees ads, and VIP content is kept off
 * screenshots.
 */
class AdPolicy private constructor() {
    fun isAdFree(): Boolean = VipManager.isVip()

    fun isScreenCaptureAllowed(): Boolean = VipManager.isVip()

    companion object {
        private val instance = AdPolicy()

        @JvmStatic
        fun getInstance(): AdPolicy = instance
    }
}

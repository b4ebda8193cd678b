package unnamed

import android.os.Build
import com.linecorp.sodacam.android.purchase.PurchaseManager

/**
 * The purchase and device checks that gate the camera's launch popup (CameraPopupCoordinator).
 */
object FeatureGate {

    /** Whether the user holds a subscription (the purchase state). */
    @JvmStatic
    fun isSubscribed(): Boolean = PurchaseManager.isSubscribed()

    /** Whether this is a Samsung device. */
    @JvmStatic
    fun isSamsung(): Boolean = Build.MANUFACTURER.equals("samsung", ignoreCase = true)

    /**
     * Whether the user has already been shown the subscription card (the new-user subscription screen,
     * recorded in AppPreferences.subscriptionNewUserShown).
     */
    @JvmStatic
    fun existSubscriptionCard(): Boolean = AppPreferences.getInstance().subscriptionNewUserShown
}

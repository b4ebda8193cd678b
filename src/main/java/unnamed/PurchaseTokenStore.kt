package unnamed

import android.content.Context
import com.linecorp.sodacam.android.SodaApplication

/**
 * The purchase's prepare token, kept per product id so that a purchase that comes back after the
 * process restarted can still be verified with the token it was prepared with.
 */
object PurchaseTokenStore {
    private fun prefs() =
        SodaApplication.getContext().getSharedPreferences("purchase_prepare_token", Context.MODE_PRIVATE)

    @JvmStatic
    fun saveToken(productId: String, token: String) {
        prefs().edit().putString(productId, token).apply()
    }

    /** "" when no token was saved for the product. */
    @JvmStatic
    fun getToken(productId: String): String = prefs().getString(productId, "") ?: ""
}

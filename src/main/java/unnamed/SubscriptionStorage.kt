package unnamed

import android.content.Context
import com.linecorp.sodacam.android.SodaApplication

/**
 * The last subscription state the server answered, as the JSON text SubscriptionManager saves and
 * loads at start, and the debug screen's fake-subscription switch.
 */
object SubscriptionStorage {
    private const val KEY_STATE = "subscription_state"
    private const val KEY_FAKE = "fake_subscription"

    private fun prefs() =
        SodaApplication.getContext().getSharedPreferences("subscription_storage", Context.MODE_PRIVATE)

    @JvmStatic
    fun save(json: String) {
        prefs().edit().putString(KEY_STATE, json).apply()
    }

    /** "" when nothing was saved. */
    @JvmStatic
    fun load(): String = prefs().getString(KEY_STATE, "") ?: ""

    @JvmStatic
    fun isFakeSubscription(): Boolean = prefs().getBoolean(KEY_FAKE, false)

    @JvmStatic
    fun setFakeSubscription(fake: Boolean) {
        prefs().edit().putBoolean(KEY_FAKE, fake).apply()
    }
}

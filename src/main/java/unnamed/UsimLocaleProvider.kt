/*
 * Reads the SIM country ISO on the first call and caches it. Each later call returns the cached
 * value.
 */
package unnamed

import android.content.Context
import android.telephony.TelephonyManager

object UsimLocaleProvider {

    private lateinit var cachedUsimLocale: String

    @JvmStatic
    @Synchronized
    fun getUsimLocale(ctx: Context): String {
        // @Synchronized makes this check and the assignment atomic, so concurrent first calls
        // query telephony only once.
        if (!::cachedUsimLocale.isInitialized) {
            cachedUsimLocale = try {
                val telephonyManager =
                    ctx.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                // A missing service, a null ISO, or an exception all yield an empty string, and
                // that empty string is cached as well.
                telephonyManager?.simCountryIso ?: ""
            } catch (e: Exception) {
                ""
            }
        }

        return cachedUsimLocale
    }
}

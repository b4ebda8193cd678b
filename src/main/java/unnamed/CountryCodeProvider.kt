package unnamed

import android.content.Context
import android.telephony.TelephonyManager

/**
 * The user's country for the web pages: the SIM's country, else the network's, else the locale's;
 * upper case.
 */
object CountryCodeProvider {
    @JvmStatic
    fun getCountry(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val code = tm?.simCountryIso?.takeIf { it.isNotEmpty() }
            ?: tm?.networkCountryIso?.takeIf { it.isNotEmpty() }
            ?: java.util.Locale.getDefault().country
        return code.uppercase()
    }
}

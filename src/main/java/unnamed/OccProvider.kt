package unnamed

import android.content.Context
import android.telephony.TelephonyManager
import com.linecorp.sodacam.android.SodaApplication

/**
 * The operator's country code: the country of the mobile network the device is on (guess at
 * "occ"), upper case; empty without a network.
 */
object OccProvider {
    @JvmStatic
    fun getOcc(): String {
        val tm = SodaApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return tm?.networkCountryIso?.uppercase() ?: ""
    }
}

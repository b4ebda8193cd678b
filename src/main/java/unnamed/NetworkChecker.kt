package unnamed

import com.linecorp.sodacam.android.SodaApplication

/**
 * Whether the device has a usable network, as NetworkUtil.isNetworkConnected answers it for the
 * application context.
 */
object NetworkChecker {

    fun isNetworkAvailable(): Boolean = NetworkUtil.isNetworkConnected(SodaApplication.getContext())

    fun isNetworkConnected(): Boolean = isNetworkAvailable()

    fun isAvailable(): Boolean = isNetworkAvailable()

    fun isConnected(): Boolean = isNetworkAvailable()
}

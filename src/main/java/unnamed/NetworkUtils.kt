package unnamed

import android.content.Context
import com.linecorp.sodacam.android.SodaApplication

/**
 * Network state through ConnectivityManager, as ConnectionUtils reads it, for the app context
 * unless a context is given.
 */
object NetworkUtils {

    @JvmStatic
    fun isConnected(): Boolean = ConnectionUtils.isNetworkAvailable(SodaApplication.getContext())

    @JvmStatic
    fun isNetworkAvailable(): Boolean = ConnectionUtils.isNetworkAvailable(SodaApplication.getContext())

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean = ConnectionUtils.isNetworkAvailable(context)
}

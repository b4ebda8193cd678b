/*
 * Provides two independent helpers: a salted SHA-256 hash of an id rendered as lowercase hex, and
 * a check for a usable network. The check uses NetworkCapabilities on Android Q and later and the
 * active NetworkInfo before that.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.linecorp.sodacam.android.SodaApplication
import java.nio.charset.Charset
import java.security.MessageDigest

object NetworkUtil {

    fun hashWithSalt(id: String): String {
        val SALT = "_SALT_PLACEHOLDER";
        // An empty id yields an empty string rather than a hash of the salt alone.
        if(id.isNotEmpty()) {
            return sha256Hex(id + SALT);
        }
        return "";
    }

    private fun sha256Hex(s: String): String {
        try {
            val md = MessageDigest.getInstance("SHA-256")
            val digest = md.digest(s.toByteArray(Charset.forName("UTF-8")))
            val sb = StringBuilder()
            for (b in digest) {
                // Masking with 0xff maps the signed byte to 0–255 and single digits are
                // zero-padded, so a digest gives 64 characters; for example byte -1 becomes ff and
                // 10 becomes 0a.
                val hex = Integer.toHexString(0xff and b.toInt())
                if (hex.length == 1) sb.append('0')
                sb.append(hex)
            }
            return sb.toString()
        } catch (e: Exception) {
            return ""
        }
    }

    fun isNetworkConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val capabilities =
                cm.getNetworkCapabilities(cm.activeNetwork)

            // Cellular, Wi-Fi or Ethernet transport counts as connected; other transports or no
            // active network give false.
            if (capabilities != null) {
                when {
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                        return true
                    }
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                        return true
                    }
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                        return true
                    }
                }
            }
            return false
        }else{
            val networkInfo = cm.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnectedOrConnecting
        }
    }

    /**
     * isNetworkConnected for the application context.
     */
    fun isConnected(): Boolean = isNetworkConnected(SodaApplication.getContext())

    fun isNetworkAvailable(): Boolean = isConnected()

    /**
     * A server-given CDN prefix ready for paths to be appended ("style/12/12_3.zip"): ending in
     * "/", and on plain http when [useHttp] is set (guess at the flag). A null or empty prefix
     * stays as given.
     */
    fun resolve(prefix: String?, useHttp: Boolean): String? {
        if (prefix.isNullOrEmpty()) return prefix
        val withSlash = if (prefix.endsWith("/")) prefix else "$prefix/"
        return if (useHttp) withSlash.replaceFirst("https://", "http://") else withSlash
    }
}

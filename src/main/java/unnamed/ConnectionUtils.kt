/*
 * Hashes ids with a fixed salt into lowercase hex SHA-256 and checks whether the device has a
 * usable network, using NetworkCapabilities from Android Q on and the older NetworkInfo API below
 * it.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import java.nio.charset.Charset
import java.security.MessageDigest

object ConnectionUtils {

    private fun sha256Hex(str: String): String {
        return try {
            val md = MessageDigest.getInstance("SHA-256")
            val digest = md.digest(str.toByteArray(Charset.forName("UTF-8")))
            val sb = StringBuilder()
            for (b in digest) {
                // Masking with 0xFF keeps negative bytes positive, and a one-digit result gets a
                // leading zero, so byte 0x0A becomes "0a" and the digest is always 64 characters.
                val hex = Integer.toHexString(b.toInt() and 0xFF)
                if (hex.length == 1) sb.append('0')
                sb.append(hex)
            }
            sb.toString()
        } catch (e: Exception) {
            ""
        }
    }

    fun hashWithSalt(id: String): String {
        // An empty id returns an empty string without hashing; otherwise a fixed suffix is
        // appended after an underscore before hashing.
        return if (id.isNotEmpty()) sha256Hex("${id}_SALT_PLACEHOLDER") else ""
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val network = connMgr.activeNetwork
            val capabilities = connMgr.getNetworkCapabilities(network)
            // Only cellular, Wi-Fi or Ethernet transports count; no active network, or any other
            // transport alone, gives false.
            when {
                capabilities == null -> false
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                else -> false
            }
        } else {
            val activeNetwork = connMgr.activeNetworkInfo
            // A network that is still connecting also counts as available here.
            activeNetwork != null && activeNetwork.isConnectedOrConnecting
        }
    }

}

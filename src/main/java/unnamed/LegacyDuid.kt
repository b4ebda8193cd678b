package unnamed

import android.content.Context

/**
 * The device id of the older app versions, which web pages still match users by: the Android ID
 * they reported.
 */
object LegacyDuid {
    @JvmStatic
    fun get(context: Context): String = DuidProvider.getDuid(context)
}

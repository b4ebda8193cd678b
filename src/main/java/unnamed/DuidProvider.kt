package unnamed

import android.content.Context
import android.provider.Settings

/**
 * The device id the app sends as its duid: the Android ID, as the ad SDK config and the store's
 * "duid" take it.
 */
object DuidProvider {
    @JvmStatic
    fun getDuid(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}

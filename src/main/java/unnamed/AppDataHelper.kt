package unnamed

import android.content.Context
import android.os.Build
import com.linecorp.sodacam.android.purchase.PurchaseManager
import org.json.JSONObject

/**
 * The app facts that sticker scripts ask for ("GetAppInfo", the user session), as JSON objects with
 * the same keys the web bridge's appInfo and getUserSession send.
 */
object AppDataHelper {

    /**
     * App version name, OS level, device model, language and package name. A package that can't be
     * read leaves out the version.
     */
    @JvmStatic
    fun getAppInfo(context: Context): JSONObject {
        val json = JSONObject()
        val versionName = runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull()
        if (versionName != null) {
            json.put("app", versionName)
        }
        json.put("os", "" + Build.VERSION.SDK_INT)
        json.put("deviceModel", Build.MODEL)
        json.put("language", context.resources.configuration.locales[0].language)
        json.put("packageName", context.packageName)
        return json
    }

    /**
     * The user's subscription state as the purchase manager reports it.
     */
    @JvmStatic
    fun getUserSession(context: Context): JSONObject {
        val json = JSONObject()
        json.put("isVIP", PurchaseManager.isPremiumUser())
        return json
    }
}

package unnamed

import android.content.Context
import android.os.Build
import com.linecorp.sodacam.android.purchase.PurchaseManager
import java.util.Locale
import org.json.JSONObject

/**
 * What the JS bridge tells a web page about the app and its user.
 */
object BridgeInfoProvider {
    /**
     * The app's version, the system, the device, language and country, the device id and whether
     * the user is VIP.
     */
    @JvmStatic
    fun getAppInfo(context: Context): JSONObject {
        val pi = context.packageManager.getPackageInfo(context.packageName, 0)
        return JSONObject().apply {
            put("app", "" + pi.versionName)
            put("os", "" + Build.VERSION.SDK_INT)
            put("deviceModel", Build.MODEL)
            put("language", Locale.getDefault().language)
            put("country", Locale.getDefault().country)
            put("duid", AnalyticsLogger.getDuid())
            put("packageName", "" + pi.packageName)
            put("isVip", PurchaseManager.isPremiumUser())
        }
    }

    /**
     * The signed-in user's session (login state and session key) and VIP state.
     */
    @JvmStatic
    fun getUserSession(context: Context): JSONObject {
        val loggedIn = AccountStore.isLoggedIn()
        return JSONObject().apply {
            put("isLogin", loggedIn)
            put("sessionKey", if (loggedIn) AccountStore.getSessionKey() else "")
            put("isVIP", PurchaseManager.isPremiumUser())
        }
    }
}

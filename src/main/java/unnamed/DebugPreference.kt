package unnamed

import android.content.Context
import com.linecorp.sodacam.android.SodaApplication

/**
 * Developer settings that the debug screen (SettingDebugActivity) stores: the proxy that the
 * Flutter store screen asks for (method_get_proxy). Empty means no proxy.
 */
class DebugPreference private constructor() {
    private val prefs by lazy {
        SodaApplication.getContext().getSharedPreferences("debug_preference", Context.MODE_PRIVATE)
    }

    fun getProxy(): String = prefs.getString(KEY_PROXY, "") ?: ""

    fun setProxy(proxy: String) {
        prefs.edit().putString(KEY_PROXY, proxy).apply()
    }

    companion object {
        private const val KEY_PROXY = "proxy"
        private val instance = DebugPreference()

        @JvmStatic
        fun getInstance(): DebugPreference = instance
    }
}

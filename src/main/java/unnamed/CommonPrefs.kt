/*
 * Wraps one private SharedPreferences file for string reads and writes and for removing keys by
 * prefix.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

class CommonPrefs(ctx: Context) {
    private val prefs: SharedPreferences = ctx.getSharedPreferences(COMMON_SCP, Context.MODE_PRIVATE)

    fun removeByPrefix(keyPrefix: String) {
        // Each matching key is removed with its own edit and apply. An empty prefix matches every
        // key.
        prefs.all.entries.filter { it.key.startsWith(keyPrefix) }
            .forEach {
                prefs.edit().remove(it.key).apply()
            }
    }

    /**
     * Returns the fallback when the key is absent.
     */
    fun getString(key: String, fallback: String): String? {
        return prefs.getString(key, fallback)
    }

    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    companion object {
        private const val COMMON_SCP = "COMMON_SCP"
    }
}

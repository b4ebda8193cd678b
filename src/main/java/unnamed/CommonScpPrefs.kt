/*
 * Wraps the private COMMON_SCP shared preferences with string reads and writes and prefix-based
 * deletion; writes use apply(), so they reach disk asynchronously.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

class CommonScpPrefs(ctx: Context) {

    companion object {
        private const val SHARED_PREFS_NAME = "COMMON_SCP"
    }

    private val prefs: SharedPreferences = ctx.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)

    fun removeByPrefix(keyPrefix: String) {
        // Matching keys are collected first, and each is then removed in its own edit.
        val deleteTargets = prefs.all.entries.filter { it.key.startsWith(keyPrefix) }

        deleteTargets.forEach {
            prefs.edit().remove(it.key).apply()
        }
    }

    fun getString(key: String, fallback: String): String? {
        return prefs.getString(key, fallback)
    }

    fun putString2(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }
}

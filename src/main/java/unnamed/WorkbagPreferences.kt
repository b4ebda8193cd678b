/*
 * Reads and writes boolean flags in the private WORKBAG_TAG shared preferences, where missing keys
 * read as false.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import java.util.Objects

class WorkbagPreferences(ctx: Context) {

    val preferences: SharedPreferences = ctx.getSharedPreferences("WORKBAG_TAG", Context.MODE_PRIVATE)

    fun getBoolean(keyName: String): Boolean {
        return preferences.getBoolean(keyName, false)
    }

    fun putBoolean(keyName: String, value: Boolean) {
        preferences.edit().putBoolean(keyName, value).apply()
    }

    /**
     * Writes the same value under each key with one editor and a single asynchronous apply; an
     * empty list changes nothing.
     */
    fun putBooleanForKeys(keyNames: List<String>, defaultValue: Boolean) {
        Objects.toString(keyNames)
        val editor = preferences.edit()
        for (key in keyNames) {
            editor.putBoolean(key, defaultValue)
        }
        editor.apply()
    }

    companion object

}

/*
 * Reads and writes a few string and boolean values in the private "preference_screen" shared
 * preferences. Every getter falls back to false or an empty string when a key is absent. Every
 * setter uses apply, so the write is queued and not finished when the call returns.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.linecorp.sodacam.android.SodaApplication

object PreferenceStore {
  
  private fun getEditor(): SharedPreferences.Editor {
    return SodaApplication.getContext()
      .getSharedPreferences("preference_screen", Context.MODE_PRIVATE).edit()
  }

  private fun getPreferences(): SharedPreferences {
    return SodaApplication.getContext()
      .getSharedPreferences("preference_screen", Context.MODE_PRIVATE)
  }

  fun getFlag(): Boolean {
    return getPreferences().getBoolean("rkWkrnahrahem", false)
  }

  fun getPrimaryValue(): String {
    // The elvis operator turns a null stored value into "", so callers never see null.
    return getPreferences().getString("rnaogkswpvna", "") ?: ""
  }

  fun getSecondaryValue(): String {
    return getPreferences().getString("rnehrtkdxo", "") ?: ""
  }

  fun getPreparedToken(productId: String): String {
    // One entry per productId: the key is the fixed prefix with the product id appended.
    return getPreferences().getString("tempPrepareToken$productId", "") ?: ""
  }

  fun setFlag(value: Boolean) {
    getEditor().putBoolean("rkWkrnahrahem", value).apply()
  }

  fun setPrimaryValue(value: String) {
    getEditor().putString("rnaogkswpvna", value).apply()
  }

  fun setSecondaryValue(value: String) {
    getEditor().putString("rnehrtkdxo", value).apply()
  }

  fun setPreparedToken(productId: String, value: String) {
    getEditor().putString("tempPrepareToken$productId", value).apply()
  }
}

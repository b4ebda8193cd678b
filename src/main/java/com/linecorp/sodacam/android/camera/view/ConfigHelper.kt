package com.linecorp.sodacam.android.camera.view

import android.content.Context
import com.linecorp.sodacam.android.SodaApplication

/**
 * Show-once flag of the combine-style (split-screen) guide tips, kept in the "preference_appInfo"
 * store beside the other guide flags.
 */
object ConfigHelper {
    private const val PREF_NAME = "preference_appInfo"
    private const val KEY_HAS_SHOW_COMBINE_STYLE_GUIDE_TIPS = "hasShowCombineStyleGuideTips"

    private fun prefs() = SodaApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * False until the tips have been shown.
     */
    @JvmStatic
    fun getHasShowCombineStyleGuideTips(): Boolean =
        prefs().getBoolean(KEY_HAS_SHOW_COMBINE_STYLE_GUIDE_TIPS, false)

    @JvmStatic
    fun setHasShowCombineStyleGuideTips(shown: Boolean) {
        prefs().edit().putBoolean(KEY_HAS_SHOW_COMBINE_STYLE_GUIDE_TIPS, shown).apply()
    }
}

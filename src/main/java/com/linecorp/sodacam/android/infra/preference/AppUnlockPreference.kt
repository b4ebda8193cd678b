/*
 * Remembers, per VIP position and content, whether the unlock popup was shown and how many times
 * the content was saved, in a private SharedPreferences file opened lazily from the application
 * context.
 */
package com.linecorp.sodacam.android.infra.preference

import android.content.Context
import android.content.SharedPreferences
import com.fendezo.common.san.feature.unlock.model.VipPosition
import com.linecorp.sodacam.android.SodaApplication

object AppUnlockPreference {
    private val pref: SharedPreferences by lazy(LazyThreadSafetyMode.PUBLICATION) {
        SodaApplication.getContext().getSharedPreferences("preference_app_unlock", Context.MODE_PRIVATE)
    }

    private fun popupKey(vipPosition: VipPosition, contentId: String) = "popupShown_${vipPosition.id}_$contentId"

    private fun saveCountKey(vipPosition: VipPosition, contentId: String) = "saveCount_${vipPosition.id}_$contentId"

    fun markPopupShown(vipPosition: VipPosition, contentId: String) {
        pref.edit().putBoolean(popupKey(vipPosition, contentId), true).apply()
    }

    /** The popup shows once per position and content. */
    fun canShowPopup(vipPosition: VipPosition, contentId: String): Boolean =
        !pref.getBoolean(popupKey(vipPosition, contentId), false)

    fun increaseSaveCount(vipPosition: VipPosition, contentId: String) {
        val key = saveCountKey(vipPosition, contentId)
        pref.edit().putInt(key, pref.getInt(key, 0) + 1).apply()
    }
}

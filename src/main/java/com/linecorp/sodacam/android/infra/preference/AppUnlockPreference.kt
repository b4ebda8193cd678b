/*
 * Remembers, per VIP position and content, whether the unlock popup was shown and how many times
 * the content was saved, in a private SharedPreferences file opened lazily from the application
 * context.
 */
package com.linecorp.sodacam.android.infra.preference

import android.content.Context
import android.content.SharedPreferences
import com.fendezo.common.san.feature.unlock.model.UnlockType
import com.fendezo.common.san.feature.unlock.model.VipPosition
import com.linecorp.sodacam.android.SodaApplication

object AppUnlockPreference {
    private val pref: SharedPreferences by lazy(LazyThreadSafetyMode.PUBLICATION) {
        SodaApplication.getContext().getSharedPreferences("preference_app_unlock", Context.MODE_PRIVATE)
    }

    private fun popupKey(vipPosition: VipPosition, contentId: String) = "popupShown_${vipPosition.id}_$contentId"

    private fun saveCountKey(vipPosition: VipPosition, contentId: String) = "saveCount_${vipPosition.id}_$contentId"

    fun markPopupShown(vipPosition: VipPosition, contentId: String = "") {
        pref.edit().putBoolean(popupKey(vipPosition, contentId), true).apply()
    }

    /** The popup shows once per position and content. */
    fun canShowPopup(vipPosition: VipPosition, contentId: String): Boolean =
        !pref.getBoolean(popupKey(vipPosition, contentId), false)

    /** Whether the position's unlock popup may show (it shows once; without a content id, once per position). */
    fun shouldShowUnlockPopup(vipPosition: VipPosition, contentId: String = ""): Boolean = canShowPopup(vipPosition, contentId)

    fun increaseSaveCount(vipPosition: VipPosition, contentId: String) {
        val key = saveCountKey(vipPosition, contentId)
        pref.edit().putInt(key, pref.getInt(key, 0) + 1).apply()
    }

    private fun historyKey(vipPosition: VipPosition) = "unlockHistory_${vipPosition.id}"

    /** How the content of a VIP position was last unlocked, for the editor's click logs. */
    class UnlockHistory(val unlockType: UnlockType) {
        fun getUnlockId(): String = unlockType.nclick
    }

    /** Remembers how the position was unlocked, when the edited image is saved with it. */
    fun saveUnlockHistory(vipPosition: VipPosition, unlockType: UnlockType) {
        pref.edit().putString(historyKey(vipPosition), unlockType.name).apply()
    }

    /** The position's stored unlock, or null when it was never unlocked. */
    fun getUnlockHistory(vipPosition: VipPosition): UnlockHistory? =
        pref.getString(historyKey(vipPosition), null)
            ?.let { name -> UnlockType.entries.firstOrNull { it.name == name } }
            ?.let { UnlockHistory(it) }
}

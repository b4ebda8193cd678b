/*
 * Persists per-popup state in SharedPreferences as four JSON-encoded maps keyed by popup id:
 * display time, display count, not-show-again and clear-button-tap. Each map is parsed from its
 * preference key on first use and then kept in memory. Every mark, increment or record call
 * changes the cached map and writes the whole map back with apply(). Reads come only from the
 * cache, so changes made to these keys outside this instance after first use are not seen.
 * Maintenance agreement, by contrast, is read straight from preferences on every call.
 */
package com.fendezo.common.san.feature.popup

import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import unnamed.BannerStatus

class PopupPreference(private val pref: SharedPreferences): BannerStatus {

    /**
     * These are lazy, so each map's JSON is parsed only when it is first accessed. All four maps
     * follow this pattern.
     */
    private val popupDisplayTimeMap: HashMap<String, Long> by lazy { createDisplayTimeMap() }
    private val popupDisplayCountMap: HashMap<String, Int> by lazy { createDisplayCountMap() }
    private val popupNotShowAgainMap: HashMap<String, Boolean> by lazy { createNotShowAgainMap() }
    private val popupClearButtonTapMap: HashMap<String, Boolean> by lazy { createClearButtonTapMap() }

    private fun createClearButtonTapMap(): HashMap<String, Boolean> {
        val objRaw = pref.getString("popup_clear_button_tap", "")

        // A missing or empty stored value yields an empty map without calling Gson. The other
        // three create methods do the same.
        return if (objRaw.isNullOrEmpty().not()) {
            val type = object : TypeToken<HashMap<String, Boolean>>() {}.type
            Gson().fromJson(objRaw, type)
        } else {
            hashMapOf()
        }
    }

    private fun createNotShowAgainMap(): HashMap<String, Boolean> {
        val objRaw = pref.getString("popup_not_show_again", "")

        return if (objRaw.isNullOrEmpty().not()) {
            val type = object : TypeToken<HashMap<String, Boolean>>() {}.type
            Gson().fromJson(objRaw, type)
        } else {
            hashMapOf()
        }
    }

    private fun createDisplayCountMap(): HashMap<String, Int> {
        val objRaw = pref.getString("popup_display_count", "")

        return if (objRaw.isNullOrEmpty().not()) {
            val type = object : TypeToken<HashMap<String, Int>>() {}.type
            Gson().fromJson(objRaw, type)
        } else {
            hashMapOf()
        }
    }

    private fun createDisplayTimeMap(): HashMap<String, Long> {
        val objRaw = pref.getString("popup_display_time", "")

        return if (objRaw.isNullOrEmpty().not()) {
            val type = object : TypeToken<HashMap<String, Long>>() {}.type
            Gson().fromJson(objRaw, type)
        } else {
            hashMapOf()
        }
    }

    override fun isNotShowAgain(id: String): Boolean {
        return popupNotShowAgainMap[id] ?: false
    }

    override fun getDisplayCount(id: String): Int {
        return popupDisplayCountMap[id] ?: 0
    }

    override fun isClearButtonTapped(id: String): Boolean {
        return popupClearButtonTapMap[id] ?: false
    }

    fun isMaintenanceAgreed(id: String): Boolean {
        // The list is parsed fresh on each call from a JSON string array. A null parse result
        // counts as not agreed.
        val ids = Gson().fromJson(pref.getString("maintenance_agreed_id", ""), Array<String>::class.java)
        return ids?.contains(id) ?: false
    }

    fun getDisplayTime(id: String): Long {
        return popupDisplayTimeMap[id] ?: 0
    }

    fun markClearButtonTapped(id: String) {
        popupClearButtonTapMap[id] = true

        pref.edit()
                .putString("popup_clear_button_tap", Gson().toJson(popupClearButtonTapMap))
                .apply()
    }

    fun incrementDisplayCount(id: String) {
        // A missing id starts at 0, so the first call stores 1 and the second stores 2.
        popupDisplayCountMap[id] = (popupDisplayCountMap[id] ?: 0) + 1
        pref.edit()
                .putString("popup_display_count", Gson().toJson(popupDisplayCountMap))
                .apply()
    }

    fun recordDisplayTime(id: String) {
        // Stores wall-clock milliseconds and replaces any earlier time for the id. getDisplayTime
        // returns 0 when no time was recorded.
        popupDisplayTimeMap[id] = System.currentTimeMillis()
        pref.edit()
                .putString("popup_display_time", Gson().toJson(popupDisplayTimeMap))
                .apply()
    }

    fun markNotShowAgain(id: String) {
        popupNotShowAgainMap[id] = true
        pref.edit()
                .putString("popup_not_show_again", Gson().toJson(popupNotShowAgainMap))
                .apply()
    }
}

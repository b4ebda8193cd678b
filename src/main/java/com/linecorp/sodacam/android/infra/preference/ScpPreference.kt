/*
 * Persists a single CDN prefix string in a private SharedPreferences file, which is opened lazily
 * from the application context on first read or write.
 */
package com.linecorp.sodacam.android.infra.preference

import android.content.Context
import android.content.SharedPreferences

import com.linecorp.sodacam.android.SodaApplication

import kotlin.LazyThreadSafetyMode

object ScpPreference {
    private const val KEY_SCP_CDN_PREFIX = "keyScpCdnPrefix"

    private val pref: SharedPreferences by lazy(LazyThreadSafetyMode.PUBLICATION) {
        SodaApplication.getContext().getSharedPreferences("preference_scp", Context.MODE_PRIVATE)
    }

    fun getScpCdnPrefix(): String? {
        return pref.getString(KEY_SCP_CDN_PREFIX, null)
    }

    fun setScpCdnPrefix(scpCdnPrefix: String) {
        // apply() makes the value visible to getScpCdnPrefix at once and writes it to disk
        // asynchronously.
        pref.edit().putString(KEY_SCP_CDN_PREFIX, scpCdnPrefix).apply()
    }
}

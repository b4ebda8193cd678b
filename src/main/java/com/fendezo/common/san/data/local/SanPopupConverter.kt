/*
 * Converts popup fields to and from the text of database columns. One shared Moshi instance builds
 * a typed adapter per field kind. Each to-JSON method serializes non-null input and passes null
 * through. Each from-JSON method goes through read, which turns both a null column and unparseable
 * text into null. The two enum converters match names case-insensitively.
 */
package com.fendezo.common.san.data.local

import com.fendezo.common.san.data.remote.NoButtonSetting
import com.fendezo.common.san.feature.common.SanFileModel
import com.fendezo.common.san.feature.popup.model.DisplayClearType
import com.fendezo.common.san.feature.popup.model.SanButtonModel
import com.fendezo.common.san.feature.popup.model.SanVipTargetType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The type converters of table_popups (used by PopupDao): buttons, files, custom parameters, the
 * no-button setting and the segment tags are stored as JSON text, the two enums by name. A NULL
 * column reads back as null (an empty map for the custom parameters); an unknown enum name reads
 * back as the default SanModelMapper uses (BUTTON_TAP, ALL).
 */
class SanPopupConverter {
    /**
     * KotlinJsonAdapterFactory lets Moshi build adapters for Kotlin classes by reflection, keeping
     * constructor default values for missing keys; the five adapters below are built from this one
     * instance.
     */
    private val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    /**
     * The element type is given explicitly because a plain List class carries none at runtime;
     * with it, parsing yields SanButtonModel objects rather than generic maps.
     */
    private val buttonsAdapter: JsonAdapter<List<SanButtonModel>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SanButtonModel::class.java))
    private val filesAdapter: JsonAdapter<List<SanFileModel>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SanFileModel::class.java))
    private val stringsAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java))
    private val mapAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java))
    private val noButtonAdapter: JsonAdapter<NoButtonSetting> = moshi.adapter(NoButtonSetting::class.java)

    /**
     * A null column returns null without calling the adapter, and any parse failure (for example
     * the truncated text "[{") is caught and also gives null, so a bad row never makes the read
     * throw.
     */
    private fun <T> read(adapter: JsonAdapter<T>, json: String?): T? =
        if (json == null) null else try { adapter.fromJson(json) } catch (e: Exception) { null }

    /**
     * The cast is unchecked because of erasure, so the elements are only treated as SanButtonModel
     * when the adapter writes them.
     */
    @Suppress("UNCHECKED_CAST")
    fun listToJson(list: List<*>?): String? = list?.let { buttonsAdapter.toJson(it as List<SanButtonModel>) }

    fun listFromJson(json: String?): List<SanButtonModel>? = read(buttonsAdapter, json)

    @Suppress("UNCHECKED_CAST")
    fun sanFileModelsToJson(list: List<*>?): String? = list?.let { filesAdapter.toJson(it as List<SanFileModel>) }

    fun sanFileModelsFromJson(json: String?): List<SanFileModel>? = read(filesAdapter, json)

    fun clearTypeToJson(type: DisplayClearType?): String? = type?.name

    /**
     * Matching ignores case, so "button_tap" reads as BUTTON_TAP; a null value matches no name and
     * so also gives BUTTON_TAP, not null.
     */
    fun displayClearTypeFromString(value: String?): DisplayClearType =
        DisplayClearType.entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: DisplayClearType.BUTTON_TAP

    fun sanVipTargetTypeToString(type: SanVipTargetType?): String? = type?.name

    fun sanVipTargetTypeFromString(value: String?): SanVipTargetType =
        SanVipTargetType.entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: SanVipTargetType.ALL

    @Suppress("UNCHECKED_CAST")
    fun mapToJson(map: Map<*, *>?): String? = map?.let { mapAdapter.toJson(it as Map<String, String>) }

    /**
     * Never returns null: a NULL column or unparseable text both become an empty map.
     */
    fun mapFromJson(json: String?): Map<String, String> = read(mapAdapter, json) ?: emptyMap()

    fun noButtonSettingToJson(setting: NoButtonSetting?): String? = setting?.let { noButtonAdapter.toJson(it) }

    fun noButtonSettingFromJson(json: String?): NoButtonSetting? = read(noButtonAdapter, json)

    @Suppress("UNCHECKED_CAST")
    fun stringListToJson(list: List<*>?): String? = list?.let { stringsAdapter.toJson(it as List<String>) }

    fun stringListFromJson(json: String?): List<String>? = read(stringsAdapter, json)
}

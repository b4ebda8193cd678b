/*
 * Keeps a most-recent-first list of up to four search strings in memory and mirrors it to
 * AppPreferences as JSON. Call loadRecent first, since the list starts empty and hasRecent reads
 * only memory. Every change goes through persist, which writes the whole list back.
 */
package com.linecorp.sodacam.android.studio.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types

import unnamed.AppPreferences
import unnamed.JsonHelper

object StudioRecentHelper {

    private var recentItems: MutableList<String> = mutableListOf()

    /**
     * True after a change that was not loaded back yet.
     */
    var isChanged = false
        private set

    private val adapter: JsonAdapter<MutableList<String>> = JsonHelper.moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java, String::class.java
        )
    )

    fun loadRecent(): List<String> {
        isChanged = false
        return try {
            val json = AppPreferences.getInstance().getStudioRecentSearchItem()
            // A null parse result becomes an empty list, and on an exception the previous
            // in-memory list is returned unchanged.
            recentItems = adapter.fromJson(json) ?: mutableListOf()
            recentItems
        } catch (e: Exception) {
            e.printStackTrace()
            recentItems
        }
    }

    fun addRecent(item: String) {
        recentItems.removeAll { it == item }
        // Removing duplicates first and then inserting at index 0 moves an existing entry to the
        // front. For example, adding e to [a,b,c,d] gives [e,a,b,c,d], and the size check trims it
        // to [e,a,b,c]. Adding b to [a,b,c,d] gives [b,a,c,d].
        recentItems.add(0, item)
        if (recentItems.size > 4) {
            recentItems.removeLast()
        }
        persist()
    }

    fun removeRecent(item: String) {
        recentItems.removeAll { it == item }
        persist()
    }

    fun clearRecent() {
        recentItems.clear()
        persist()
    }

    fun hasRecent(): Boolean = recentItems.isNotEmpty()

    private fun persist() {
        isChanged = true
        try {
            // If serialization or the write fails, the in-memory change still stands.
            val json = adapter.toJson(recentItems)
            AppPreferences.getInstance().setStudioRecentSearchItem(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

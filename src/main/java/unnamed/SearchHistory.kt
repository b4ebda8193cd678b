/*
 * Keeps recent search strings in memory, newest first, and writes them to app preferences as JSON
 * after every change. load replaces the list from preferences, so it must run before other calls
 * can see stored entries.
 */
package unnamed

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types

object SearchHistory {

    private val listAdapter: JsonAdapter<MutableList<String>> = Json.moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java)
    )

    private var items: MutableList<String> = mutableListOf()

    private fun persist() {
        try {
            val json = listAdapter.toJson(items)
            AppPreferences.getInstance().setStudioRecentSearchItem(json)
        }
        catch (e: Exception) {
            // Failures are only logged, and the in-memory change stays.
            e.printStackTrace()
        }
    }

    fun addItem(item: String) {
        // Removing earlier copies moves a repeated search to the front, so [b, a] plus a becomes
        // [a, b].
        items.removeAll { it == item }
        items.add(0, item)
        // Keep only the four most recent entries.
        if (items.size > 4) {
            items.removeLast()
        }
        persist()
    }

    fun clear() {
        items.clear()
        persist()
    }

    fun load(): List<String> {
        try {
            val json = AppPreferences.getInstance().getStudioRecentSearchItem()
            // A null parse result gives an empty list, while an exception keeps the previous
            // items.
            items = listAdapter.fromJson(json) ?: emptyList<String>().toMutableList()
        }
        catch (e: Exception) {
            e.printStackTrace()
        }

        return items
    }

    fun hasItems(): Boolean {
        return items.isNotEmpty()
    }

    fun removeItem(item: String) {
        items.removeAll { it == item }
        persist()
    }
}

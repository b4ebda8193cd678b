/*
 * Keeps three per-banner records (display counts, last display times and whether the clear button
 * was tapped), each as a map from banner id held in memory and stored in SharedPreferences as one
 * JSON object under its own key. Each map is read from its key only on first use, and every update
 * changes the map in memory and then writes the whole map back as JSON with apply(). Reading turns
 * Moshi's untyped JSON values back into the map's own type. A value that does not fit makes that
 * map start empty.
 */
package unnamed

import android.content.SharedPreferences
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class FloatingBannerStore(private val prefs: SharedPreferences): BannerStatus {
    /**
     * Returns false for every id, whatever is stored.
     */
    override fun isNotShowAgain(id: String): Boolean {
        return false
    }

    private val moshi = Moshi.Builder().build()

    /**
     * Read from "floating_banner_display_time" on first access, so the stored JSON is parsed at
     * most once for each store instance.
     */
    private val displayTimes: MutableMap<String, Long> by lazy { loadDisplayTimes() }
    /**
     * Ids with no record count as 0.
     */
    override fun getDisplayCount(id: String): Int {
        return displayCounts[id] ?: 0
    }

    override fun isClearButtonTapped(id: String): Boolean {
        return clearTaps[id] ?: false
    }

    /**
     * 0 means no display time has been recorded for this id.
     */
    fun getLastDisplayTime(id: String) : Long {
        return displayTimes[id] ?: 0L
    }

    private val displayCounts: MutableMap<String, Int> by lazy { loadDisplayCounts() }

    /**
     * Adds one in memory and then rewrites the full count map, so the JSON always holds every id's
     * count, not only the changed one.
     */
    fun incrementDisplayCount(id: String) {
        displayCounts[id] = (displayCounts[id] ?: 0) + 1
        val edit = prefs.edit()
        val type = Types.newParameterizedType(MutableMap::class.java, String::class.java, Any::class.java)
        // Int counts are written as Long numbers, so a count of 3 for "a" is stored as {"a":3}.
        val toPrefString = moshi.adapter<Map<String, Any?>>(type).toJson(
            displayCounts.mapValues { (it.value as? Number)?.toLong() ?: it.value }.filterValues { it != null })
        edit.putString("floating_banner_display_count", toPrefString)
        edit.apply()
    }

    private val clearTaps: MutableMap<String, Boolean> by lazy { loadClearTaps() }

    /**
     * The flag is only ever set to true here, and it is never cleared.
     */
    fun markClearButtonTapped(id: String) {
        clearTaps[id] = true
        val edit = prefs.edit()
        val type = Types.newParameterizedType(MutableMap::class.java, String::class.java, Any::class.java)
        val toPrefString = moshi.adapter<Map<String, Any?>>(type).toJson(
            clearTaps.mapValues { (it.value as Any as? Number)?.toLong() ?: it.value }.filterValues { it != null })
        edit.putString("floating_banner_clear_button_tap", toPrefString)
        edit.apply()
    }

    /**
     * A missing or empty preference gives an empty map, and so does any exception while parsing,
     * so bad stored data resets all display times.
     */
    private fun loadDisplayTimes(): MutableMap<String, Long> {
        val prefString = prefs.getString("floating_banner_display_time", "")
        if (prefString.isNullOrEmpty()) {
            return mutableMapOf()
        } else {
            val type = Types.newParameterizedType(MutableMap::class.java, String::class.java, Any::class.java)
            val adapter = moshi.adapter<Map<String, Any>>(type)
            return try {
                (adapter.fromJson(prefString) ?: emptyMap()).mapValues {
                    val value = it.value
                    // Moshi parses untyped JSON numbers as Double, so a stored 1700000000000 comes
                    // back as 1.7E12 and toLong() restores the whole value.
                    when (value) {
                        is Number -> value.toLong()
                        is Boolean -> value as Any as Long
                        else -> throw JsonDataException("Unexpected type in JSON: ${value.javaClass}")
                    }
                }.toMap(
                    mutableMapOf()
                )
            } catch (e: java.lang.Exception) {
                mutableMapOf()
            }
        }
    }

    /**
     * Records the current wall-clock time in milliseconds since the epoch, then saves the whole
     * time map.
     */
    fun updateDisplayTime(id: String) {
        displayTimes[id] = System.currentTimeMillis()
        val edit = prefs.edit()
        val type =
            Types.newParameterizedType(MutableMap::class.java, String::class.java, Any::class.java)
        val toPrefString = moshi.adapter<Map<String, Any?>>(type)
            .toJson(displayTimes.mapValues { (it.value as? Number)?.toLong() ?: it.value }.filterValues { it != null })
        edit.putString("floating_banner_display_time", toPrefString).apply()
    }

    /**
     * Same steps as loadDisplayTimes, but for the count key: a stored 3 is read as 3.0 and toInt()
     * turns it into 3.
     */
    private fun loadDisplayCounts(): MutableMap<String, Int> {
        val prefString = prefs.getString("floating_banner_display_count", "")
        if (prefString.isNullOrEmpty()) {
            return mutableMapOf()
        } else {
            val type = Types.newParameterizedType(MutableMap::class.java, String::class.java, Any::class.java)
            val adapter = moshi.adapter<Map<String, Any>>(type)
            return try {
                (adapter.fromJson(prefString) ?: emptyMap()).mapValues {
                    val value = it.value
                    when (value) {
                        is Number -> value.toInt()
                        is Boolean -> value as Any as Int
                        else -> throw JsonDataException("Unexpected type in JSON: ${value.javaClass}")
                    }
                }.toMap(
                    mutableMapOf()
                )
            } catch (e: java.lang.Exception) {
                mutableMapOf()
            }
        }
    }

    /**
     * A stored JSON true is kept as it is, and any failure while parsing makes every flag start as
     * false.
     */
    private fun loadClearTaps(): MutableMap<String, Boolean> {
        val prefString = prefs.getString("floating_banner_clear_button_tap", "")
        if (prefString.isNullOrEmpty()) {
            return mutableMapOf()
        } else {
            val type = Types.newParameterizedType(MutableMap::class.java, String::class.java, Any::class.java)
            val adapter = moshi.adapter<Map<String, Any>>(type)
            return try {
                (adapter.fromJson(prefString) ?: emptyMap()).mapValues {
                    val value = it.value
                    when (value) {
                        is Number -> value as Any as Boolean
                        is Boolean -> value
                        else -> throw JsonDataException("Unexpected type in JSON: ${value.javaClass}")
                    }
                }.toMap(
                    mutableMapOf()
                )
            } catch (e: java.lang.Exception) {
                mutableMapOf()
            }
        }
    }
}

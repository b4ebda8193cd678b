/*
 * Returns one SettingsHolder per key, creating it on first request and reusing it afterwards.
 */
package unnamed

object ItemCache {
    private val items = HashMap<String, SettingsHolder>()

    fun getOrCreate(key: String): SettingsHolder {
        return items.getOrPut(key) { SettingsHolder() }
    }
}

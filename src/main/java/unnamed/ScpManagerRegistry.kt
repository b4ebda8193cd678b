package unnamed

import java.util.concurrent.ConcurrentHashMap

/**
 * The SCP managers besides the default one (MainScpManager), one per name ("common"), each made
 * on first request and kept for the life of the process.
 */
object ScpManagerRegistry {
    private val managers = ConcurrentHashMap<String, SettingsHolder>()

    @JvmStatic
    fun get(name: String): SettingsHolder = managers.getOrPut(name) { SettingsHolder() }
}

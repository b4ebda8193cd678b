/*
 * Reads the JSON pool size once from a system property, falling back to 2 * 1024 * 1024
 * (2,097,152) when the property is missing, not a number or unreadable.
 */
package unnamed

internal object JsonPoolConfig {
    private val poolSize = try {
        System.getProperty("kotlinx.serialization.json.pool.size").toIntOrNull()
    } catch (t: Throwable) {
        null
    } ?: (2 * 1024 * 1024)

    fun getPoolSize(): Int = poolSize
}

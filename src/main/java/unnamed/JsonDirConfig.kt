/*
 * Holds a version number and a JSON directory path, with a private default instance.
 */
package unnamed

class JsonDirConfig(
    val version: Long = 0L,
    val jsonDirPath: String = ""
) {
    companion object {
        private val defaultConfig = JsonDirConfig()
    }
}

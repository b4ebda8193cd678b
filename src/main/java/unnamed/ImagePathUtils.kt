package unnamed

/**
 * Paths the image editor treats as special: not a plain image file on disk but a generated or
 * transparent source (an empty path, a "special:"/"transparent" marker, or an asset path).
 */
object ImagePathUtils {
    private val SPECIAL_PREFIXES = listOf("special:", "transparent", "file:///android_asset/", "asset://")

    @JvmStatic
    fun isSpecialPath(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return true
        }
        return SPECIAL_PREFIXES.any { path.startsWith(it) }
    }
}

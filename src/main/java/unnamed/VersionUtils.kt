package unnamed

/**
 * Compares app version strings such as "12.3.1" segment by segment, as numbers. Written from its
 * one caller, PopupManager.isSameAppVersion.
 */
class VersionUtils private constructor() {

    /**
     * Whether both strings name the same version. Missing trailing segments count as 0, so "1.2"
     * and "1.2.0" are the same; a non-numeric segment is compared as text.
     */
    fun isSameVersion(version: String, other: String): Boolean {
        val a = version.trim().split(".")
        val b = other.trim().split(".")
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrNull(i)?.takeIf { it.isNotEmpty() } ?: "0"
            val y = b.getOrNull(i)?.takeIf { it.isNotEmpty() } ?: "0"
            val xn = x.toIntOrNull()
            val yn = y.toIntOrNull()
            val same = if (xn != null && yn != null) xn == yn else x == y
            if (!same) return false
        }
        return true
    }

    companion object {
        val instance: VersionUtils by lazy { VersionUtils() }
    }
}

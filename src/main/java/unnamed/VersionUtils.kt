package unnamed

/**
 * Compares app version strings such as "12.3.1" segment by segment, as numbers. Written from its
 * one caller, PopupManager.isSameAppVersion; the comparison is PopupConditionChecker's.
 */
class VersionUtils private constructor() {

    /** Whether both strings name the same version, by the popup rules' segment comparison. */
    fun isSameVersion(version: String, other: String): Boolean =
        PopupConditionChecker.compareVersions(version, other) == 0

    companion object {
        val instance: VersionUtils by lazy { VersionUtils() }
    }
}

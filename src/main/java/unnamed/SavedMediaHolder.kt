package unnamed

/** What MediaSaver.saveMedia saved last: its directory, names, path and content Uri. */
object SavedMediaHolder {

    @JvmField
    val info = SavedMediaInfo()

    class SavedMediaInfo {
        var directory: String? = null
        var displayName: String? = null
        var fileName: String? = null
        var absolutePath: String? = null
        var uri: String? = null
    }
}

package unnamed

/**
 * The prefix of the password of a downloaded scp asset zip (EPScpDownloader adds the asset's version and id). The
 * prefix is one of the app's hidden strings and stays hidden: it is the same placeholder StyleStickerModel's key uses.
 */
object ExtractTagPrefix {
    fun get(): String = "<KEY_PREFIX>"
}

package unnamed

/**
 * The start of the password of a downloaded content zip: the password is this prefix, then the
 * content's version, "_" and its id. The sources hold the prefix only as the placeholder that the
 * style and filter contents use too (StyleItem, SodaFilterListModel).
 */
object ExtractTagPrefix {
    @JvmStatic
    fun get(): String = "PASSWORD_PREFIX_"
}

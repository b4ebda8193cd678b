package unnamed

/*
 * The click-log parameter helpers that NClickFeature builds its strings with: the same rules as
 * CollectionUtils ("KEY:value" parameters joined with ",", list values joined with the separator
 * the caller passes, empty values and parts left out), in the extension form that file calls.
 */

/** "KEY:value" parameters joined with ","; null or empty values are left out. */
fun nclickParamsOf(vararg pairs: kotlin.Pair<String, Any?>?): String = CollectionUtils.buildParam(*pairs)

/** Ready strings and "KEY" to value pairs, in order, joined with ","; empty parts are left out. */
fun joinNClickParams(vararg parts: Any?): String = CollectionUtils.joinParams(*parts)

fun <K, V> Map<K, V>.joinEntries(separator: String = "&", transform: (Map.Entry<K, V>) -> String): String =
    CollectionUtils.joinEntries(this, separator, transform)

/** Each entry's name through [transform], empty names left out, joined with [separator]. */
fun <K, V> Map<K, V>.joinEntryNames(separator: String = "&", transform: (Map.Entry<K, V>) -> String): String =
    CollectionUtils.concatEntries(this, separator, transform)

fun <T> Iterable<T>.joinItems(separator: String = ",", transform: (T) -> String): String =
    CollectionUtils.joinItems(this, separator, transform)

fun Array<out String?>.joinNonEmpty(separator: String = "&"): String =
    CollectionUtils.joinStrings(this.asIterable(), separator)

fun Iterable<String?>.joinNonEmptyList(separator: String = "&"): String =
    CollectionUtils.joinStrings(this, separator)

/** [value] when the flag is set, else "". */
fun Boolean?.valueIfTrue(value: String): String = CollectionUtils.valueIfTrue(this, value)

/** "y" or "n" (or the given words); a null flag is left out of the parameter. */
fun Boolean?.toFlagString(on: String = "y", off: String = "n"): String? = CollectionUtils.toNClickValue(this, on, off)

/** "1" or "0"; a null flag is left out of the parameter. */
fun Boolean?.toUsedFlag(): String? = CollectionUtils.toFlagValue(this)

fun Number.toPercentValue(isFullDuplex: Boolean): Int = CollectionUtils.toPercentValue(this, isFullDuplex)

fun Number.toIdString(): String = CollectionUtils.formatId(this)

fun Number.toLongIdString(): String = CollectionUtils.formatLongId(this)

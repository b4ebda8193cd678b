package unnamed

import kotlin.math.roundToInt

/**
 * Builds the parameter strings of the editor's click logs (EPNClickEvent, EPNClickViewModel).
 * A parameter is "KEY:value" (as MapUtils2 writes it); parameters are joined with ","; list values inside one parameter
 * use the separator the caller passes ("&"). A parameter whose value is null or empty is left out,
 * and so is an empty part, so a feature that was not touched adds nothing.
 */
object CollectionUtils {

    private const val PARAM_SEPARATOR = ","

    private fun formatParam(pair: kotlin.Pair<String, Any?>): String {
        val value = pair.second ?: return ""
        val text = value.toString()
        return if (text.isEmpty()) "" else "${pair.first}:$text"
    }

    private fun formatPart(part: Any?): String = when (part) {
        null -> ""
        is kotlin.Pair<*, *> -> formatParam(part.first.toString() to part.second)
        else -> part.toString()
    }

    /** "KEY:value" parameters joined with ","; null or empty values are left out. */
    @JvmStatic
    fun buildParam(vararg pairs: kotlin.Pair<String, Any?>?): String =
        pairs.filterNotNull().map(::formatParam).filter { it.isNotEmpty() }.joinToString(PARAM_SEPARATOR)

    /** Same as [buildParam], for the status pairs of the save log. */
    @JvmStatic
    fun joinPairs(vararg pairs: kotlin.Pair<String, Any?>?): String = buildParam(*pairs)

    /**
     * Joins parts that are either ready strings or "key" to value pairs, in order, with ",".
     * Empty parts and pairs without a value are left out.
     */
    @JvmStatic
    fun joinParams(vararg parts: Any?): String =
        parts.map(::formatPart).filter { it.isNotEmpty() }.joinToString(PARAM_SEPARATOR)

    /** Each map entry through [transform], empty results left out, joined with [separator]. */
    @JvmStatic
    fun <K, V> joinEntries(map: Map<K, V>, separator: String = "&", transform: (Map.Entry<K, V>) -> String): String =
        map.entries.map(transform).filter { it.isNotEmpty() }.joinToString(separator)

    /** Each map entry through [transform], joined with "&"; empty results left out. */
    @JvmStatic
    fun <K, V> concatEntries(map: Map<K, V>, separator: String = "&", transform: (Map.Entry<K, V>) -> String): String =
        joinEntries(map, separator, transform)

    /** Each item through [transform], empty results left out, joined with [separator]. */
    @JvmStatic
    fun <T> joinItems(items: Iterable<T>, separator: String = PARAM_SEPARATOR, transform: (T) -> String): String =
        items.map(transform).filter { it.isNotEmpty() }.joinToString(separator)

    @JvmStatic
    fun <T> joinItemsWith(items: Iterable<T>, separator: String, transform: (T) -> String): String =
        joinItems(items, separator, transform)

    /** The non-empty strings, joined with [separator]. */
    @JvmStatic
    fun joinStrings(values: Iterable<String?>, separator: String): String =
        values.filterNot { it.isNullOrEmpty() }.joinToString(separator)

    @JvmStatic
    fun joinNotEmpty(values: Array<String?>, separator: String = "&"): String =
        joinStrings(values.asIterable(), separator)

    /** [value] when [condition] holds, else "". */
    @JvmStatic
    fun valueIfTrue(condition: Boolean?, value: String): String = if (condition == true) value else ""

    /** "y" or "n", or the given words. */
    @JvmStatic
    fun toFlag(value: Boolean, on: String = "y", off: String = "n"): String = if (value) on else off

    /** "1" or "0"; a null flag is left out of the parameter. */
    @JvmStatic
    fun toFlagValue(value: Boolean?): String? = value?.let { if (it) "1" else "0" }

    /** "y" or "n", or the given words; a null flag is left out of the parameter. */
    @JvmStatic
    fun toNClickValue(value: Boolean?, on: String = "y", off: String = "n"): String? =
        value?.let { if (it) on else off }

    /**
     * A slider value as a percentage. A full-duplex slider runs 0..2 with its neutral point at 1,
     * so it is shifted to -100..100.
     */
    @JvmStatic
    fun toPercentValue(value: Number, isFullDuplex: Boolean): Int {
        val v = value.toFloat()
        return ((if (isFullDuplex) v - 1f else v) * 100).roundToInt()
    }

    /** An item id as logged. */
    @JvmStatic
    fun formatId(id: Number): String = id.toString()

    @JvmStatic
    fun formatLongId(id: Number): String = formatId(id)
}

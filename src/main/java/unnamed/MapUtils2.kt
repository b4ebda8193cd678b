package unnamed

import kotlin.Pair

/**
 * Builds the parameters of log events: maps of key to value, and parameter strings in the
 * "KEY:value,KEY:value" form, where a pair is "KEY:value", a map gives its entries and a string
 * stands as it is; empty parts are left out.
 */
object MapUtils2 {

    fun mapOf(pairs: Array<out Pair<String, Any?>>): Map<String, String> =
        pairs.associate { it.first to it.second.toString() }

    @JvmName("mapOfPairList")
    fun mapOf(vararg pairs: Pair<String, Any?>): Map<String, String> = mapOf(pairs)

    fun mapOfPairs(vararg pairs: Pair<String, Any?>): Map<String, String> = mapOf(pairs)

    fun singleMap(pair: Pair<String, Any?>): Map<String, String> = mapOf(arrayOf(pair))

    fun paramsOf(vararg params: Any?): String = join(*params)

    fun toParamString(vararg params: Any?): String = join(*params)

    fun join(vararg params: Any?): String =
        params.map { toParam(it) }.filter { it.isNotEmpty() }.joinToString(",")

    fun join(values: List<*>, separator: String): String = values.joinToString(separator)

    fun choose(condition: Boolean, ifTrue: String, ifFalse: String): String = if (condition) ifTrue else ifFalse

    fun select(condition: Boolean, ifTrue: String, ifFalse: String): String = if (condition) ifTrue else ifFalse

    private fun toParam(value: Any?): String = when (value) {
        null -> ""
        is Pair<*, *> -> "${value.first}:${value.second}"
        is Map<*, *> -> value.entries.joinToString(",") { "${it.key}:${it.value}" }
        else -> value.toString()
    }

    fun toMap(vararg pairs: Pair<String, Any?>): Map<String, String> = mapOf(pairs)

    fun toList(vararg values: Any?): List<Any?> = values.toList()

    fun formatParams(vararg params: Any?): String = join(*params)

    fun <T> joinMapped(values: List<T>, separator: String, transform: (T) -> Any?): String =
        values.joinToString(separator) { transform(it).toString() }

    fun joinNotBlank(values: List<String>, separator: String): String = values.filter { it.isNotBlank() }.joinToString(separator)

    /**
     * value when condition holds, else "" (which join and joinNotBlank leave out).
     */
    fun valueIf(condition: Boolean, value: String): String = if (condition) value else ""
}

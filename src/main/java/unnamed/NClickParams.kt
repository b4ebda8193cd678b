package unnamed

/**
 * Helpers that build the value strings of click logs through MapUtils2: a pair is "KEY:value",
 * and empty parts are left out.
 */
fun Boolean.partial(ifTrue: String, ifFalse: String): String = MapUtils2.choose(this, ifTrue, ifFalse)

fun buildNClickParams(vararg pairs: androidx.core.util.Pair<String, out Any?>): String =
    MapUtils2.paramsOf(*pairs.map { Pair(it.first, it.second) }.toTypedArray())

fun List<*>.buildToNClickDataStr(): String = MapUtils2.join(*toTypedArray())

package unnamed

/**
 * Picks one of two values by this flag, e.g. a log value such as "scheme" or "click".
 */
fun <T> Boolean.ifElse(ifTrue: T, ifFalse: T): T = if (this) ifTrue else ifFalse

/**
 * Joins log values with commas, a pair as "key:value", e.g. "12,GCT:main,Select_type:click".
 */
fun joinLogValues(vararg values: Any?): String =
    values.joinToString(",") { if (it is Pair<*, *>) "${it.first}:${it.second}" else it.toString() }

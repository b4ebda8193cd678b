package unnamed

/**
 * The brush names for a click log: a brush's [name] when it drew at least one stroke (this count),
 * otherwise null.
 */
fun Int.labelFor(name: String): String? = if (this > 0) name else null

/**
 * The names of the brushes that were used, joined with [separator] ("eraser&restore", "eraser",
 * or "" when none was used).
 */
fun List<String?>.joinLabels(separator: String): String = filterNotNull().joinToString(separator)

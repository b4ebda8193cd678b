/*
 * Max and min helpers over one required value plus varargs, folded with Math.max or Math.min; the
 * generic maxOf returns a when both compare equal.
 */
package unnamed

fun maxOf(a: Float, vararg other: Float): Float {
    var max = a
    other.forEach { max = Math.max(max, it) }
    return max
}

fun maxOf(a: Int, vararg other: Int): Int {
    var max = a
    other.forEach { max = Math.max(max, it) }
    return max
}

fun <T : Comparable<T>> maxOf(a: T, b: T): T {
    if (a >= b) {
        return a
    }
    return b
}

fun minOf(a: Float, vararg other: Float): Float {
    var min = a
    other.forEach { min = Math.min(min, it) }
    return min
}

package unnamed

/**
 * Makes a Pair of two values.
 */
object PairFactory {
    @JvmStatic
    fun <A, B> create(first: A, second: B): Pair<A, B> = Pair(first, second)
}

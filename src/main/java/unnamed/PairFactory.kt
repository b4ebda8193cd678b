package unnamed

/**
 * Makes a Kotlin Pair of two values (kotlin.Pair, not this package's Pair).
 */
object PairFactory {
    @JvmStatic
    fun <A, B> create(first: A, second: B): kotlin.Pair<A, B> = kotlin.Pair(first, second)

    fun <A, B> of(first: A, second: B): kotlin.Pair<A, B> = create(first, second)
}

package unnamed

/**
 * Makes pairs; every form gives a kotlin.Pair (not this package's Pair).
 */
object PairUtils {

    @JvmStatic
    fun <A, B> of(first: A, second: B): kotlin.Pair<A, B> = kotlin.Pair(first, second)

    @JvmStatic
    fun <A, B> pair(first: A, second: B): kotlin.Pair<A, B> = kotlin.Pair(first, second)

    @JvmStatic
    fun <A, B> pairOf(first: A, second: B): kotlin.Pair<A, B> = kotlin.Pair(first, second)

    @JvmStatic
    fun <A, B> createPair(first: A, second: B): kotlin.Pair<A, B> = kotlin.Pair(first, second)
}

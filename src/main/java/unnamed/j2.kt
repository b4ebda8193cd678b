package unnamed

/**
 * A one-shot callback with a result, as the purchase manager answers an acknowledge or a VIP
 * status check (true when acknowledged, or when the user is VIP).
 */
fun interface j2<T> {
    fun a(result: T)
}

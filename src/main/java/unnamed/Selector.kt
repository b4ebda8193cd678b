package unnamed

/** A function from T to R, as BannerManager's banner filters take it. */
fun interface Selector<T, R> {
    fun call(t: T): R
}

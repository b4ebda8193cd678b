package unnamed

/**
 * Scheme hosts the gallery list tells apart: GUIDE is the route of a gallery opened by a pick
 * scheme, which shows the scheme guide (tooltip and guide row) instead of the default list
 * (guess: the pick route is the gallery's guide host; no "guide" host is in the router).
 */
object SchemeHosts {
    val GUIDE: SchemeRouter
        get() = PickScheme
}

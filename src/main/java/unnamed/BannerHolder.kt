package unnamed

/**
 * Holder of the camera bottom layout's banner view; the layout routes banners through
 * BannerManager2 and only keeps this reference.
 */
interface BannerHolder

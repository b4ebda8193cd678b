package unnamed

/**
 * Download handling that a camera bottom layout subclass hands to its base, which also keeps an
 * optional one as its download state keeper; the base only holds it.
 */
interface DownloadHandler

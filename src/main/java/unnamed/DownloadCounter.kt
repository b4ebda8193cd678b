package unnamed

/** How many of a template's assets have been downloaded. */
typealias DownloadCounter = java.util.concurrent.atomic.AtomicInteger

package unnamed

/** Set once a download is to stop; the downloader reads it between blocks. */
typealias CancellationFlag = java.util.concurrent.atomic.AtomicBoolean

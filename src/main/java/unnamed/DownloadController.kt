package unnamed

/**
 * Takes the download overlay's button taps: start a download, cancel the running one, or retry
 * after a failure.
 */
interface DownloadController {

    fun startDownload()

    fun cancelDownload()

    fun retryDownload()
}

package unnamed

/**
 * What the model downloading dialog reports back: the dialog was cancelled, the running download
 * was cancelled, or the user asked to retry after a failure.
 */
interface ModelDownloadingCallback {

    fun onCancel()

    fun onCancelDownload()

    fun onRetry()
}

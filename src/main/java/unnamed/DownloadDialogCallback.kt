package unnamed

/**
 * What a model-download dialog's owner hears: the dialog was closed, the download was cancelled,
 * the download finished, or a retry was asked for. The dialog's own buttons (ModelDownloadingCallback)
 * reach the same answers: its cancel closes it, its cancel-download cancels, its retry retries.
 */
interface DownloadDialogCallback : ModelDownloadingCallback {

    fun onDialogDismissed()

    fun onDialogCancelled()

    fun onDownloadSuccess()

    fun onRetryDownload()

    override fun onCancel() = onDialogDismissed()

    override fun onCancelDownload() = onDialogCancelled()

    override fun onRetry() = onRetryDownload()
}

package unnamed

/**
 * Told when an edit is confirmed; the gallery then enters its confirm mode, which shows the
 * editor's interstitial or banner ad. The edit layouts hold it as their adListener.
 */
interface EditConfirmListener {
    fun onConfirm()
}

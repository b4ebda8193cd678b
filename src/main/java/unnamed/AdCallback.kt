package unnamed

/** Callbacks of one editor ad slot (banner or interstitial). */
interface AdCallback {
    interface Listener {
        fun onShown()
        fun onDismissed(needsReload: Boolean)
        fun onClosed()
        fun onError(code: Int, msg: String)
    }

    companion object {
        /** The ad source answered with no ad. */
        const val ERROR_NO_FILL = 3
        /** No ad is loaded for a paying user. */
        const val ERROR_PURCHASED = 100
    }
}

package unnamed

import android.content.Intent

/**
 * Runs the intent that a popup banner's internal scheme resolved to, in the screen that shows the
 * popup. As a BannerCallback (BannerHandler.handleBanner's runner) it takes the route's intent.
 */
fun interface InternalSchemeRunner : BannerCallback {
    fun run(intent: Intent)

    override fun accept(value: Any?) = run(value as Intent)
}

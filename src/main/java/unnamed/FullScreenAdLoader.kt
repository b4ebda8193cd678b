package unnamed

import android.content.Context

/**
 * Loader for full-screen ad placements such as interstitial and
 * app-open ads.
 */
class FullScreenAdLoader(context: Context) : AdLoader(context) {

    /**
     * Only interstitial or app-open placements pass; every other placement is rejected.
     */
    override fun isValidAdTypeForPlacement(placement: AdPlacement): Boolean =
        (placement.isInterstitial || placement.isAppOpen)
}

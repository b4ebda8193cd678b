/*
 * Subclass of l80 whose constructAdInternal returns a new FullScreenAdLoader for the given
 * context; adConfig defaults to a fresh q2.
 */
package unnamed

import android.content.Context

class VungleInterstitialAd : l80 {
    constructor(
        context: Context,
        placementId: kotlin.String,
        adConfig: q2 = q2(),
    ) : super(context, placementId, adConfig) 

    internal override fun constructAdInternal(context: Context): FullScreenAdLoader {
        return FullScreenAdLoader(context)
    }
}

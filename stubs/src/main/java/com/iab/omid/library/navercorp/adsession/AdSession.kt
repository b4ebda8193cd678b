// Stand-in for IAB OMID's AdSession (the OMID SDK is not served): the measurement session of one ad. The OMID
// service is never activated here (OmidManager), so no session is ever created: createAdSession refuses.
package com.iab.omid.library.navercorp.adsession

import android.view.View

abstract class AdSession {
    abstract fun start()

    abstract fun finish()

    abstract fun registerAdView(adView: View?)

    abstract fun addFriendlyObstruction(view: View, purpose: FriendlyObstructionPurpose, detailedReason: String?)

    companion object {
        @JvmStatic
        fun createAdSession(
            adSessionConfiguration: AdSessionConfiguration,
            adSessionContext: AdSessionContext,
        ): AdSession = throw IllegalStateException("Method called before OM SDK activation")
    }
}

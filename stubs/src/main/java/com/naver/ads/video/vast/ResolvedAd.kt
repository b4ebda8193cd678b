// Stand-in for the NAVER ads SDK's resolved VAST ad (the SDK is not served): one ad of a resolved VAST document,
// with its OMID verifications and the extensions that carry more of them. No VAST is ever resolved, so nothing
// holds one.
package com.naver.ads.video.vast

import com.naver.gfpsdk.video.internal.vast.model.Verification

interface ResolvedAd {
    val adVerifications: List<Verification>
    val extensions: List<Extension>

    /** A VAST extension of the ad; an AdVerifications extension converts to its verifications. */
    interface Extension {
        fun toVerifications(): List<Verification>
    }
}

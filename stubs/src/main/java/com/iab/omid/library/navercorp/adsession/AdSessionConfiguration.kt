// Stand-in for IAB OMID's AdSessionConfiguration (the OMID SDK is not served): the creative and impression type
// of an ad session and who reports its impressions and media events.
package com.iab.omid.library.navercorp.adsession

class AdSessionConfiguration private constructor(
    val creativeType: CreativeType,
    val impressionType: ImpressionType,
    val impressionOwner: Owner,
    val mediaEventsOwner: Owner,
    val isolateVerificationScripts: Boolean,
) {
    companion object {
        @JvmStatic
        fun createAdSessionConfiguration(
            creativeType: CreativeType,
            impressionType: ImpressionType,
            impressionOwner: Owner,
            mediaEventsOwner: Owner,
            isolateVerificationScripts: Boolean,
        ): AdSessionConfiguration {
            require(impressionOwner != Owner.NONE) { "Impression owner is none" }
            return AdSessionConfiguration(
                creativeType, impressionType, impressionOwner, mediaEventsOwner, isolateVerificationScripts,
            )
        }
    }
}

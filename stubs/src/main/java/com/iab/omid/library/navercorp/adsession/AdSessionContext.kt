// Stand-in for IAB OMID's AdSessionContext (the OMID SDK is not served): the partner, web view or verification
// scripts of an ad session.
package com.iab.omid.library.navercorp.adsession

import android.webkit.WebView

class AdSessionContext private constructor(
    val partner: Partner,
    val webView: WebView?,
    val omidJsScriptContent: String?,
    val verificationScriptResources: List<VerificationScriptResource>,
    val contentUrl: String?,
    val customReferenceData: String?,
) {
    /**
     * Neither factory checks customReferenceData's length, unlike OMID, which refuses one over 256
     * characters.
     */
    companion object {
        @JvmStatic
        fun createHtmlAdSessionContext(
            partner: Partner,
            webView: WebView,
            contentUrl: String?,
            customReferenceData: String?,
        ): AdSessionContext = AdSessionContext(partner, webView, null, emptyList(), contentUrl, customReferenceData)

        @JvmStatic
        fun createNativeAdSessionContext(
            partner: Partner,
            omidJsScriptContent: String,
            verificationScriptResources: List<VerificationScriptResource>,
            contentUrl: String?,
            customReferenceData: String?,
        ): AdSessionContext {
            require(omidJsScriptContent.isNotEmpty()) { "OM SDK JS script content is null" }
            return AdSessionContext(
                partner, null, omidJsScriptContent, verificationScriptResources, contentUrl, customReferenceData,
            )
        }
    }
}

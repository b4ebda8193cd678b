// Stand-in for IAB OMID's VerificationScriptResource (the OMID SDK is not served): a verification vendor's
// script URL with its key and parameters.
package com.iab.omid.library.navercorp.adsession

import java.net.URL

class VerificationScriptResource private constructor(
    val vendorKey: String?,
    val resourceUrl: URL,
    val verificationParameters: String?,
) {
    companion object {
        @JvmStatic
        fun createVerificationScriptResourceWithParameters(
            vendorKey: String,
            resourceUrl: URL,
            verificationParameters: String,
        ): VerificationScriptResource {
            require(vendorKey.isNotEmpty()) { "VendorKey is null or empty" }
            require(verificationParameters.isNotEmpty()) { "VerificationParameters is null or empty" }
            return VerificationScriptResource(vendorKey, resourceUrl, verificationParameters)
        }

        @JvmStatic
        fun createVerificationScriptResourceWithoutParameters(resourceUrl: URL): VerificationScriptResource =
            VerificationScriptResource(null, resourceUrl, null)
    }
}

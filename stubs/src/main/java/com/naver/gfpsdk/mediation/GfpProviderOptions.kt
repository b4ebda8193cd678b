// Stand-in for the GFP SDK's GfpProviderOptions (the SDK is not served): options for one mediated network.
package com.naver.gfpsdk.mediation

interface GfpProviderOptions {
    val providerType: ProviderType
}

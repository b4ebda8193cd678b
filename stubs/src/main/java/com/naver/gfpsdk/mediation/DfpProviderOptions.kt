// Stand-in for the GFP SDK's DfpProviderOptions (the SDK and its Dfp mediation are not served): the
// options for the Dfp network, built like FanProviderOptions; holding them serves no ad.
package com.naver.gfpsdk.mediation

class DfpProviderOptions private constructor(val isTestMode: Boolean) : GfpProviderOptions {
    override val providerType = ProviderType.DFP

    class Builder {
        private var isTestMode = false

        fun setTestMode(enabled: Boolean): Builder {
            isTestMode = enabled
            return this
        }

        fun build(): DfpProviderOptions {
            return DfpProviderOptions(isTestMode)
        }
    }
}

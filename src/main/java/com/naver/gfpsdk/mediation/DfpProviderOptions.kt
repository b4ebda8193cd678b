package com.naver.gfpsdk.mediation

/** The options for the Dfp network; test mode is off unless set. */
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

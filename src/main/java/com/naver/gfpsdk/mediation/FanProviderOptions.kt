/*
 * Holds Meta's test-mode flag as an immutable option object, made only through Builder, where the
 * flag defaults to false.
 */
package com.naver.gfpsdk.mediation

class FanProviderOptions private constructor(val isTestMode: Boolean) : GfpProviderOptions {
    override val providerType = ProviderType.FAN

    class Builder {
        private var isTestMode = false

        fun setTestMode(enabled: Boolean): Builder {
            isTestMode = enabled
            return this
        }

        fun build(): FanProviderOptions {
            return FanProviderOptions(isTestMode)
        }
    }
}

// Stand-in for the GFP SDK's UnityProviderOptions (the SDK and its Unity mediation are not served): the
// options for the Unity network, built like FanProviderOptions; holding them serves no ad.
package com.naver.gfpsdk.mediation

class UnityProviderOptions private constructor(val isTestMode: Boolean) : GfpProviderOptions {
    override val providerType = ProviderType.UNITY

    class Builder {
        private var isTestMode = false

        fun setTestMode(enabled: Boolean): Builder {
            isTestMode = enabled
            return this
        }

        fun build(): UnityProviderOptions {
            return UnityProviderOptions(isTestMode)
        }
    }
}

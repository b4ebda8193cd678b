package com.naver.gfpsdk.mediation

/** The options for the Unity network; test mode is off unless set. */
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

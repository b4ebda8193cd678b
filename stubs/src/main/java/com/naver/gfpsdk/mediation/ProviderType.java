// Stand-in for the GFP SDK's ProviderType (the SDK is not served): the mediated ad networks the project's
// provider options and configurations name.
package com.naver.gfpsdk.mediation;

public enum ProviderType {
    FAN,
    APPLOVIN,
    IS,
    DFP,
    UNITY,
    NDA
}

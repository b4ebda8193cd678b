// Stand-in for the GFP SDK's RenderType (the SDK is not served): how an ad is rendered (the mediated networks the adapters name).
package com.naver.gfpsdk.internal.services.adcall;

public enum RenderType {
    FAN, APPLOVIN, IS, DFP
}

// Stand-in for the GFP SDK's NativeAdResolveResult (the SDK is not served): how a native ad's premium
// (placement) form was resolved.
package com.naver.gfpsdk.provider;

public enum NativeAdResolveResult {
    NOT_PREMIUM,
    PREMIUM,
    PREMIUM_BUT_FAILED
}

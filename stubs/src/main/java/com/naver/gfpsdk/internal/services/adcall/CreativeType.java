// Stand-in for the GFP SDK's CreativeType (the SDK is not served): the creative kinds the adapters declare.
package com.naver.gfpsdk.internal.services.adcall;

public enum CreativeType {
    BANNER, NATIVE, VIDEO
}

// Stand-in for the GFP SDK's ad-call Orientation (the SDK is not served): how ad slots are laid out.
package com.naver.gfpsdk.internal.services.adcall;

public enum Orientation {
    VERTICAL,
    HORIZONTAL,
    HORIZONTAL_LINE
}
